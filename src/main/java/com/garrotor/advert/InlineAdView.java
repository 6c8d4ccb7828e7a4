/*
 * An AdView that defaults to the medium rectangle size and can notify one extra listener when an
 * ad has loaded.
 */
package com.garrotor.advert;

import android.content.Context;
import android.util.AttributeSet;

public class InlineAdView extends AdView {

    /**
     * Holds at most one listener; setting a new one replaces the old, and null turns the callback
     * off.
     */
    public OnInlineAdLoadedListener onInlineAdLoadedListener;

    public interface OnInlineAdLoadedListener {
        void onInlineAdLoaded();
    }

    public InlineAdView(Context context) {
        super(context);
        applyDefaults();
    }

    public InlineAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyDefaults();
    }

    public InlineAdView(Context context, VerveAdApi ad) {
        super(context, ad);
        applyDefaults();
    }

    /**
     * Runs after the superclass constructor in all three constructors, overwriting whatever adSize
     * it left.
     */
    private void applyDefaults() {
        adSize = AdSize.MEDIUM_RECTANGLE;
    }

    @Override
    protected void onAdLoaded(final AdResponse response) {
        // The inline listener fires before super.onAdLoaded handles the response.
        if (onInlineAdLoadedListener != null) {
            onInlineAdLoadedListener.onInlineAdLoaded();
        }
        super.onAdLoaded(response);
    }

    public void setListeners(AdClickedListener adClickedListener, AdListener adListener) {
        setAdClickedListener(adClickedListener);
        setAdListener(adListener);
    }

    public void setOnInlineAdLoadedListener(OnInlineAdLoadedListener listener) {
        onInlineAdLoadedListener = listener;
    }
}
