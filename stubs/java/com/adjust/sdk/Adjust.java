// Stand-in for the Adjust SDK (install attribution), which may not reach its service here: nothing is sent
// anywhere, so no attribution ever arrives and no event is reported as tracked. Written from the app's callers.
package com.adjust.sdk;

/** The SDK's entry point; it keeps the configuration and sends nothing. */
public final class Adjust {
    private static AdjustConfig config;
    private static boolean resumed;

    private Adjust() {
    }

    public static void onCreate(AdjustConfig adjustConfig) { config = adjustConfig; }
    public static void onResume() { resumed = true; }
    public static void onPause() { resumed = false; }
    public static boolean isEnabled() { return config != null; }
    public static AdjustAttribution getAttribution() { return null; }
}
