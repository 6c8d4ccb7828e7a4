// Stand-in for the Amazon Publisher Services ads SDK (DTB), an ad network: it has no fill. Every bid request
// answers, on the main thread, NO_FILL; nothing is sent anywhere. Written from the app's callers.
package com.amazon.device.ads;

import android.content.Context;
import java.util.HashMap;
import java.util.Map;

/** Registers the app with the SDK. */
public final class AdRegistration {
    private static AdRegistration instance;
    private static final Map<String, Object> customAttributes = new HashMap<>();
    private static boolean testMode;
    private static boolean logging;
    private static boolean geoLocation;

    private final String appId;

    private AdRegistration(String appId) {
        this.appId = appId;
    }

    public static synchronized AdRegistration getInstance(String appId, Context context) {
        instance = new AdRegistration(appId);
        return instance;
    }

    public static synchronized boolean isInitialized() { return instance != null; }
    public static String getAppKey() { return instance == null ? null : instance.appId; }
    public static void addCustomAttribute(String key, Object value) { customAttributes.put(key, value); }
    public static void enableLogging(boolean enable) { logging = enable; }
    public static void enableTesting(boolean enable) { testMode = enable; }
    public static boolean isTestMode() { return testMode; }
    public static void useGeoLocation(boolean use) { geoLocation = use; }
}
