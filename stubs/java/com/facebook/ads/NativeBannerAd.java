// Stand-in for the Facebook Audience Network SDK (com.facebook.ads), an ad network: it has no fill. Every load
// answers, on the main thread, that no ad was found; nothing is sent anywhere. Written from the app's callers.
package com.facebook.ads;

import android.content.Context;
import android.view.View;
import java.util.List;

/** A small native ad with an icon. */
public class NativeBannerAd extends NativeAdBase {
    public NativeBannerAd(Context context, String placementId) {
        super(context, placementId);
    }

    public void registerViewForInteraction(View view, MediaView iconView, List<View> clickableViews) {
    }
}
