/*
 * Extends the ellipsizing text view so that, when text is cut, the localized more string is
 * appended after the ellipsis and that tail becomes a clickable span calling the registered
 * listener. applyTypeface widens the space reserved at the end of the last line by the width of
 * that string, so the label fits.
 */
package com.galvidex.textfree.ui;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.style.URLSpan;
import android.util.AttributeSet;
import android.view.View;

import com.galvidex.textfree.R;

public class CustomEllipsizeableTextView extends EllipsizeableTextView {

    private OnMoreClickListener onMoreClickListener;

    public CustomEllipsizeableTextView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public CharSequence resetFontDefaults(){
        String resetText = super.resetFontDefaults() + getContext().getString(R.string.more);
        // a link that notifies the listener instead of opening its URL
        URLSpan avoidLinkSpan = new URLSpan("http://www.app.example"){
            @Override
            public void onClick(View widget) {
                if (onMoreClickListener != null){
                    onMoreClickListener.onMoreClick();
                }
            }
        };
        SpannableString spaned = new SpannableString(resetText);

        // Looks for the single ellipsis character (code 8230) first and falls back to three dots;
        // if neither is found, the text is returned with no span and no movement method.
        int i = resetText.lastIndexOf(8230);
        if (i == -1){
            i = resetText.lastIndexOf("...");
        }
        if(i != -1){
            spaned.setSpan(avoidLinkSpan, i, resetText.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            setMovementMethod(LinkMovementMethod.getInstance());
        }

        return spaned;
    }

    public void setOnMoreClickListener(OnMoreClickListener listener) {
        this.onMoreClickListener = listener;
    }

    @Override
    public float applyTypeface(){
        // Example: if the label measures 40 px, adding the base reserve of 15 gives 55 px cut from
        // the last line's width.
        return getPaint().measureText(getContext().getString(R.string.more)) + super.applyTypeface();
    }



    public interface OnMoreClickListener {
        public void onMoreClick();
    }

}
