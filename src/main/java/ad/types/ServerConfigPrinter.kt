/*
 * Logs the current server-driven ad settings next to hard-coded defaults, marking each with a
 * check mark when its printed value differs from the default and [X] otherwise.
 * printConfigurations is the entry point: it optionally dumps the raw remote config JSON, prints a
 * legend, then runs the provider, full-screen, banner and flag sections in that order. Every
 * section reports through printConfig, which formats each line and passes it to logLine.
 */
package ad.types

import ad.api.SkuType
import app.misadex.log.AdLog
import app.customtabs.AdController
import app.fullscreen.FullScreenAdController
import app.fullscreen.FullScreenOpportunity
import appopen.AppOpenAdManager
import com.galvidex.misadex.managers.AdManager
import com.galvidex.misadex.managers.MisadexFeatureFlags
import mellavia.MellaViaState

open class ServerConfigPrinter {

    private fun printPaidDefaultConfigs() {
        logLine("-MellaVia configs:")

        // For each banner layout, compares the provider name with MellaViaState.DEFAULT_PROVIDER,
        // and the track id with the default track id of that provider's ad unit for the layout's
        // ad type.
        for (bannerAdLayout in BannerAdLayout.values()) {
            val providerName = MellaViaState.getProviderNameKey(bannerAdLayout)
            printConfig("ProviderName ${bannerAdLayout.value}", providerName, MellaViaState.DEFAULT_PROVIDER)

            // Default track id from the ad unit of the provider's ad network
            val initialTrackValue: CharSequence =
                AdNetworkType.parseAdNetworkType(providerName)?.let { adNetworkType ->
                    AdManager.getAdLoader().getAdUnit(adNetworkType, bannerAdLayout.adType)?.defaultTrackId?.raw
                } ?: "<Default TrackId not found>"

            // A configured track id is used only when non-empty; otherwise the default is compared
            // with itself and shows [X]. If the provider name is no known network type or no ad
            // unit exists, the placeholder text is used as the default.
            val trackValue: CharSequence = MellaViaState.getTrackIdKey(bannerAdLayout).let {
                if (it.isNullOrEmpty()) initialTrackValue else it
            }
            printConfig("TrackId ${bannerAdLayout.value}", trackValue, initialTrackValue)
        }
    }

    private fun printBannerConfigs() {
        logLine("-Max Banner/LREC ScreenHeight Percentage configs:")
        // Defaults are given as Doubles, 30.0 for banners and 42.0 for LREC, and are matched
        // against the live values by string form.
        printConfig(
            "Max Banner Screen Height Percentage",
            AdController.bannerScreenHeightPercentage,
            30.0
        )
        printConfig(
            "Max LREC Screen Height Percentage",
            AdController.lrecScreenHeightPercentage,
            42.0
        )
    }

    private fun printFullScreenConfigs() {
        logLine("-FullScreen/AppOpen configs (capping values are in seconds):")

        // Shared 60-second default for the AppOpen and overall caps; each opportunity instead uses
        // its own displayTimeDifferenceInSeconds.
        val fsDefaultCappingInSeconds = 60

        printConfig("AppOpen Capping", AppOpenAdManager.getAppOpenCap(), fsDefaultCappingInSeconds)
        printConfig(
            "FullScreen Overall Capping",
            FullScreenAdController.getOverallCappingSeconds(),
            fsDefaultCappingInSeconds
        )

        for (fullSreenOpportunity in FullScreenOpportunity.values()) {
            printConfig(
                "FullScreen ${fullSreenOpportunity.name} Capping",
                FullScreenAdController.getCappingSeconds(fullSreenOpportunity),
                fullSreenOpportunity.displayTimeDifferenceInSeconds
            )
        }
    }

    private fun printAbTests() {
        logLine("-AbTests and other configurations :") // here we print other simple configurations as well

        printConfig("Waterfall Lite Reports Sampling Rate", MisadexFeatureFlags.liteReportsSamplingRate, 0.05)
        // The debug sampling default depends on app type: 0.002 for SkuType.TFA, 0.005 for any
        // other.
        val debugSamplingRate = if (AdManager.getAppType() == SkuType.TFA) 0.002 else 0.005
        printConfig("Debug Reports Sampling Rate", MisadexFeatureFlags.debugReportsSamplingRate, debugSamplingRate)
        printConfig("AppOpen Ads Enabled", MisadexFeatureFlags.isAppOpenAdsEnabled, true)
        printConfig("Display Ads Above Keyboard", MisadexFeatureFlags.isAdsAboveKeyboardEnabled, true)
        printConfig("Display Ads in ActiveCall and DialPad", MisadexFeatureFlags.isAdsInActiveCallEnabled, true)
        printConfig("Display FullScreen Ads", MisadexFeatureFlags.isFullscreenAdsEnabled, true)
        printConfig("Use Persistent Cache for Api Ads", MisadexFeatureFlags.isPersistentCacheEnabled, true)
        printConfig("Enable Firebase Performance", MisadexFeatureFlags.isFirebasePerformanceEnabled, false)
        printConfig("Enable MinDisplayTime Price Reduction", MisadexFeatureFlags.isMinDisplayTimePriceReductionEnabled, false)
        printConfig("Ads Above Keyboard Minimum Conversation Height", MisadexFeatureFlags.adsAboveKeyboardMinHeight, 0)
        printConfig("Rokt Enabled", MisadexFeatureFlags.isRoktEnabled, false)
        // Default is 24 * 60 * 60 = 86,400.
        printConfig("Rokt Post Call Capping", MisadexFeatureFlags.roktPostCallCap, 24 * 60 * 60)
        printConfig("Google KeyValue FloorPrice Enabled", MisadexFeatureFlags.isGoogleKeyValueFloorEnabled, false)
        printConfig("Google MultiCall Capping", MisadexFeatureFlags.isGoogleCapEnabled, false)
        printConfig("Report IAB Categories", MisadexFeatureFlags.isIabCategoryReportingEnabled, false)
        printConfig("Google Adaptive Banners Enabled", MisadexFeatureFlags.isAdaptiveBannersEnabled, false)
    }

    fun printConfigurations(printJsonConfigs: Boolean) {
        if (printJsonConfigs) {
            logLine("--Print MisaDex Server Configurations START --")
            logLine("-Configurations JSON START")
            val configsJson = RemoteConfig.getConfig()
            if (configsJson == null) {
                logLine("MisaDex Server Configurations JSON is NULL !")
            } else {
                logLine(configsJson.toString(2))
            }
            logLine("-Configurations JSON END")
            logLine("")
        }

        logLine("-Legend:")
        logLine("   [\u2713] config value found - different from default value")
        logLine("   [X] config value missing or the same as default")
        logLine("")

        printPaidDefaultConfigs()
        logLine("")

        printFullScreenConfigs()
        logLine("")

        printBannerConfigs()
        logLine("")

        printAbTests()

        // The END marker appears only with the JSON dump, pairing with the START marker; the
        // sections between always print.
        if (printJsonConfigs) {
            logLine("--Print MisaDex Server Configurations END--")
        }
    }

    /**
     * Compares by string form, so types matter: an Int 30 against a Double default 30.0 gives "30"
     * versus "30.0" and is marked changed, and a null value prints as "null".
     */
    private fun printConfig(name: String, value: Any?, defaultValue: Any?) {
        val valueStr = value.toString()
        val defaultValueStr = defaultValue.toString()
        if (valueStr == defaultValueStr) {
            logLine("  [X] '$name': $valueStr")
        } else {
            logLine("  [\u2713] '$name': $valueStr  (defaultValue: $defaultValue)") // with Legend's checkmark
        }
    }

    /**
     * Open so a subclass can send the report elsewhere; every line of the report passes through
     * here.
     */
    open fun logLine(message: String) {
        AdLog.debugLog(AdLog.LogArea.BASIC, "[MisaDex Server Config] $message")
    }
}
