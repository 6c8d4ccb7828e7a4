// Stand-in for the Amazon Publisher Services ads SDK (DTB), an ad network: it has no fill. Every bid request
// answers, on the main thread, NO_FILL; nothing is sent anywhere. Written from the app's callers.
package com.amazon.device.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.FrameLayout;

/** Shows the ad of a bid; there is none, so fetching fails. */
public class DTBAdView extends FrameLayout {
    private DTBAdBannerListener listener;

    public DTBAdView(Context context, DTBAdBannerListener listener) {
        super(context);
        this.listener = listener;
    }

    public void fetchAd(String bidInfo) {
        DTBAdBannerListener bannerListener = listener;
        if (bannerListener != null) {
            new Handler(Looper.getMainLooper()).post(() -> bannerListener.onAdFailed(this));
        }
    }

    public void cleanup() { }

    public void destroy() { listener = null; }
}
