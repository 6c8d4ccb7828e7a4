// Stand-in for the AppLovin SDK, an ad network: it has no fill. The SDK starts without a connection, and every
// load answers, on the main thread, NO_FILL; nothing is sent anywhere. Written from the app's callers.
package com.applovin.sdk;

/** An ad of the network. */
public interface AppLovinAd {
    String getZoneId();

    AppLovinAdSize getSize();

    long getAdIdNumber();
}
