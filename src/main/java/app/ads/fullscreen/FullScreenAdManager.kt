package app.ads.fullscreen

import android.annotation.SuppressLint
import android.app.Activity
import android.os.Message
import ads.AdResponse
import ad.api.AdWaterfall
import ad.api.BaseAdHandle
import com.galvidex.misadex.activities.FullScreenApiAdActivity
import com.galvidex.misadex.managers.AdManager
import com.galvidex.misadex.store.MisaDexStore
import ad.fetch2.FetchRequest
import ad.fetch2.WaterfallInfo
import ad.fetch.AdFetcher
import ad.history.AdHistoryRecorder
import app.misadex.log.AdLog
import app.messaging.MessageHandler
import app.messaging3.MessageDispatcher
import app.fullscreen.FullScreenAdController
import ad.report.AdImpressionTracker
import misadex.support.AdUtils
import misadex.support.FirstImpressionTracker
import misadex.support.ThreadUtils2
import ad.types.AdFormat
import ad.types.AdNetworkType
import ad.types.AdRequestType
import ad.types.FullScreenAdLayout

/**
 * Shows and requests ads of one full screen layout. Visibility, activity and previous-impression
 * state live in the companion, so all instances share them.
 */
class FullScreenAdManager(
    private val fullScreenAdType: FullScreenAdLayout,
    private val fullScreenWFType: AdRequestType,
    maxParallelBatchSize: Int,
) {
    // This is Waterfall for FullScreen Ad.
    private val requestManager: AdCache = AdCache(
        fullScreenAdType,
        maxParallelBatchSize
    )

    fun showAd(placement: String?): Boolean {
        // Reset a stale visibility flag when the visible ad activity is no longer on top.
        if (isAdVisibleOnScreen && currentActivity != AdManager.getCurrentActivity()) {
            logInfo(
                fullScreenAdType.adType,
                "[showAd] adVisibleOnScreen but currentVisibleFullScreenAdActivity is not the top activity. Reset adVisibleOnScreen to false."
            )
            // Reset applies only when the recorded activity is a FullScreenApiAdActivity; any
            // other activity is just forgotten.
            if (currentActivity is FullScreenApiAdActivity) {
                FullScreenApiAdActivity.clearPendingAd()
            }
            isAdVisibleOnScreen = false
            currentActivity = null
        }
        // If we already have ad visible on screen, just return.
        if (isAdVisibleOnScreen) {
            logVerbose(
                fullScreenAdType.adType,
                "[showAd] FullScreen ad visible on screen. Do nothing."
            )
        } else if (!isBrowserInFullScreen && !isVastExpandedToFullScreen) {
            val readyAd: BaseAdHandle? = requestManager.pollValidAd()
            // If we found a valid ad, then we will display it.
            if (readyAd != null) {
                logVerbose(fullScreenAdType.adType, "[showAd] Show Ad!")

                // Show the ad after a short delay and then request the next one.
                ThreadUtils2.postToMainDelayed(
                    {
                        readyAd.load()
                        // requestAdWithDelay checks for a valid ad immediately, then waits 3000 ms
                        // before fetching.
                        requestAdWithDelay(3000)
                    },
                    if (AdFormat.APP_OPEN === fullScreenAdType.adType) 50 else 1.toLong()
                )
                return true
            } else {
                // If we don't have any valid ad ready to display,
                // we report a fake impression.
                logVerbose(
                    fullScreenAdType.adType,
                    "[showAd] No Valid Ad Available. Report fake impression."
                )

                // With nothing ready, a NoAdAvailable placeholder is still reported as an
                // impression for this placement.
                val fakeAd =
                    AdResponse(AdNetworkType.NoAdAvailable)
                fakeAd.adSource = WaterfallInfo(fullScreenWFType)
                fakeAd.creativeId = "33333"

                fakeAd.adIndex = AdUtils.randomId()
                fakeAd.adPosition = ""

                // The placeholder is reported against the previous ad of the same format and then
                // becomes that previous ad, as in onAdShown.
                if (AdFormat.FULL_SCREEN == fakeAd.sourceConfig) {
                    AdImpressionTracker.sendImpression(fullScreenAd, fakeAd, placement)
                    fullScreenAd = fakeAd
                } else if (fakeAd.sourceConfig === AdFormat.APP_OPEN || fakeAd.sourceConfig === AdFormat.DEFAULT_APP_OPEN) {
                    AdImpressionTracker.sendImpression(appOpenAd, fakeAd, placement)
                    appOpenAd = fakeAd
                }
                // The last ad position for this format is cleared because nothing was shown.
                MisaDexStore.getInstance().setLastAdPosition(fullScreenAdType.adType, null)
            }
        } else {
            logVerbose(fullScreenAdType.adType, "[showAd] Vast or Html Ad expanded to FullScreen. Do nothing.")
        }
        // False means no ad was scheduled: one was already visible, an expanded ad blocked it, or
        // none was ready.
        return false
    }

    fun stopRequests() {
        requestManager.destroyAll()
    }

    /**
     * @return the waterfall used for the fullscreen ad.
     */
    fun getRequestManager(): AdWaterfall = requestManager

    val isRequestInProgress: Boolean get() = requestManager.isFirstAdStatic

    fun requestAd2() {
        requestAdWithDelay()
    }

    /**
     * @param delay delay before the request is started; none if not positive
     */
    fun requestAdWithDelay(delay: Long = 0) {
        logVerbose(fullScreenAdType.adType, "requestAd() is called")

        // Invalid ads are dropped first so they do not count as a valid ad below.
        requestManager.removeInvalidAds()
        if (requestManager.hasValidAd()) {
            logVerbose(fullScreenAdType.adType, "We have a valid Ad. Do not request another.")
        } else if (delay > 0) {
            // The valid-ad check happens now; the delayed request does not check again.
            ThreadUtils2.postToMainDelayed({ startRequest() }, delay)
        } else {
            startRequest()
        }
    }

    private fun startRequest() {
        logVerbose(fullScreenAdType.adType, "Start Request for a FullScreen Ad.")
        AdFetcher.fetch(FetchRequest.Builder(fullScreenWFType).setWaterfall(requestManager).build())
    }

    companion object {
        private var isVastExpandedToFullScreen: Boolean = false

        private var fullScreenAd: AdResponse? = null

        private var appOpenAd: AdResponse? = null

        @SuppressLint("StaticFieldLeak")
        var currentActivity: Activity? = null
            @JvmStatic set

        private var isBrowserInFullScreen = false

        /**
         * Flag that indicates whether the FullScreen ad is visible on the screen.
         */
        var isAdVisibleOnScreen = false
            @JvmStatic get
            @JvmStatic set

        /**
         * We need this to avoid creating a new listener for the incoming call every time
         * something is shown to the user.
         */
        private var fullScreenListener: MessageHandler? = null

        /**
         * @param value true, when vast is expanded to full screen. False otherwise.
         */
        @JvmStatic
        fun setVastExpanded(value: Boolean) {
            isVastExpandedToFullScreen = value
            logVerbose(
                AdFormat.FULL_SCREEN,
                "vastExpandedToFullScreen = $value"
            )
        }

        /**
         * @param value true, when Html ad is expanded to full screen. False otherwise.
         */
        fun setBrowserInFullScreen(value: Boolean) {
            isBrowserInFullScreen = value
            logVerbose(
                AdFormat.FULL_SCREEN,
                "misaDexBrowserInFullScreen = $value"
            )
        }

        @JvmStatic
        fun logVerbose(adType: AdFormat?, message: String) {
            // A null ad type is logged under FULL_SCREEN.
            AdLog.debugLogByAdType(adType ?: AdFormat.FULL_SCREEN, "[FullScreenAppOpenAdManager] $message")
        }

        @JvmStatic
        fun logInfo(adType: AdFormat?, message: String) {
            // Writes through the error log, not the debug log; a null ad type falls back to
            // FULL_SCREEN.
            AdLog.errorLogByAdType(adType ?: AdFormat.FULL_SCREEN, "[FullScreenAppOpenAdManager] $message")
        }

        /**
         * Must be called as soon as we know ad should be visible on the screen to
         * user, so we can close it if user gets incoming call.
         */
        @JvmStatic
        fun onAdShown(adInfo: AdResponse) {
            // Only the first call registers a listener, and it keeps that call's adInfo for all
            // later incoming-call logs.
            if (fullScreenListener == null) {
                fullScreenListener = MessageHandler { message ->
                    onIncomingCall(
                        adInfo,
                        message
                    )
                }
                // The id 2059 must match the what value checked in onIncomingCall.
                MessageDispatcher.register(fullScreenListener, 2059)
            }
            val logPrefix = "[onAdShow] [" + adInfo.request.getType() + "] "

            // Set the show flag.
            isAdVisibleOnScreen = true

            adInfo.play()

            // Each impression is sent with the previous ad of its format, which this ad then
            // replaces. Other source configs send no impression.
            if (AdFormat.FULL_SCREEN == adInfo.sourceConfig) {
                val lastOpportunity = FullScreenAdController.getLastOpportunity()
                AdImpressionTracker.sendImpression(fullScreenAd, adInfo, lastOpportunity.toString())
                fullScreenAd = adInfo

                // Show time is stored per opportunity, using the same opportunity passed as the
                // placement.
                MisaDexStore.getInstance()
                    .setFullScreenShownTime(lastOpportunity, System.currentTimeMillis())
            } else if (adInfo.sourceConfig === AdFormat.APP_OPEN || adInfo.sourceConfig === AdFormat.DEFAULT_APP_OPEN) {
                FirstImpressionTracker.trackAppOpenImpression(adInfo)
                AdImpressionTracker.sendImpression(appOpenAd, adInfo, null)
                appOpenAd = adInfo
            }

            logVerbose(adInfo.sourceConfig, logPrefix + "AdShow - AdImpression reported!")

            AdHistoryRecorder.saveAdFromView(
                null,
                adInfo,
                "[FullScreenAppOpenAdManager] ",
                1000
            )
        }

        /**
         * We want to hide currently visible FullScreen ad if user received a call.
         *
         * @param message message which we got from registered listeners.
         */
        private fun onIncomingCall(adInfo: AdResponse, message: Message?) {
            // Messages are ignored while no ad is visible, so a message after hiding does nothing.
            if (isAdVisibleOnScreen && message != null) {
                if (message.what == 2059) {
                    // Clear the show flag and close the ad activity.
                    isAdVisibleOnScreen = false

                    currentActivity?.finish()
                    currentActivity = null

                    logVerbose(
                        adInfo.sourceConfig,
                        "OnIncomingCall - Hide current visible FullScreen Ad."
                    )
                }
            }
        }

        @JvmStatic
        fun onAdHidden(adInfo: AdResponse) {
            // Set the hide flag.
            isAdVisibleOnScreen = false

            // Set ad activity to null, so we don't leak it.
            currentActivity = null

            // Process ad.
            adInfo.pause()

            // Only APP_OPEN records a shown time on hide. DEFAULT_APP_OPEN does not, though
            // onAdShown treats both as app open.
            if (adInfo.sourceConfig === AdFormat.APP_OPEN) {
                MisaDexStore.getInstance().setAppOpenShownTime(System.currentTimeMillis())
            }

            AdImpressionTracker.storePreviousAd(adInfo)
            logVerbose(
                adInfo.sourceConfig,
                "[onAdHide] [" + adInfo.request.getType() + "] AdHide - ad removed from screen."
            )
        }
    }
}
