// Stand-in for the old AdMob SDK (com.admob.android.ads), an ad network: it has no fill. A request answers that no
// ad was received, and nothing is sent anywhere. Written from the app's callers.
package com.admob.android.ads;

/** Settings of the AdMob SDK. */
public final class AdManager {
    private static String[] testDevices = new String[0];

    private AdManager() {
    }

    public static void setTestDevices(String[] devices) {
        testDevices = devices == null ? new String[0] : devices.clone();
    }

    public static String[] getTestDevices() {
        return testDevices.clone();
    }
}
