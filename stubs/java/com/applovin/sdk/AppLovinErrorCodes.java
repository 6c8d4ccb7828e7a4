// Stand-in for the AppLovin SDK, an ad network: it has no fill. The SDK starts without a connection, and every
// load answers, on the main thread, NO_FILL; nothing is sent anywhere. Written from the app's callers.
package com.applovin.sdk;

/** Why no ad came. */
public final class AppLovinErrorCodes {
    public static final int NO_FILL = 204;
    public static final int FETCH_AD_TIMEOUT = -102;
    public static final int NO_NETWORK = -103;
    public static final int UNSPECIFIED_ERROR = -1;

    private AppLovinErrorCodes() {
    }
}
