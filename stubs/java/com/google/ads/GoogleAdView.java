// Stand-in for the old Google AdSense for Mobile Apps SDK (com.google.ads), an ad network: it has no fill.
// The view stays empty and nothing is sent anywhere. Written from the app's callers.
package com.google.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/** An AdSense view. It stays empty: no ad is fetched. */
public class GoogleAdView extends FrameLayout {
    private AdViewListener adViewListener;

    public GoogleAdView(Context context) {
        super(context);
    }

    public GoogleAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAdViewListener(AdViewListener listener) {
        this.adViewListener = listener;
    }

    /** No fill: nothing is fetched, so the listener hears nothing. */
    public void showAds(AdSenseSpec spec) {
    }
}
