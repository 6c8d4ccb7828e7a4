// Stand-in for the old AdMob SDK (com.admob.android.ads), an ad network: it has no fill. A request answers that no
// ad was received, and nothing is sent anywhere. Written from the app's callers.
package com.admob.android.ads;

/** Hears whether an AdMob view received an ad. */
public interface AdListener {
    void onReceiveAd(AdView adView);

    void onFailedToReceiveAd(AdView adView);

    void onReceiveRefreshedAd(AdView adView);

    void onFailedToReceiveRefreshedAd(AdView adView);
}
