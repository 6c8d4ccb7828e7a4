// Stand-in for the Vungle (Liftoff) ads SDK, an ad network: it has no fill. The SDK starts without a connection,
// and every load answers, on the main thread, that no ad was found; nothing is sent anywhere. Written from the
// app's callers.
package com.vungle.ads;

import android.content.Context;

/** A banner. */
public class BannerAd extends BaseAd {
    private final BannerAdSize adSize;

    public BannerAd(Context context, String placementId, BannerAdSize adSize) {
        super(context, placementId);
        this.adSize = adSize;
    }

    public BannerAdSize getAdSize() { return adSize; }
    public void setAdListener(BannerAdListener listener) { setBaseListener(listener); }

    /** No banner loads, so there is no view. */
    public BannerView getBannerView() { return null; }

    public void finishAd() { }
}
