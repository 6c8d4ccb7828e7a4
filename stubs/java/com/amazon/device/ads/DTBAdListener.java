// Stand-in for the Amazon Publisher Services ads SDK (DTB), an ad network: it has no fill. Every bid request
// answers, on the main thread, NO_FILL; nothing is sent anywhere. Written from the app's callers.
package com.amazon.device.ads;

import android.view.View;

/** Hears what happens to an ad view. */
public interface DTBAdListener {
    void onAdLoaded(View view);
    void onAdFailed(View view);
    void onAdLeftApplication(View view);
    void onAdOpen(View view);
    void onAdClosed(View view);
    void onAdClicked(View view);
    void onImpressionFired(View view);
}
