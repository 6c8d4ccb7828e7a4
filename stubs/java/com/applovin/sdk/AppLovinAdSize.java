// Stand-in for the AppLovin SDK, an ad network: it has no fill. The SDK starts without a connection, and every
// load answers, on the main thread, NO_FILL; nothing is sent anywhere. Written from the app's callers.
package com.applovin.sdk;

/** The sizes of ad, in dp. */
public final class AppLovinAdSize {
    public static final AppLovinAdSize BANNER = new AppLovinAdSize(320, 50, "BANNER");
    public static final AppLovinAdSize MREC = new AppLovinAdSize(300, 250, "MREC");
    public static final AppLovinAdSize LEADER = new AppLovinAdSize(728, 90, "LEADER");
    public static final AppLovinAdSize INTERSTITIAL = new AppLovinAdSize(-1, -1, "INTER");

    private final int width;
    private final int height;
    private final String label;

    private AppLovinAdSize(int width, int height, String label) {
        this.width = width;
        this.height = height;
        this.label = label;
    }

    public int getWidth() { return width; }
    public int getHeight() { return height; }
    public String getLabel() { return label; }

    @Override
    public String toString() { return label; }
}
