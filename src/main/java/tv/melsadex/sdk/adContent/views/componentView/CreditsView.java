/*
 * A text view for the credits line. Visibility comes from Credits.isDisplay, and the styled text
 * is built once per Credits object and cached in its mSpannedText field, so later binds of the
 * same object reuse it.
 */
package tv.melsadex.sdk.adContent.views.componentView;

import android.content.Context;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

import tv.melsadex.adserver.adData.setting.components.Credits;
import tv.melsadex.utils.ResourceLookup;

public class CreditsView extends AppCompatTextView {

    //**********************************************************************************************
    //***************************************** CONSTRUCTORS ***************************************
    //**********************************************************************************************
    public CreditsView(Context context) {
        super(context);
    }

    public CreditsView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CreditsView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    //**********************************************************************************************
    //******************************************** METHODS *****************************************
    //**********************************************************************************************

    public void bindCredits(Credits credits) {
        if(credits != null) {
            setVisibility(credits.isDisplay() ? VISIBLE : GONE);
            // The passed Credits object is modified: default text and spanned text are written
            // into it.
            if(credits.mSpannedText == null) {
                if(credits.mText == null) {
                    credits.mText = "[inRead] invented by Melsadex";
                }
                // This is the id of the color resource, not a color value.
                final int color = ResourceLookup.getResourceId(getContext(), "color", "melsadex_credit_link_color");
                credits.formatSpannedText(
                        credits.mText,
                        getContext().getString(color).replace("#ff", "#"));
            }
            this.setText(credits.mSpannedText);
        }
    }
}
