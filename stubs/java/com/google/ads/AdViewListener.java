// Stand-in for the old Google AdSense for Mobile Apps SDK (com.google.ads), an ad network: it has no fill.
// The view stays empty and nothing is sent anywhere. Written from the app's callers.
package com.google.ads;

/** Hears what an AdSense view does. */
public interface AdViewListener {
    void onStartFetchAd();

    void onFinishFetchAd();

    void onClickAd();
}
