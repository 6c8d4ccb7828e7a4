// Stand-in for the Vungle (Liftoff) ads SDK, an ad network: it has no fill. The SDK starts without a connection,
// and every load answers, on the main thread, that no ad was found; nothing is sent anywhere. Written from the
// app's callers.
package com.vungle.ads;

/** The sizes of banner, in dp. */
public enum BannerAdSize {
    VUNGLE_MREC("mrec", 300, 250),
    BANNER("banner", 320, 50),
    BANNER_SHORT("banner_short", 300, 50),
    BANNER_LEADERBOARD("banner_leaderboard", 728, 90);

    private final String sizeName;
    private final int width;
    private final int height;

    BannerAdSize(String sizeName, int width, int height) {
        this.sizeName = sizeName;
        this.width = width;
        this.height = height;
    }

    public String getSizeName() { return sizeName; }
    public int getWidth() { return width; }
    public int getHeight() { return height; }
}
