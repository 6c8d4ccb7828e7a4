package com.galvidex.misadex.managers

import ad.api.SkuType
import ad.types.RemoteConfig

/**
 * Centralizes remote config reads for ad feature toggles and limits.
 */
object MisadexFeatureFlags {


    /**
     * Check the current value of the 'displayAdsInActiveCallAndDialpad' key from
     * remote config, to check either if it's enabled or not.
     */
    @JvmStatic
    val isAdsInActiveCallEnabled: Boolean
        get() = RemoteConfig.getBoolean("displayAdsInActiveCallAndDialpad", true)


    /**
     * Check the current value of the 'displayAdsAboveKeyboard' key from
     * remote config, to check either it's enabled or not.
     *
     * @return the value of the 'displayAdsAboveKeyboard' key, true by default.
     */
    @JvmStatic
    val isAdsAboveKeyboardEnabled: Boolean
        get() = RemoteConfig.getBoolean("displayAdsAboveKeyboard", true)


    /**
     * Reads the 'adsAboveKeyboardMinConversationHeight' key from remote config.
     *
     * @return value of the 'adsAboveKeyboardMinConversationHeight' key, 0 by default.
     */
    @JvmStatic
    val adsAboveKeyboardMinHeight: Int
        get() = RemoteConfig.getInt("adsAboveKeyboardMinConversationHeight", 0)


    /**
     * Checks remote config value to see if app open ads are enabled.
     *
     * @return true if app open ads are enabled, false otherwise
     */
    @JvmStatic
    val isAppOpenAdsEnabled: Boolean
        get() = RemoteConfig.getBoolean("displayAppOpenAds", true)


    /**
     * Always false.
     */
    @JvmStatic
    val isFeatureDisabled: Boolean
        get() = false

    /**
     * Sampling rate for debug reports, between 0 and 1. The default depends on the app type.
     */
    @JvmStatic
    val debugReportsSamplingRate: Double
        get() = RemoteConfig.getDouble(
            "debugReportsSamplingRate",
            if (AdManager.getAppType() == SkuType.TFA) 0.002 else 0.005
        )


    /**
     * Checks remote config value to see if fullscreen ads are enabled.
     *
     * @return true if fullscreen ads are enabled, false otherwise
     */
    @JvmStatic
    val isFullscreenAdsEnabled: Boolean
        get() = RemoteConfig.getBoolean("displayFullscreenAds", true)


    /**
     * Checks RemoteConfig to see if the flag for logging IAB Categories is enabled
     */
    @JvmStatic
    val isIabCategoryReportingEnabled: Boolean
        get() = RemoteConfig.getBoolean("reportIABCategories", false)


    /**
     * Retrieves the post-call frequency cap for Rokt ads.
     * Default is 86400.
     */
    @JvmStatic
    val roktPostCallCap: Int
        get() = RemoteConfig.getInt("roktPostCallCap", 86400)


    /**
     * Returns a [Boolean] for whether a persistent cache is used for API ads.
     */
    @JvmStatic
    val isPersistentCacheEnabled: Boolean
        get() = RemoteConfig.getBoolean("usePersistentCacheForApiAds", true)


    /**
     * The sampling rate for lite reports.
     * In the range of 0.0 to 1.0
     */
    @JvmStatic
    val liteReportsSamplingRate: Double
        get() = RemoteConfig.getDouble("liteReportsSamplingRate", 0.05)


    /**
     * Returns whether Firebase Performance Monitoring is enabled or not.
     */
    @JvmStatic
    val isFirebasePerformanceEnabled: Boolean
        get() = RemoteConfig.getBoolean("firebasePerformanceEnabled", false)


    /**
     * A flag that dictates whether Google adaptive banners are enabled
     */
    @JvmStatic
    val isAdaptiveBannersEnabled: Boolean
        get() = RemoteConfig.getBoolean("enableGoogleAdaptiveBanners", false)


    /**
     * A flag that dictates whether Google requests should be capped
     */
    @JvmStatic
    val isGoogleCapEnabled: Boolean
        get() = RemoteConfig.getBoolean("capGoogle", false)


    /**
     * A flag that dictates whether the Google key-value floor is enabled
     */
    @JvmStatic
    val isGoogleKeyValueFloorEnabled: Boolean
        get() = RemoteConfig.getBoolean("enableGoogleKeyValueFloor", false)


    /**
     * A flag that dictates whether the min display time price reduction is enabled
     */
    @JvmStatic
    val isMinDisplayTimePriceReductionEnabled: Boolean
        get() = RemoteConfig.getBoolean("minDisplayTimePriceReductionEnabled", false)

    /**
     * Off unless remote config sets 'enableRokt' to true. Like every flag here, the value is read
     * from RemoteConfig on each access and not cached in this object, so callers see the current
     * config value at the time of the read.
     */
    @JvmStatic
    val isRoktEnabled: Boolean
        get() = RemoteConfig.getBoolean("enableRokt", false)

}
