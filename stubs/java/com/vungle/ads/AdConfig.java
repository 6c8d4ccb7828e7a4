// Stand-in for the Vungle (Liftoff) ads SDK, an ad network: it has no fill. The SDK starts without a connection,
// and every load answers, on the main thread, that no ad was found; nothing is sent anywhere. Written from the
// app's callers.
package com.vungle.ads;

/** How a full-screen ad is to play. */
public class AdConfig {
    public static final int PORTRAIT = 0;
    public static final int LANDSCAPE = 1;
    public static final int AUTO_ROTATE = 2;

    private int adOrientation = AUTO_ROTATE;

    public void setAdOrientation(int orientation) { this.adOrientation = orientation; }
    public int getAdOrientation() { return adOrientation; }
}
