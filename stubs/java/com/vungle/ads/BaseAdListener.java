// Stand-in for the Vungle (Liftoff) ads SDK, an ad network: it has no fill. The SDK starts without a connection,
// and every load answers, on the main thread, that no ad was found; nothing is sent anywhere. Written from the
// app's callers.
package com.vungle.ads;

/** Hears what happens to an ad. */
public interface BaseAdListener {
    void onAdLoaded(BaseAd baseAd);
    void onAdStart(BaseAd baseAd);
    void onAdImpression(BaseAd baseAd);
    void onAdEnd(BaseAd baseAd);
    void onAdClicked(BaseAd baseAd);
    void onAdLeftApplication(BaseAd baseAd);
    void onAdFailedToLoad(BaseAd baseAd, VungleError adError);
    void onAdFailedToPlay(BaseAd baseAd, VungleError adError);
}
