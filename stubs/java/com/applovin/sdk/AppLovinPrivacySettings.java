// Stand-in for the AppLovin SDK, an ad network: it has no fill. The SDK starts without a connection, and every
// load answers, on the main thread, NO_FILL; nothing is sent anywhere. Written from the app's callers.
package com.applovin.sdk;

import android.content.Context;

/** Privacy choices passed to the SDK. */
public final class AppLovinPrivacySettings {
    private static boolean ageRestrictedUser;
    private static boolean doNotSell;
    private static boolean hasUserConsent;

    private AppLovinPrivacySettings() {
    }

    public static void setIsAgeRestrictedUser(boolean restricted, Context context) { ageRestrictedUser = restricted; }
    public static void setDoNotSell(boolean value, Context context) { doNotSell = value; }
    public static void setHasUserConsent(boolean value, Context context) { hasUserConsent = value; }
}
