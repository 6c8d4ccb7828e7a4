/*
 * A close button built on CountdownImageButtonView. It shows a skip icon once activated and gets
 * its visibility from the CloseButton settings. Its click listener is wrapped so that a click
 * passes only while the button is clickable, and each forwarded click deactivates the button,
 * which hides the icon and countdown until activate or resetIcon is called again.
 */
package tv.melsadex.sdk.adContent.views.componentView;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import tv.melsadex.adserver.adData.setting.components.CloseButton;
import tv.melsadex.utils.ResourceLookup;

public class CloseButtonView extends CountdownImageButtonView {

    //**********************************************************************************************
    //***************************************** CONSTRUCTORS ***************************************
    //**********************************************************************************************

    public CloseButtonView(Context context) {
        super(context);
    }

    public CloseButtonView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CloseButtonView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    //**********************************************************************************************
    //**************************************** OVERRIDDEN METHODS **********************************
    //**********************************************************************************************
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        // icon is null when the layout lacks the "melsadex_ic_image" child.
        if (icon != null) {
            ((ImageView) icon).setImageResource(ResourceLookup.getResourceId(getContext(), "drawable", "ic_melsadex_sdk_skip_ad"));
        }
        animationDuration = 500;
    }

    //**********************************************************************************************
    //******************************************** CALLBACKS ***************************************
    //**********************************************************************************************
    @Override
    public void setOnClickListener(View.OnClickListener l) {
        // The caller's listener is kept in the gate, and the gate is what the view actually
        // registers.
        closeClickGate.setListener(l);
        if(l == null) {
            super.setOnClickListener(null);
        } else {
            super.setOnClickListener(closeClickGate);
        }
    }

    private final CloseClickGate closeClickGate = new CloseClickGate();

    // Forwards clicks only while the button is clickable, then deactivates it
    private class CloseClickGate implements View.OnClickListener {
        private View.OnClickListener listener;

        void setListener(View.OnClickListener l) {
            this.listener = l;
        }

        @Override
        public void onClick(View v) {
            // clickable is set by activate, resetIcon or a restored state. Clicks during the
            // countdown are dropped.
            if(clickable) {
                if(listener != null) {
                    listener.onClick(v);
                }
                // Deactivating after each forwarded click means one activation yields at most one
                // close click.
                deactivate();
            }
        }
    }

    //**********************************************************************************************
    //******************************************** METHODS *****************************************
    //**********************************************************************************************

    public void bindCloseButton(CloseButton closeButton) {
        if(closeButton != null) {
            if(icon != null) {
                // The icon starts hidden on each bind and reappears only through activate or
                // resetIcon.
                icon.setVisibility(View.INVISIBLE);
            }
            this.setVisibility(closeButton.isDisplay() ? VISIBLE : GONE);
        }
    }
}
