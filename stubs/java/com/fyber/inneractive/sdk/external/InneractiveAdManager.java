// Stand-in for the Fyber Marketplace (Inneractive) SDK, an ad network: it has no fill. Every ad request answers,
// on the main thread, NO_FILL; nothing is sent anywhere. Written from the app's callers.
package com.fyber.inneractive.sdk.external;

import android.content.Context;

/** Starts and sets up the SDK; nothing needs a connection. */
public final class InneractiveAdManager {
    private static volatile boolean initialized;
    private static String appId;
    private static String usPrivacyString;
    private static InneractiveUserConfig userParams;

    private InneractiveAdManager() {
    }

    public static void initialize(Context context, String id) {
        appId = id;
        initialized = true;
    }

    public static boolean wasInitialized() { return initialized; }
    public static String getAppId() { return appId; }
    public static String getVersion() { return "0.0.0"; }
    public static void setLogLevel(int level) { }
    public static void clearGdprConsentData() { }
    public static void setUserParams(InneractiveUserConfig config) { userParams = config; }
    public static void useSecureConnections(boolean secure) { }
    public static void setUseLocation(boolean useLocation) { }
    public static void setMuteVideo(boolean mute) { }
    public static void setUSPrivacyString(String value) { usPrivacyString = value; }
    public static void clearUSPrivacyString() { usPrivacyString = null; }
}
