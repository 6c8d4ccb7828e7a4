// Stand-in for the Vungle (Liftoff) ads SDK, an ad network: it has no fill. The SDK starts without a connection,
// and every load answers, on the main thread, that no ad was found; nothing is sent anywhere. Written from the
// app's callers.
package com.vungle.ads;

/** Privacy choices passed to the SDK. */
public final class VunglePrivacySettings {
    private static Boolean coppaStatus;
    private static Boolean ccpaStatus;

    private VunglePrivacySettings() {
    }

    public static void setCOPPAStatus(boolean isUserCoppa) { coppaStatus = isUserCoppa; }
    public static void setCCPAStatus(boolean optedIn) { ccpaStatus = optedIn; }
}
