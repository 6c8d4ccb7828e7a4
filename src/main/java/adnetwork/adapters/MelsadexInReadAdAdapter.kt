/*
 * Base auction adapter for Melsadex in-read placements; the static and video subclasses supply the
 * background colour and the video hooks. createAd parses the track id as an integer placement id
 * and claims a loading flag shared by all instances. It then blocks on the main thread while the
 * layout is inflated, consent and debug settings are built, the InReadAdPlacement is created and
 * the settings are logged. requestAd posts the load to the main thread. The SDK answers through
 * this object's listener methods, which add the received view to the holder, clear the shared
 * flag, and report ready, failure, impression or click. destroy posts the cleanup of the received
 * view to the main thread.
 */
package adnetwork.adapters

import ad.api.AdContext
import ad.types.SdkProvider
import ads.google.UsPrivacyUtil
import misadex.support.AdEventHelper
import misadex.support.AdLogger
import misadex.support.ThreadUtils2
import android.annotation.SuppressLint
import android.view.ContextThemeWrapper
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import app.misadex.log.AdLog
import app.ads.CommaList
import app.resources3.IdRes
import app.resources3.LayoutIds
import app.resources3.StyleIds
import auction.AuctionAdapterBase
import com.galvidex.misadex.managers.AdManager
import com.galvidex.misadex.managers.MisadexFeatureFlags
import com.galvidex.misadex.store.MisaDexPreferences
import com.galvidex.misadex.store.MisaDexStore
import java.util.logging.Level
import tv.melsadex.sdk.AdOpportunityTrackerView
import tv.melsadex.sdk.AdPlacementSettings
import tv.melsadex.sdk.AdRatio
import tv.melsadex.sdk.AdRequestSettings
import tv.melsadex.sdk.InReadAdPlacement
import tv.melsadex.sdk.InReadAdViewListener
import tv.melsadex.sdk.MelsadexSDK
import tv.melsadex.sdk.VideoPlaybackListener
import tv.melsadex.sdk.renderer.InReadAdView
import tv.melsadex.sdk.utils.userConsent.TCFVersion

/**
 * Melsadex InRead Ad Adapter
 */
abstract class MelsadexInReadAdAdapter : AuctionAdapterBase(), InReadAdViewListener, VideoPlaybackListener {
    /**
     * Holds the inflated melsadex_layout, which getView returns. adViewHolder is the holder inside
     * it that receives the ad and tracker views.
     */
    private var rootView: ViewGroup? = null
    private var adViewHolder: ViewGroup? = null
    /**
     * Set in createMelsadexAd. It stays null if parsing or creation fails, and requestAd then
     * reports an error.
     */
    private var placement: InReadAdPlacement? = null
    private var inReadAdView: InReadAdView? = null
    /**
     * Set by onAdReceived and not cleared by destroy or by a later failure.
     */
    private var loaded: Boolean = false

    /**
     * Configure Background Color for MELSADEX ad
     */
    protected abstract fun configureBackground()

    protected fun getRootView(): ViewGroup? = rootView

    protected fun applyBackgroundColor(backgroundColor: Int) {
        // Both the container and the holder take the colour. A null lookup skips that view, so
        // this has an effect only after createMelsadexAd has set rootView.
        rootView?.findViewById<RelativeLayout>(IdRes.melsadex_container)?.setBackgroundColor(backgroundColor)
        adViewHolder?.setBackgroundColor(backgroundColor)
    }

    private fun resetLoadingFlag() {
        synchronized(loadingLock) {
            isLoading = false
        }
    }

    /**
     * Send Request for new Ad
     */
    override fun requestAd() {
        placement?.let { adPlacement ->

            val isValidation = MisaDexStore.getInstance().isValidationMode

            // sendSettingsEvent reports the same slot URL as publisherSlotUrl.
            val builder = AdRequestSettings.Builder()
                    .pageSlotUrl("http://melsadex.com")

            if (isValidation) {
                builder.enableValidationMode()
            }

            ThreadUtils2.postToMain {
                requestAdLoad(this, adPlacement, builder)
            }
        } ?: run {
            logError("adPlacement is null")
            resetLoadingFlag()
            reportError("adPlacement is null", false)
        }
    }

    protected open fun onFullscreenOpen() {
        logDebug("fullscreenOpen()")
    }

    protected open fun onFullscreenClose() {
        logDebug("fullscreenClose()")
    }

    protected open fun onCloseAdCallback() {
        logDebug("onCloseAd()")
    }

    protected open fun onVideoPlayCallback2() {}

    protected open fun onVideoPauseCallback2() {}

    protected open fun onVideoCompleteCallback2() {}

    protected open fun onSdkErrorCallback(error: String) {}

    override fun onAdImpression() {
        logDebug(AdLogger.getCallbackName("setting sdkImpressionReported flag to true"))
        onImpression()
    }

    override fun onAdReceived(ad: InReadAdView, adRatio: AdRatio) {
        logDebug(AdLogger.getCurrentCallbackName())
        loaded = true
        logDebug("onAdReceived(): before condition IS_LOADING: $isLoading")
        // The shared flag is cleared before onAdReady. The ad view is stored afterwards and
        // inserted at index 0, so tracker views appended by adOpportunityTrackerView come after it
        // in child order.
        resetLoadingFlag()
        logDebug("onAdReceived(): after condition IS_LOADING: $isLoading")
        onAdReady()
        this.inReadAdView = ad
        adViewHolder?.addView(ad, 0)
    }

    override fun onAdRatioUpdate(adRatio: AdRatio) {
        logDebug(AdLogger.getCallbackName("adRatio: $adRatio"))
    }

    override fun onFailToReceiveAd(failReason: String) {
        logDebug(AdLogger.getCallbackName("failReason: $failReason"))
        logDebug("onFailToReceiveAd(): before condition IS_LOADING: $isLoading")

        // Only onAdReceived sets inReadAdView, so this clean is skipped when no ad has been
        // received yet.
        inReadAdView?.clean()

        resetLoadingFlag()
        logDebug("onFailToReceiveAd(): after condition IS_LOADING: $isLoading")
        // The second argument is true when failReason contains "notFilled"; for example,
        // "error:notFilled" gives true.
        reportError("Failed to load: $failReason", failReason.contains("notFilled"))
    }

    override fun onVideoPlay() {
        logDebug(AdLogger.getCurrentCallbackName())
        onVideoPlayCallback2()
    }

    override fun onVideoPause() {
        logDebug(AdLogger.getCurrentCallbackName())
        onVideoPauseCallback2()
    }

    override fun onVideoComplete() {
        logDebug(AdLogger.getCurrentCallbackName())
        onVideoCompleteCallback2()
    }

    /**
     * SDK errors neither clear the loading flag nor report a failure. They only reach
     * onSdkErrorCallback, which the video subclass treats as the end of the video.
     */
    override fun onAdError(melsadexErrorCode: Int, description: String) {
        logDebug(AdLogger.getCallbackName("description: $description"))
        logWarning("onAdError(): $description")

        onSdkErrorCallback(description)
    }

    override fun onAdClicked() {
        logDebug(AdLogger.getCallbackName("posting click report"))
        AdEventHelper.trackAdDisplay(adInfo, null)
    }

    override fun onAdClosed() {
        logDebug(AdLogger.getCurrentCallbackName())
        onCloseAdCallback()
    }

    override fun onAdExpandedToFullscreen() {
        logDebug(AdLogger.getCurrentCallbackName())
        onFullscreenOpen()
    }

    override fun onAdCollapsedFromFullscreen() {
        logDebug(AdLogger.getCurrentCallbackName())
        onFullscreenClose()
    }

    override fun getView(): View? = rootView

    override fun isLoaded(): Boolean = loaded

    override fun setPaused(isVisible: Boolean) {
        logDebug("Visibility changed to: ${if (isVisible) "Visible" else "Hidden"}")
    }

    override fun adOpportunityTrackerView(trackerView: AdOpportunityTrackerView) {
        logDebug(AdLogger.getCurrentCallbackName())
        adViewHolder?.addView(trackerView)
    }

    override fun destroy() {
        // The cleanup runs later on the main thread, so destroy returns before the view is
        // cleaned.
        ThreadUtils2.postToMain {
            releaseAd(this)
        }
    }

    @SuppressLint("InflateParams")
    override fun createAd(applicationConnector: AdContext, adSettings: MisaDexPreferences, multiPartTrackId: CommaList) {
        val mAdUnitIdStr = multiPartTrackId.raw

        val placementId: Int

        try {
            // A null raw id makes !! throw inside the try, so it is logged just like non-numeric
            // text such as "12a". The loading flag has not been claimed yet on this path.
            placementId = Integer.parseInt(mAdUnitIdStr!!)
        } catch (ex: Exception) {
            logError("Unable to parse trackId : $mAdUnitIdStr to int.")
            return
        }

        logDebug("createAd(): before condition IS_LOADING: $isLoading")

        // Checking and setting isLoading inside one synchronized block stops two adapters from
        // both starting a create.
        synchronized(loadingLock) {
            if (isLoading) {
                logError("Loading melsadex ad in progress")
                return
            }
            isLoading = true
            logDebug("createAd(): after condition IS_LOADING: $isLoading")
        }

        ThreadUtils2.runOnMainBlocking {
            createMelsadexAd(this, mAdUnitIdStr, placementId)
        }
    }


    private fun sendSettingsEvent(settings: AdPlacementSettings, trackId: String) {
        val adInstanceSettings = HashMap<String, String>()
        // Privacy values go into the map first, so any key set below with the same name replaces
        // them.
        UsPrivacyUtil.applyToMap(adInstanceSettings)

        adInstanceSettings["trackId"] = trackId

        // debugModeEnabled is reported only at Level.ALL, the same condition that turns on SDK
        // debug in createMelsadexAd.
        if (AdLog.getLevel() == Level.ALL) {
            adInstanceSettings["debugModeEnabled"] = "true"
        }

        adInstanceSettings["subjectToGDPR"] = settings.subjectToGDPR.toString()
        adInstanceSettings["consent"] = settings.consent.toString()
        adInstanceSettings["tcfVersion"] = settings.tcfVersion.toString()
        adInstanceSettings["cmpSdkID"] = settings.cmpSdkID.toString()
        adInstanceSettings["publisherSlotUrl"] = "http://melsadex.com"

        // Written as the text "true" or "false".
        adInstanceSettings["enableValidationMode"] = java.lang.String.valueOf(MisaDexStore.getInstance().isValidationMode)

        // The extras are set on adInfo before the request details are logged.
        adInfo.setExtras(adInstanceSettings)

        val sdkVersion = AdManager.getImpressionTracker().getSdkVersion2(SdkProvider.MelsadexSDK)

        AdLogger.logRequestDetails(adInfo.sourceConfig, adInfo.getRequest(), adInfo.getAdIndex(), adInstanceSettings, sdkVersion)
    }

    companion object {
        /**
         * isLoading lives in the companion, so it is shared by every Melsadex adapter instance: only
         * one Melsadex ad can be created at a time. Every read-modify-write of it goes through loadingLock.
         */
        @Volatile
        private var isLoading: Boolean = false
        private val loadingLock = Any()

        private fun createMelsadexAd(adapter: MelsadexInReadAdAdapter, trackId: String?, placementId: Int) {
            adapter.logDebug("Create ad with trackId=$trackId")

            // The layout is inflated with the MisaDex theme and no parent; it is attached only
            // when a caller adds the view returned by getView.
            val view = View.inflate(ContextThemeWrapper(adapter.applicationContext, StyleIds.MisaDexTheme), LayoutIds.melsadex_layout, null)
            adapter.rootView = view as ViewGroup
            adapter.adViewHolder = adapter.rootView?.findViewById<RelativeLayout>(IdRes.melsadex_ad_view_holder)

            adapter.configureBackground()

            try {
                val adSettings: AdPlacementSettings.Builder = AdPlacementSettings.Builder()

                if (AdLog.getLevel() == Level.ALL) {
                    adSettings.enableDebug()
                    adapter.logDebug("SDK logs enabled")
                }

                // When the feature flag reports disabled, a fixed US privacy string is set on the
                // placement settings.
                if (MisadexFeatureFlags.isFeatureDisabled) {
                    adSettings.setUsPrivacy("1YY-")
                }

                val version = TCFVersion.V2
                // The consent arguments are fixed values, and the fields of this built object are
                // what sendSettingsEvent reports.
                val adPlacementSettings = adSettings.userConsent("0", "", version, 0).build()

                adapter.logDebug("Setting GDPR to: " + "0" + " version: " + version + " for ad network: " + adapter.adInfo.getRequest())

                val melsadexSDK: MelsadexSDK = MelsadexSDK
                adapter.placement = melsadexSDK.createInReadPlacement(adapter.applicationContext, placementId, adPlacementSettings)

                // If anything in this block throws, the error is logged; when the throw comes
                // before createInReadPlacement returns, placement stays null and the next
                // requestAd reports the error and resets the flag.
                adapter.sendSettingsEvent(adPlacementSettings, trackId!!)
            } catch (e: Exception) {
                adapter.logError("Unable to create Melsadex ad: ${e.message}")
            }
        }

        private fun releaseAd(adapter: MelsadexInReadAdAdapter) {
            adapter.logDebug("Destroy ad.")

            // The flag is cleared here only when a view was received; without one, destroy leaves
            // isLoading as it is.
            adapter.inReadAdView?.let {
                it.clean()
                adapter.logDebug("destroy(): before condition IS_LOADING: $isLoading")
                adapter.resetLoadingFlag()
                adapter.logDebug("destroy(): after condition IS_LOADING: $isLoading")
            }

            adapter.inReadAdView = null
        }

        private fun requestAdLoad(adapter: MelsadexInReadAdAdapter, placement: InReadAdPlacement, requestBuilder: AdRequestSettings.Builder) {
            adapter.logDebug("Request ad load")
            // The adapter is passed as both listeners, so the result arrives through the callbacks
            // above.
            placement.requestAd(requestBuilder.build(), adapter, adapter)
            // The adapter is marked as requested only after requestAd has been handed to the
            // placement.
            adapter.markRequested()
        }
    }
}
