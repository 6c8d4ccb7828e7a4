/*
 * A concrete DetachedCountdownView that, after inflation, looks up its countdown text and icon
 * children by resource name. The icon starts hidden, and the fade lasts 500 ms.
 */
package tv.melsadex.sdk.adContent.views.componentView;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import tv.melsadex.utils.ResourceLookup;

/**
 * Supplies countdownText and icon from the layout ids "melsadex_countdown" and "melsadex_ic_image",
 * which the base class needs.
 */
public class CountdownImageButtonView extends DetachedCountdownView {

    //**********************************************************************************************
    //***************************************** CONSTRUCTORS ***************************************
    //**********************************************************************************************

    public CountdownImageButtonView(Context context) {
        super(context);
    }

    public CountdownImageButtonView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CountdownImageButtonView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    //**********************************************************************************************
    //**************************************** OVERRIDDEN METHODS **********************************
    //**********************************************************************************************
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        // If the id is missing, the result is null, and the base methods that use countdownText
        // would then fail. A child that is not a TextView throws ClassCastException here.
        countdownText = (TextView) findViewById(ResourceLookup.getResourceId(getContext(), "id", "melsadex_countdown"));
        icon = findViewById(ResourceLookup.getResourceId(getContext(), "id", "melsadex_ic_image"));
        if(icon != null) {
            icon.setVisibility(View.INVISIBLE);
        }
        // Fade length in milliseconds used by activate.
        animationDuration = 500;

    }
}
