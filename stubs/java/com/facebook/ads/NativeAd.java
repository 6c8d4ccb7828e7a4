// Stand-in for the Facebook Audience Network SDK (com.facebook.ads), an ad network: it has no fill. Every load
// answers, on the main thread, that no ad was found; nothing is sent anywhere. Written from the app's callers.
package com.facebook.ads;

import android.content.Context;
import android.view.View;
import java.util.List;

/** A native ad with a media view. */
public class NativeAd extends NativeAdBase {
    public NativeAd(Context context, String placementId) {
        super(context, placementId);
    }

    public void registerViewForInteraction(View view, MediaView mediaView, MediaView adIconView, List<View> clickableViews) {
    }

    public void registerViewForInteraction(View view, MediaView mediaView, List<View> clickableViews) {
    }
}
