// Stand-in for the Google Mobile Ads SDK (play-services-ads), an ad network: it has no fill. Every load
// answers, on the main thread, that no ad was found (ERROR_CODE_NO_FILL); nothing is sent anywhere.
// Written from the app's callers.
package com.google.android.gms.ads;

import android.content.Context;

/** The size of a banner, in dp. */
public final class AdSize {
    public static final int FULL_WIDTH = -1;
    public static final int AUTO_HEIGHT = -2;
    public static final AdSize BANNER = new AdSize(320, 50, "320x50_mb");
    public static final AdSize FULL_BANNER = new AdSize(468, 60, "468x60_as");
    public static final AdSize LARGE_BANNER = new AdSize(320, 100, "320x100_as");
    public static final AdSize LEADERBOARD = new AdSize(728, 90, "728x90_as");
    public static final AdSize MEDIUM_RECTANGLE = new AdSize(300, 250, "300x250_as");
    public static final AdSize WIDE_SKYSCRAPER = new AdSize(160, 600, "160x600_as");
    public static final AdSize FLUID = new AdSize(-3, -4, "fluid");
    public static final AdSize INVALID = new AdSize(0, 0, "invalid");

    private final int width;
    private final int height;
    private final String name;

    public AdSize(int width, int height) {
        this(width, height, width + "x" + height + "_as");
    }

    private AdSize(int width, int height, String name) {
        this.width = width;
        this.height = height;
        this.name = name;
    }

    public int getWidth() { return width; }
    public int getHeight() { return height; }

    public int getWidthInPixels(Context context) {
        return Math.round(width * context.getResources().getDisplayMetrics().density);
    }

    public int getHeightInPixels(Context context) {
        return Math.round(height * context.getResources().getDisplayMetrics().density);
    }

    /** An anchored banner as wide as asked, and about a sixth of the screen's height, between 50 and 90 dp. */
    public static AdSize getPortraitAnchoredAdaptiveBannerAdSize(Context context, int width) {
        android.util.DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        int screenHeightDp = Math.round(Math.max(metrics.heightPixels, metrics.widthPixels) / metrics.density);
        int height = Math.max(50, Math.min(90, Math.round(screenHeightDp * 0.15f)));
        return new AdSize(width, height, width + "x" + height + "_as");
    }

    public static AdSize getCurrentOrientationAnchoredAdaptiveBannerAdSize(Context context, int width) {
        return getPortraitAnchoredAdaptiveBannerAdSize(context, width);
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof AdSize && ((AdSize) other).width == width && ((AdSize) other).height == height;
    }

    @Override
    public int hashCode() {
        return width * 31 + height;
    }

    @Override
    public String toString() {
        return name;
    }
}
