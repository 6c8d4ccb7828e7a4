/*
 * Applies CallToActionButton settings to the attached countdown: visibility from isDisplay, the
 * countdown converted from seconds to milliseconds, and the label text.
 */
package tv.melsadex.sdk.adContent.views.componentView;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import tv.melsadex.adserver.adData.setting.components.CallToActionButton;
import tv.melsadex.utils.ResourceLookup;

/**
 * Button revealed by the countdown; countdownView is the "melsadex_textbutton" child and fades in
 * over 500 ms.
 */
public class CallToActionButtonView extends AttachedCountdownView {

    //**********************************************************************************************
    //***************************************** CONSTRUCTORS ***************************************
    //**********************************************************************************************
    public CallToActionButtonView(Context context) {
        super(context);
    }

    public CallToActionButtonView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CallToActionButtonView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    //**********************************************************************************************
    //**************************************** OVERRIDEN METHODS ***********************************
    //**********************************************************************************************

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The id is looked up by name at runtime. If the layout has no child with this id,
        // findViewById returns null, and the base methods that use countdownView would then fail.
        final int buttonId = ResourceLookup.getResourceId(getContext(), "id", "melsadex_textbutton");
        countdownView = findViewById(buttonId);
        duration = 500;
    }

    //**********************************************************************************************
    //******************************************** METHODS *****************************************
    //**********************************************************************************************

    public void setText(String text) {
        // The instanceof test is already false for null.
        if (countdownView != null && countdownView instanceof TextView) {
            ((TextView)countdownView).setText(text);
        }
    }

    public void bindCallToAction(CallToActionButton callToActionButton) {
        if(callToActionButton != null) {
            setVisibility(callToActionButton.isDisplay() ? VISIBLE : GONE);
            // Seconds are converted to the milliseconds that tick uses, so 5 becomes 5000.
            // resetCountdown ignores the value if the button is already showing and visible.
            resetCountdown(callToActionButton.getCountdown() * 1000);
            setText(callToActionButton.getText());
        }
    }
}
