package ads.core

import ad.types.AdDimensions
import ads.AdResponse
import misadex.support.DeviceUtils2
import android.content.Context
import android.view.Gravity
import android.view.View
import android.widget.RelativeLayout
import app.misadex.log.AdLog
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.admanager.AdManagerAdRequest
import com.google.android.gms.ads.admanager.AdManagerAdView
import com.galvidex.misadex.managers.AdManager
import com.galvidex.misadex.managers.MisadexFeatureFlags

/**
 * Shared utilities for Google Ad Manager (GAM/DFP) ad loading.
 */
object AdManagerUtils {

    /**
     * Builds a Google Ad Manager ad request with optional floor price targeting.
     */
    @JvmStatic
    fun createRequestBuilder(adInfo: AdResponse? = null, logTag: String = ""): AdManagerAdRequest.Builder {
        // The builder is returned unbuilt so callers can add their own targeting before calling
        // build().
        val builder = AdManagerAdRequest.Builder()
        applyFloorPriceTargeting(builder, adInfo, logTag)
        return builder
    }

    @JvmStatic
    fun wrapInCenteredLayout(view: View): RelativeLayout {
        val layout = RelativeLayout(view.context)
        layout.gravity = Gravity.CENTER
        // addView throws IllegalStateException if the view already has a parent, so the caller
        // must pass a detached view.
        layout.addView(view)
        return layout
    }

    /**
     * Finds the closest available price point for the given [floorPrice]; on a tie the lower one wins.
     * The key of the returned point is passed in
     * Google Ad Manager AdRequest.Builder().addCustomTargeting("PriceInAdRequest", key),
     * e.g. a currentVolume of 5.80f returns GPP_600 (6.0f, "600").
     *
     * @param floorPrice The price to find the closest price point for
     * @return The closest PricePoint to the given floorPrice
     */
    @JvmStatic
    fun findPricePoint(floorPrice: Float): GppPricePoint {
        // Seeding with the two ends clamps out-of-range input. Below 0.50, the lower distance is
        // negative, so GPP_MIN wins. Above 80.00, the higher distance is negative, so GPP_MAX
        // wins.
        var closestLower: GppPricePoint = GppPricePoint.GPP_MIN
        var closestHigher: GppPricePoint = GppPricePoint.GPP_MAX

        // Points are compared by value, so the result does not depend on enum order. Because both
        // tests are strict, the first declared point wins among equal prices.
        for (pricePoint in GppPricePoint.values()) {
            val pointPrice = pricePoint.floorPrice

            if (pointPrice <= floorPrice && pointPrice > closestLower.floorPrice) {
                closestLower = pricePoint
            }

            if (pointPrice >= floorPrice && pointPrice < closestHigher.floorPrice) {
                closestHigher = pricePoint
            }
        }

        // Determine which is closer
        val distToLower = floorPrice - closestLower.floorPrice
        val distToHigher = closestHigher.floorPrice - floorPrice

        // An exact match makes both distances 0 and returns that point. For 5.80, the lower point
        // is 5.50 (distance 0.30) and the higher is 6.00 (distance 0.20), so GPP_600 is returned.
        return if (distToLower <= distToHigher) {
            closestLower
        } else {
            closestHigher
        }
    }

    /**
     * This is shared by all callers. The last computed size wins, even when it was rejected as too
     * tall.
     */
    private var lastAdaptiveSize: AdSize? = null

    /**
     * Returns a portrait anchored adaptive banner size for the device's smaller screen dimension,
     * or null if adaptive banners are disabled or the size is taller than a super banner.
     * The size is also remembered for [isAdaptiveBannerShown].
     */
    @JvmStatic
    fun getAdaptiveBannerSize(context: Context): AdSize? {
        if (!MisadexFeatureFlags.isAdaptiveBannersEnabled) {
            AdLog.debugLog(AdLog.LogArea.BANNER, "[GoogleBanner_AdaptiveSize] Google Adaptive Banners NOT Enabled from MisaDexConfig - returning null from getSuitableAdaptiveBannerAdSizeOrNull")
            return null
        }
        // Using the smaller screen dimension gives the same dp width in portrait and landscape.
        val width = DeviceUtils2.pxToDp(DeviceUtils2.getSmallerScreenDimension())
        val adSize = AdSize.getPortraitAnchoredAdaptiveBannerAdSize(context, width)
        val adHeight = adSize.height
        val adWidth = adSize.width
        val adHeightPx = adSize.getHeightInPixels(context)
        val adWidthPx = adSize.getWidthInPixels(context)
        //is adaptiveBannerHeight within AdaptiveSuperBanner size?
        val isSuitableAdaptiveBannerAdSize = adHeightPx <= AdDimensions.superBannerAdHeight
        AdLog.debugLog(AdLog.LogArea.BANNER, "[GoogleBanner_AdaptiveSize] isSuitableAdaptiveBannerAdSize="
                + isSuitableAdaptiveBannerAdSize + "\n adSize=" + adSize + " \n AdaptiveBanner DP(" + adWidth + " x " + adHeight + ") \n AdaptiveBanner PX(" + adWidthPx + " x " + adHeightPx + ")")
        // This is stored before the suitability check, so isAdaptiveBannerShown compares against
        // the computed size even when null is returned.
        lastAdaptiveSize = adSize //for comparison
        return if (isSuitableAdaptiveBannerAdSize) {
            adSize
        } else { //adSize height is bigger than the super banner height
            null
        }
    }

    @JvmStatic
    fun isAdaptiveBannerShown(view: View): Boolean {
        if (view is AdManagerAdView) {
            // The context comes from AdManager rather than the view, and is used only for
            // dp-to-pixel conversion.
            val context = AdManager.getConfig().context
            var isBannerActuallyOnScreenOfAdaptiveSize = false

            //Check if the adaptive size we were given is the one in use
            //take the current adSize used by the view
            val currentAdPlacement = view as AdManagerAdView
            val adSize = currentAdPlacement.getAdSize()
            val adSize2 = lastAdaptiveSize
            // If getAdaptiveBannerSize has not run yet, or the view has no size, the result is
            // false.
            if (adSize != null && adSize2 != null) {
                val adHeight = adSize2.height //This is in dp
                val adWidth = adSize2.width //This is in dp
                val adHeightPx = adSize2.getHeightInPixels(context)
                val adWidthPx = adSize2.getWidthInPixels(context)
                val isAdHeightWasSentAsAdaptive = adSize.height == adHeight && adSize.width == adWidth //This is in dp
                val measuredPixelHeight = currentAdPlacement.measuredHeight //This is in pixels
                val measuredPixelWidth = currentAdPlacement.measuredWidth //This is in pixels
                // Both the requested dp size and the measured pixel size must match. A view that
                // has not been measured yet has 0 x 0 and reports false.
                if (isAdHeightWasSentAsAdaptive && adHeightPx == measuredPixelHeight && adWidthPx == measuredPixelWidth) {
                    isBannerActuallyOnScreenOfAdaptiveSize = true
                }
                AdLog.debugLog(AdLog.LogArea.BANNER, "[GoogleBanner_AdaptiveSize] "
                        + "AdaptiveBanner adSize=" + adSize + " "
                        + "\n AdaptiveBanner DP(" + adWidth + " x " + adHeight + ") \n AdaptiveBanner PX(" + adWidthPx + " x " + adHeightPx + ") "
                        + "\n Actual Banner MeasuredSize PX(" + measuredPixelWidth + " x " + measuredPixelHeight + ") "
                        + "\n Actual OnScreenBanner Has SizeOf AdaptiveBanner=" + isBannerActuallyOnScreenOfAdaptiveSize + " "
                )
            }
            return isBannerActuallyOnScreenOfAdaptiveSize
        }
        return false
    }

    /**
     * Applies floor price targeting to a [AdManagerAdRequest.Builder] if the ad has a valid volume
     * and the feature flag is enabled.
     *
     * @param adRequestBuilder The builder to apply targeting to
     * @param adInfo The ad info containing the floor price (volume)
     * @param logTag A tag prefix for the debug log message
     * @return The same [AdManagerAdRequest.Builder] with targeting applied (if applicable)
     */
    private fun applyFloorPriceTargeting(
        adRequestBuilder: AdManagerAdRequest.Builder,
        adInfo: AdResponse?,
        logTag: String
    ): AdManagerAdRequest.Builder {
        if (adInfo != null) {
            val currentVolume = adInfo.currentVolume
            // A volume of zero or below, or a disabled flag, leaves the builder untouched.
            if (currentVolume > 0.0f && MisadexFeatureFlags.isGoogleKeyValueFloorEnabled) {
                val closestPricePoint = findPricePoint(currentVolume)
                val key = closestPricePoint.googleAdManagerPricePointKeyName
                // The value is the point's key, which is the price in cents, for example "600" for
                // 6.00.
                adRequestBuilder.addCustomTargeting("PriceInAdRequest", key)
                val prefix = if (adInfo.isRewarded) "[RealTimeAuction] " else ""
                AdLog.debugLog(
                    AdLog.LogArea.SDK,
                    prefix + logTag + "Google floorPrice set to key:" + key + " for floorPriceOf:" + currentVolume
                )
            }
        }
        return adRequestBuilder
    }
}
