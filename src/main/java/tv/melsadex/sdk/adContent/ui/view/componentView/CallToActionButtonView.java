/*
 * A call-to-action text button that inherits the countdown reveal. It uses the layout's
 * melsadex_textbutton view as its content and fades in over 500 ms. bind sets its visibility and
 * its label from the ad data.
 */
package tv.melsadex.sdk.adContent.ui.view.componentView;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import internal.ResourceIds;

import tv.melsadex.adserver.adData.components.CallToActionButton;

public class CallToActionButtonView extends AttachedCountdownView {
    public CallToActionButtonView(Context context) {
        super(context);
    }

    public CallToActionButtonView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CallToActionButtonView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    protected void onFinishInflate() {
        super.onFinishInflate();
        this.contentView = findViewById(ResourceIds.getIdentifier(getContext(), "id", "melsadex_textbutton"));
        this.animationDuration = 500;
    }

    public void setText(String text) {
        // Skips the write when the content view is missing or is not a TextView.
        if ((this.contentView != null) && ((this.contentView instanceof TextView))) {
            ((TextView) this.contentView).setText(text);
        }
    }

    public void bind(CallToActionButton button) {
        if (button != null) {
            setVisibility(button.isDisplay() ? View.VISIBLE : View.GONE);

            // Rearms the countdown from the value already held in countdown, multiplied by 1000 (4
            // becomes 4000). resetCountdown ignores the call if the button is already revealed and
            // visible.
            resetCountdown(this.countdown * 1000L);
            setText(button.getText());
        }
    }
}
