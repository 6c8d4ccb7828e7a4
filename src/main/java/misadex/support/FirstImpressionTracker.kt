/*
 * Times how long the app takes to show its first paid-default impression and its first real ad
 * impression, using two Firebase traces that start together and are each stopped at most once.
 * initTrackers must run first; until then the track calls find null traces and do nothing. Boolean
 * flags guard the one-shot stops, and a real impression also marks the paid-default trace as done.
 */
package misadex.support

import ad.types.AdFormat
import ad.types.AdNetworkType
import ads.AdResponse
import com.google.firebase.perf.FirebasePerformance
import tracing.FirebaseTrace

internal object FirstImpressionTracker {

    private var performanceEnabled = false
    private var paidDefaultSent = false
    private var firstPaidDefaultTracker: FirebaseTrace? = null
    private var realAdSent = false
    private var firstRealAdTracker: FirebaseTrace? = null

    @JvmStatic
    fun initTrackers() {
        // Only the first call creates and starts the traces; later calls keep the running ones.
        if (firstRealAdTracker == null) {
            val firstPaidDefaultTracker = FirebaseTrace("firstImpressionPaidDefault").apply { start() }
            val firstRealAdTracker = FirebaseTrace("firstImpressionRealAd").apply { start() }
            firstPaidDefaultTracker.also { this@FirstImpressionTracker.firstPaidDefaultTracker = it }
            firstRealAdTracker.also { this@FirstImpressionTracker.firstRealAdTracker = it }
        }
    }

    @JvmStatic
    fun isPerformanceEnabled(): Boolean {
        return performanceEnabled
    }

    @JvmStatic
    fun isTrackableEvent(eventName: String): Boolean {
        return eventName != "mainThreadOp"
    }

    @JvmStatic
    fun trackAppOpenImpression(adInfo: AdResponse) {
        trackFirstImpression(adInfo, "AppOpen")
    }

    @JvmStatic
    fun trackBannerLrecImpression(adInfo: AdResponse) {
        trackFirstImpression(adInfo, "BannerLrec")
    }

    @JvmStatic
    fun trackPaidDefaultType(adType: AdFormat) {
        // Ignored once a real ad impression has been tracked, because trackFirstImpression sets
        // paidDefaultSent as well.
        firstPaidDefaultTracker?.takeIf { !paidDefaultSent }?.also {
            paidDefaultSent = true
            it.setAttribute("PaidDefaultType", adType.value)
            it.stop()
        }
    }

    private fun trackFirstImpression(
        adInfo: AdResponse,
        attributeName: String,
    ) {
        firstRealAdTracker?.takeIf { !realAdSent }?.also {
            realAdSent = true
            paidDefaultSent = true
            it.setAttribute(attributeName, adInfo.getRequest().type)
            it.stop()
        }
    }

    @JvmStatic
    fun trackImpression(
        ft: FirebaseTrace?,
        adInfo: AdResponse?,
    ) {
        if (adInfo == null || adInfo.getSourceConfig() == null || adInfo.getRequest() == null) {
            return
        }
        // The attribute key is the source config value. For Pinger, the value gains a house or
        // paid suffix, chosen by AdUtils.isDefaultAd.
        if (AdNetworkType.Pinger != adInfo.getRequest()) {
            ft?.setAttribute(adInfo.getSourceConfig().value, adInfo.getRequest().type)
        } else {
            ft?.setAttribute(adInfo.getSourceConfig().value, adInfo.getRequest().type + if (AdUtils.isDefaultAd(adInfo)) "house" else "paid")
        }
    }

    @JvmStatic
    fun setPerformanceEnabled(enabled: Boolean) {
        performanceEnabled = enabled
        // Only disabling reaches Firebase. Passing true sets the flag without turning collection
        // back on.
        if (!performanceEnabled) {
            FirebasePerformance.getInstance().isPerformanceCollectionEnabled = false
        }
    }
}
