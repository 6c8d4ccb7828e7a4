// Stand-in for the Vungle (Liftoff) ads SDK, an ad network: it has no fill. The SDK starts without a connection,
// and every load answers, on the main thread, that no ad was found; nothing is sent anywhere. Written from the
// app's callers.
package com.vungle.ads;

import android.content.Context;

/** A full-screen ad. */
public class InterstitialAd extends BaseAd {
    private final AdConfig adConfig;

    public InterstitialAd(Context context, String placementId, AdConfig adConfig) {
        super(context, placementId);
        this.adConfig = adConfig;
    }

    public void setAdListener(InterstitialAdListener listener) { setBaseListener(listener); }

    /** Nothing is loaded, so playing fails. */
    public void play() {
        BaseAdListener listener = getBaseListener();
        if (listener != null) {
            listener.onAdFailedToPlay(this, new VungleError(VungleError.AD_NOT_LOADED, "Ad is not loaded"));
        }
    }
}
