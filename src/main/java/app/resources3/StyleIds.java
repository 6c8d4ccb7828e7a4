package app.resources3;

/**
 * Holds int identifiers under style names as public static, non-final fields. The values are
 * distinct and grow down the list, and any code can reassign them at runtime.
 */
public final class StyleIds {
    public static int AdChoicesContainer = 2132017155;
    public static int AdDescription = 2132017156;
    public static int MisaDexTheme = 2132017157;
    public static int AdLogo = 2132017158;
    public static int AdTitle = 2132017159;
    public static int AdsTextInRemoveAdsLogo = 2132017160;
    public static int CtaButton = 2132017694;
    public static int NativeAdTextArea = 2132017768;
    public static int ProgressLabel = 2132017822;
    public static int RemoveAdsText = 2132017823;
    public static int SponsoredLabel = 2132017913;
    public static int Theme_Transparent_FullScreenAd = 2132018160;
}
