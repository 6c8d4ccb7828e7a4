// Stand-in for the Facebook Audience Network SDK (com.facebook.ads), an ad network: it has no fill. Every load
// answers, on the main thread, that no ad was found; nothing is sent anywhere. Written from the app's callers.
package com.facebook.ads;

import android.content.Context;

/** Settings of the SDK. */
public final class AdSettings {
    private static String[] dataProcessingOptions = new String[0];
    private static boolean testMode;

    private AdSettings() {
    }

    public static void setDataProcessingOptions(String[] options) {
        dataProcessingOptions = options == null ? new String[0] : options.clone();
    }

    public static void setDataProcessingOptions(String[] options, int country, int state) {
        setDataProcessingOptions(options);
    }

    public static void turnOnSDKDebugger(Context context) {
    }

    public static void setTestMode(boolean enabled) {
        testMode = enabled;
    }

    public static boolean isTestMode(Context context) {
        return testMode;
    }

    public static void addTestDevice(String deviceIdHash) {
    }
}
