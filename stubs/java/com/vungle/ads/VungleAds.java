// Stand-in for the Vungle (Liftoff) ads SDK, an ad network: it has no fill. The SDK starts without a connection,
// and every load answers, on the main thread, that no ad was found; nothing is sent anywhere. Written from the
// app's callers.
package com.vungle.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/** Starts the SDK; nothing needs a connection, so it starts at once. */
public final class VungleAds {
    private static volatile boolean initialized;

    private VungleAds() {
    }

    public static void init(Context context, String appId, InitializationListener listener) {
        initialized = true;
        new Handler(Looper.getMainLooper()).post(listener::onSuccess);
    }

    public static boolean isInitialized() {
        return initialized;
    }

    public static String getSdkVersion() {
        return "0.0.0";
    }
}
