/*
 * Fetches a Google Mobile Ads native ad for one auction slot, and in hybrid mode also accepts an
 * Ad Manager banner or medium-rectangle view. createAd stores the track id, and requestAd checks
 * an optional shared lock before posting buildAndLoadAd to the main thread; that method builds the
 * AdLoader, writes the request extras onto adInfo and starts the load. The callback that delivers
 * an ad records video or banner details on adInfo, wraps the ad in an AdViewHolder and calls
 * onAdReady. The lock time taken in shouldRequestAd is handed back by releaseAd when the load
 * fails, on timeout, or when the holder releases the ad.
 */
package adnetwork.adapters

import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdLoader
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.AdValue
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.VideoController
import com.google.android.gms.ads.admanager.AdManagerAdView
import com.google.android.gms.ads.formats.AdManagerAdViewOptions
import com.google.android.gms.ads.nativead.NativeAd
import com.google.android.gms.ads.nativead.NativeAdOptions
import com.galvidex.misadex.fetcher.implementors.common.helper.AdViewHolder
import com.galvidex.misadex.managers.AdManager
import com.galvidex.misadex.managers.MisadexFeatureFlags
import com.galvidex.misadex.store.MisaDexPreferences
import ad.api.AdContext
import ad.types.AdFormat
import ad.types.AdNetworkType
import ad.types.SdkProvider
import misadex.support.AdEventHelper
import misadex.support.AdLogger
import misadex.support.ThreadUtils2
import misadex.support.VideoSettings
import ads.core.AdManagerUtils
import ads.core.StaleCacheCheck
import ads.google.GoogleRequestParamHelper
import ads.lock.AdLock
import app.ads.CommaList
import app.ads3.GoogleSdkInitializer
import auction.BaseBid

/**
 * isBanner chooses between the banner lock and the rect lock. When it is null, no lock is used at
 * all.
 */
open class GoogleAdFetcher(
    private val isHybrid: Boolean,
    isBanner: Boolean?
) : BaseBid() {

    /**
     * There is one lock object for each pair of format and network type. They live in the
     * companion, so every instance with the same pair competes for the same lock.
     */
    companion object {
        private val nativeRectConfig = StaleCacheCheck(AdFormat.RECT, AdNetworkType.GoogleSdkNative)
        private val nativeBannerConfig = StaleCacheCheck(AdFormat.BANNER, AdNetworkType.GoogleSdkNative)
        private val hybridRectConfig = StaleCacheCheck(AdFormat.RECT, AdNetworkType.GoogleSdkHybrid)
        private val hybridBannerConfig = StaleCacheCheck(AdFormat.BANNER, AdNetworkType.GoogleSdkHybrid)
    }

    /**
     * Holds the loaded native ad or ad view and is returned by getSelf. It stays null until a load
     * callback succeeds.
     */
    private var adHelper: AdViewHolder? = null
    /**
     * Set by createAd. buildAndLoadAd needs it to be non-null to build a loader.
     */
    private var trackId: String? = null
    /**
     * Non-null only when the cap flag is on and isBanner was given at construction. releaseAd
     * clears it, so each instance uses its lock at most once.
     */
    private var adConfig: AdLock? = null
    /**
     * The value returned by acquireLock, kept so that releaseAd can pass it back. A value of -1
     * means nothing is held.
     */
    private var remainingTime: Long = -1

    /**
     * Example: isHybrid true with isBanner false selects hybridRectConfig.
     */
    init {
        if (MisadexFeatureFlags.isGoogleCapEnabled && isBanner != null) {
            adConfig = if (isHybrid)
                if (isBanner) hybridBannerConfig else hybridRectConfig
            else
                if (isBanner) nativeBannerConfig else nativeRectConfig
        }
    }

    /**
     * Only records the raw config string as the track id. The actual request happens later, in
     * requestAd.
     */
    override fun createAd(context: AdContext, settings: MisaDexPreferences, config: CommaList) {
        trackId = config.raw
        logDebug("Create Ad Request using TrackId = $trackId")
    }

    override fun getSelf(): Any? {
        return adHelper
    }

    override fun requestAd() {
        logDebug("Request Ad")

        // SDK initialization runs on the calling thread, while building and loading the ad is
        // posted to the main thread.
        if (shouldRequestAd()) {
            GoogleSdkInitializer.initialize()
            ThreadUtils2.postToMain { buildAndLoadAd() }
        } else {
            skipRequest("Google Ad is already loading or loaded")
        }
    }

    /**
     * Without a lock the request always proceeds. With a lock it proceeds only when acquireLock
     * returns a positive time; a result of 0 or -1 skips the request, but that value is still
     * stored in remainingTime.
     */
    private fun shouldRequestAd(): Boolean {
        val config = adConfig

        if (config != null) {
            remainingTime = config.acquireLock()
            return remainingTime > 0
        }

        return true
    }

    /**
     * Handles the hybrid Ad Manager view path. It marks adInfo as a muted video or as a banner,
     * pauses the view, and then publishes it through adHelper.
     */
    private fun onAdViewLoaded(adManagerAdView: AdManagerAdView) {
        val videoController = adManagerAdView.videoController

        // For a video ad, the end-of-video callback passes adInfo to
        // VideoSettings.suppressAdVideo.
        if (videoController.hasVideoContent()) {
            adInfo.setMuted(true)
            adInfo.errorMessage = "Video Hybrid Ad"
            videoController.videoLifecycleCallbacks = object : VideoController.VideoLifecycleCallbacks() {
                override fun onVideoEnd() {
                    logDebug(
                        AdLogger.getCallbackName(
                            "VideoFinished - send video finished message."
                        )
                    )
                    VideoSettings.suppressAdVideo(adInfo)
                }
            }
        } else {
            adInfo.errorMessage = "Banner Hybrid Ad"
            adInfo.renderTime = 0
        }

        // pause() runs on the main thread, and this call waits for it to finish before the holder
        // is created.
        ThreadUtils2.runOnMainBlocking {
            adManagerAdView.pause()
        }

        logDebug("AdManagerAdView loaded isVideo=" + isVideoAd() + ", adViewHashCode=" + adManagerAdView.hashCode() + ", info=" + adInfo.describeError())
        // The holder receives two callbacks: one hands the lock back through releaseAd, and the
        // other records adaptive-banner verification once the view is ready.
        adHelper = AdViewHolder(
            adManagerAdView,
            { releaseAdFromHelper() },
            { onBannerAdViewReady(adManagerAdView) }
        )
        onAdReady()
    }

    /**
     * Returns the stored time to the lock and resets the state. Because adConfig is set to null,
     * later calls from the other release paths do nothing.
     */
    private fun releaseAd() {
        val config = adConfig

        if (config != null) {
            config.release(remainingTime)
            remainingTime = -1
        }

        adConfig = null
    }

    /**
     * Open so that subclasses can change native handling. A native ad without media content is
     * only logged as an error and is never marked ready.
     */
    open fun handleNativeAd(nativeAd: NativeAd) {
        val mediaContent = nativeAd.mediaContent
        if (mediaContent != null) {
            this.logDebug("onNativeAdLoaded()")

            // Paid events from the native ad are reported against this fetcher's adInfo.
            nativeAd.setOnPaidEventListener { value ->
                this.onPaidEvent(
                    value
                )
            }

            val videoController = mediaContent.videoController
            val hasVideoContent = videoController.hasVideoContent()

            // Example: a hybrid video ad gets the description "Unified Native Video Hybrid Ad",
            // and a non-hybrid static ad gets "Unified Native Ad".
            if (hasVideoContent) {
                adInfo.setMuted(true)
                adInfo.errorMessage =
                    "Unified Native Video " + (if (isHybrid) "Hybrid " else "") + "Ad"
                videoController.videoLifecycleCallbacks = object : VideoController.VideoLifecycleCallbacks() {
                    override fun onVideoEnd() {
                        logDebug("NativeVideoFinished - send video finished message.")
                        VideoSettings.suppressAdVideo(adInfo)
                    }
                }
            } else {
                adInfo.errorMessage =
                    if (isHybrid) "Unified Native Hybrid Ad" else "Unified Native Ad"
                // Render time is set to zero only for hybrid static native ads.
                if (isHybrid) adInfo.renderTime = 0
            }

            this.logDebug("NativeAd loaded isNativeVideo=" + hasVideoContent + ", info=" + adInfo.describeError())
            adHelper = AdViewHolder(nativeAd, { releaseNativeAd() })
            onAdReady()
        } else {
            this.logError("onNativeAdLoaded(): nativeAd or mediaContent is null!")
        }
    }

    /**
     * The lock is released on the main thread, as on the failed-load path.
     */
    override fun onTimeout() {
        logDebug("onTimeout")
        ThreadUtils2.postToMain { releaseOnTimeout() }
    }

    /**
     * Forwards SDK ad events to the fetcher, which passes itself in when building the loader.
     */
    private class GoogleAdListener(private val fetcher: GoogleAdFetcher) : AdListener() {

        override fun onAdClicked() {
            fetcher.logDebug(AdLogger.getCurrentCallbackName())
            fetcher.onAdClicked()
        }

        override fun onAdFailedToLoad(adError: LoadAdError) {
            fetcher.logDebug(AdLogger.getCallbackName("loadAdError: " + adError.message))
            // The second argument is true only when the SDK reports the no-fill error code.
            fetcher.reportError(
                "onAdFailedToLoad errorCode: " + adError.code + " message: " + adError.message,
                adError.code == AdRequest.ERROR_CODE_NO_FILL
            )

            // After a failed load, the lock time is handed back on the main thread.
            ThreadUtils2.postToMain { fetcher.releaseAd() }
        }

        override fun onAdImpression() {
            fetcher.logDebug(AdLogger.getCurrentCallbackName())
            fetcher.onImpression()
        }
    }

    protected open fun onAdClicked() {
        this.logDebug(AdLogger.getCurrentCallbackName())
        AdEventHelper.trackAdDisplay(adInfo, null)
    }

    /**
     * Runs on the main thread, posted from requestAd. If trackId is null, no builder is created,
     * so no loader is built and loadAd is not called.
     */
    private fun buildAndLoadAd() {
        val appContext = AdManager.getConfig().context

        val trackId = this.trackId
        var adLoaderBuilder: AdLoader.Builder? = null

        if (trackId != null) {
            adLoaderBuilder = AdLoader.Builder(appContext, trackId)
                .forNativeAd { value -> onNativeAdLoaded(value) }
                .withAdListener(GoogleAdListener(this))
                .withNativeAdOptions(NativeAdOptions.Builder().build())
        }

        val extras: MutableMap<String, String?> = HashMap()

        extras["trackId"] = trackId
        // In hybrid mode the loader also accepts an Ad Manager view in the sizes chosen here, and
        // those sizes are recorded in the "size" extra.
        if (isHybrid) {
            val sizeList: Array<AdSize>
            val log: String
            // Example: for a banner slot where an adaptive size is available, the loader accepts
            // the adaptive size, then LARGE_BANNER, then BANNER; without an adaptive size, it
            // accepts only the last two.
            if (adInfo.sourceConfig == AdFormat.BANNER) {
                val adaptiveSize = AdManagerUtils.getAdaptiveBannerSize(appContext)
                if (adaptiveSize != null) {
                    sizeList = arrayOf(
                        adaptiveSize,
                        AdSize.LARGE_BANNER, AdSize.BANNER
                    )
                    log = "AdaptiveBanner, " + AdSize.LARGE_BANNER + ", " + AdSize.BANNER
                } else {
                    sizeList = arrayOf(AdSize.LARGE_BANNER, AdSize.BANNER)
                    log = AdSize.LARGE_BANNER.toString() + ", " + AdSize.BANNER
                }
            } else {
                // Hybrid requests for anything other than a banner accept only the medium
                // rectangle.
                sizeList = arrayOf(AdSize.MEDIUM_RECTANGLE)
                log = sizeList[0].toString()
            }

            val adManagerAdViewOptions = AdManagerAdViewOptions.Builder().build()
            adLoaderBuilder?.forAdManagerAdView(
                { adManagerAdView -> onAdManagerViewReceived(adManagerAdView) },
                *sizeList
            )?.withAdManagerAdViewOptions(adManagerAdViewOptions)

            extras["size"] = log
        }

        // The extras and request details are written onto adInfo before the load, so the logged
        // request matches what is sent.
        val response = adInfo
        val adRequestBuilder = AdManagerUtils.createRequestBuilder(
            response, formatLogMessage("")
        )

        // RDP is applied both to the request builder and to the extras map, while the COPPA flag
        // is added only to the extras.
        GoogleRequestParamHelper.addRdpToAdRequest(adRequestBuilder)
        GoogleRequestParamHelper.addRdpToParams(extras)
        GoogleRequestParamHelper.addCoppaFlag(extras)
        extras["appMuted"] = "true"

        response.extras = extras
        AdLogger.logRequestDetails(
            response.sourceConfig, response.request, response.adIndex, extras,
            AdManager.getImpressionTracker().getSdkVersion2(SdkProvider.GoogleSDK)
        )

        // Both building the loader and loading are skipped when there is no builder.
        val loader = adLoaderBuilder?.build()
        loader?.loadAd(adRequestBuilder.build())

        markRequested()
    }

    private fun onNativeAdLoaded(ad: NativeAd) {
        handleNativeAd(ad)
    }

    override fun getLogTag(): String {
        return if (isHybrid) "[HybridAds] " else ""
    }

    private fun releaseAdFromHelper() {
        releaseAd()
    }

    private fun releaseOnTimeout() {
        releaseAd()
    }

    private fun onAdManagerViewReceived(adManagerAdView: AdManagerAdView) {
        this.onAdViewLoaded(adManagerAdView)
    }

    /**
     * Only banner slots record verification, and that step is posted to the main thread.
     */
    private fun onBannerAdViewReady(adManagerAdView: AdManagerAdView) {
        if (adInfo.sourceConfig == AdFormat.BANNER) {
            ThreadUtils2.postToMain { registerBannerView(adManagerAdView) }
        }
    }

    private fun onPaidEvent(adValue: AdValue) {
        AdEventHelper.reportPaidEvent(
            adInfo,
            adValue
        )
    }

    /**
     * adInfo is marked verified according to whether the adaptive banner size was the one shown.
     */
    private fun registerBannerView(adManagerAdView: AdManagerAdView) {
        adInfo.setVerified(AdManagerUtils.isAdaptiveBannerShown(adManagerAdView))
    }

    private fun releaseNativeAd() {
        releaseAd()
    }
}
