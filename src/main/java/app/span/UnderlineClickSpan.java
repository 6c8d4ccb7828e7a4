/*
 * Clickable text span that forwards taps to a listener and lets the caller choose the underline
 * and an optional text colour.
 */
package app.span;

import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

public class UnderlineClickSpan extends ClickableSpan {

    private View.OnClickListener clickListener;
    private boolean underlined;
    /**
     * 0 means no colour override.
     */
    private int color = 0;

    public UnderlineClickSpan(View.OnClickListener clickListener, boolean underlined, int color) {
        this.clickListener = clickListener;
        this.underlined = underlined;
        if (color != 0) {
            this.color = color;
        }
    }

    @Override
    public void updateDrawState(TextPaint textPaint) {
        // super applies the default link styling first; the underline flag and any non-zero colour
        // then replace it.
        super.updateDrawState(textPaint);
        textPaint.setUnderlineText(underlined);
        if (color != 0) {
            textPaint.setColor(color);
        }
    }

    @Override
    public void onClick(View widget) {
        clickListener.onClick(widget);
    }
}
