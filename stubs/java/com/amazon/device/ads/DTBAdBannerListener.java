// Stand-in for the Amazon Publisher Services ads SDK (DTB), an ad network: it has no fill. Every bid request
// answers, on the main thread, NO_FILL; nothing is sent anywhere. Written from the app's callers.
package com.amazon.device.ads;

public interface DTBAdBannerListener extends DTBAdListener {
}
