/*
 * Limits the text to a maximum line count read from a styled attribute, and when the laid-out text
 * has more lines, replaces it with a shortened copy before the layout pass finishes. The copy
 * keeps every line before the last allowed one and ellipsizes that line to its width minus the
 * reserve from applyTypeface, which subclasses widen.
 */
package com.galvidex.textfree.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.Layout;
import android.text.TextUtils;
import android.util.AttributeSet;

import o.R;

public class EllipsizeableTextView extends PTextView
{

    /**
     * -1 means no limit, and onLayout then leaves the text alone.
     */
    private int maxLines = -1;

    public EllipsizeableTextView(final Context context, final AttributeSet attrs)
    {
        super(context, attrs);
        readAttributes(attrs);
    }

    private void readAttributes(final AttributeSet attrs)
    {
        TypedArray attributes = getContext().obtainStyledAttributes(attrs, R.styleable.CustomEllipsizedTextView);
        maxLines = attributes.getInt(0, -1);
        if (maxLines != -1)
        {
            setMaxLines(maxLines);
        }
        attributes.recycle();
    }

    @Override
    protected void onLayout(final boolean changed,
                            final int left, final int top, final int right, final int bottom)
    {
        Layout layout = getLayout();
        if (maxLines != -1
                && layout.getLineCount() > maxLines)
        {
            setText(resetFontDefaults());
        }
        super.onLayout(changed, left, top, right, bottom);
    }

    public CharSequence resetFontDefaults(){
        Layout layout = getLayout();
        // Example: with maxLines 3, line index 2 is ellipsized and all text after its end is
        // dropped. Callers need maxLines of at least 1 and a laid-out view.
        int start = layout.getLineStart(maxLines - 1);
        int end = layout.getLineEnd(maxLines - 1);
        String lastRemainingLine = this.getText().toString();
        String cutLastLine = lastRemainingLine.substring(start, end);
        float textWidth = layout.getLineWidth(maxLines - 1);
        cutLastLine = (String) TextUtils.ellipsize(cutLastLine, getPaint(),
                textWidth -
                        applyTypeface(),
                TextUtils.TruncateAt.END);

        return lastRemainingLine.substring(0, start) +
                cutLastLine;
    }

    public float applyTypeface(){
        return 15;
    }


}
