/*
 * Loads and shows Inneractive banner ads for the auction. createAd initializes the SDK, creates a
 * spot with a view unit controller and a request listener, and stores the request, which requestAd
 * later sends on the main thread. A successful, ready request registers the event listener and
 * creates adLayout, which makes isLoaded true. The first setPaused call with isVisible true then
 * binds the controller to a fresh inner layout. spot, adLayout and isBound are shared by these
 * calls and the SDK callbacks, so createAd must run before requestAd, and destroy clears spot and
 * adLayout on the main thread.
 */
package adnetwork.adapters

import android.content.Context
import android.view.Gravity
import android.view.View
import android.widget.RelativeLayout
import ad.api.AdContext
import misadex.support.AdEventHelper
import misadex.support.AdLogger
import misadex.support.ThreadUtils2
import app.ads3.FyberSdkInitializer
import app.misadex.log.AdLog
import app.ads.CommaList
import ads.google.UsPrivacyUtil
import auction.AuctionAdapterBase
import com.fyber.inneractive.sdk.external.ImpressionData
import com.fyber.inneractive.sdk.external.InneractiveAdManager
import com.fyber.inneractive.sdk.external.InneractiveAdRequest
import com.fyber.inneractive.sdk.external.InneractiveAdSpot
import com.fyber.inneractive.sdk.external.InneractiveAdSpotManager
import com.fyber.inneractive.sdk.external.InneractiveAdViewEventsListenerWithImpressionData
import com.fyber.inneractive.sdk.external.InneractiveAdViewUnitController
import com.fyber.inneractive.sdk.external.InneractiveErrorCode
import com.fyber.inneractive.sdk.external.InneractiveUnitController
import com.galvidex.misadex.managers.AdManager
import com.galvidex.misadex.store.MisaDexPreferences
import java.util.logging.Level

/**
 * Banner adapter for the Inneractive SDK. createAd builds the spot and request, requestAd sends
 * it on the main thread, and the ad view is bound on the first visible call after loading.
 */
class FyberBannerAdapter : AuctionAdapterBase() {
    /**
     * Null until createAd gets a spot from createSpot, and null again after destroy's posted block
     * runs; requestAd and setPaused skip their work while it is null.
     */
    private var spot: InneractiveAdSpot? = null
    private var adRequest: InneractiveAdRequest? = null
    private var adLayout: RelativeLayout? = null
    /**
     * Set once, on the first visible setPaused call that has both a layout and a spot; no method
     * in this class resets it, so later visibility changes never rebind.
     */
    private var isBound: Boolean = false

    companion object {
    }

    override fun requestAd() {
        // Copies to locals so the posted block uses the values checked here, even if destroy nulls
        // the fields before it runs.
        val d = spot
        val req = adRequest
        if (d != null && req != null) {
            ThreadUtils2.postToMain {
                d.requestAd(req)
                markRequested()
                logDebug("RequestingAd")
            }
        } else {
            logWarning("Spot is null")
        }
    }

    /**
     * Returns a layout that fills its parent and centers its children; it is used both for
     * adLayout and for the inner view the controller binds to.
     */
    fun createLayout(context: Context): RelativeLayout {
        val adLayout = RelativeLayout(context)
        val params = RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT)
        params.addRule(RelativeLayout.CENTER_IN_PARENT)
        adLayout.layoutParams = params
        adLayout.gravity = Gravity.CENTER
        return adLayout
    }

    fun registerEventsListener() {
        // Only acts if the spot has a selected unit controller; the success callback calls this
        // after checking that the spot is ready.
        spot?.selectedUnitController?.eventsListener = object : InneractiveAdViewEventsListenerWithImpressionData {

            override fun onAdImpression(adSpot: InneractiveAdSpot?, impressionData: ImpressionData?) {
                logDebug(AdLogger.getCurrentCallbackName())
                onImpression()
                impressionData?.let {
                    // Replaces the localUniqueId stored in clickThroughUrl at load with the
                    // creative id, and stores the pricing value times 1000 in videoDuration, so
                    // 0.75 becomes 750.0.
                    adInfo.clickThroughUrl = it.creativeId
                    adInfo.videoDuration = it.pricing.value.toFloat() * 1000
                }
                logDebug("onAdImpression with impressionData creativeId: ${adInfo.clickThroughUrl} RTP: ${adInfo.videoDuration}")
            }

            override fun onAdImpression(adSpot: InneractiveAdSpot?) {
                logDebug(AdLogger.getCurrentCallbackName())
            }

            override fun onAdClicked(adSpot: InneractiveAdSpot) {
                logDebug(AdLogger.getCurrentCallbackName())
                // Each click is reported through trackAdDisplay with adInfo and a null second
                // argument.
                AdEventHelper.trackAdDisplay(adInfo, null)
            }

            override fun onAdCollapsed(adSpot: InneractiveAdSpot) {
                logDebug(AdLogger.getCurrentCallbackName())
            }

            override fun onAdEnteredErrorState(adSpot: InneractiveAdSpot?, displayError: InneractiveUnitController.AdDisplayError?) {
                logDebug(AdLogger.getCallbackName("$displayError: $displayError"))
            }

            override fun onAdExpanded(adSpot: InneractiveAdSpot) {
                logDebug(AdLogger.getCurrentCallbackName())
            }

            override fun onAdResized(adSpot: InneractiveAdSpot?) {
                logDebug(AdLogger.getCurrentCallbackName())
            }

            override fun onAdWillCloseInternalBrowser(adSpot: InneractiveAdSpot?) {
                logDebug(AdLogger.getCurrentCallbackName())
            }

            override fun onAdWillOpenExternalApp(adSpot: InneractiveAdSpot?) {
                logDebug(AdLogger.getCurrentCallbackName())
            }
        }
    }

    override fun destroy() {
        // The teardown is posted to the main thread, so spot and adLayout stay set until it runs;
        // adRequest and isBound are left unchanged.
        if (spot != null) {
            ThreadUtils2.postToMain {
                logDebug("Destroy adSpot.")
                spot?.destroy()
                spot = null
                adLayout = null
            }
        }
    }

    override fun setPaused(isVisible: Boolean) {
        logDebug("VisibilityChanged visible: $isVisible")
        val g = adLayout
        val d = spot

        // isBound is set before the try block, so a failed bind is not retried on later calls.
        if (!isBound && isVisible && g != null && d != null) {
            isBound = true
            try {
                val controller = (d.selectedUnitController as InneractiveAdViewUnitController)

                // Any view bound earlier is unbound before the container is cleared and a new
                // inner layout is added and bound.
                if (g.childCount > 0) {
                    logDebug("Unbind view.")
                    controller.unbindView(g.getChildAt(0))
                }
                g.removeAllViews()

                logDebug("(Re)Bind view.")
                // The inner layout uses currentActivity, while adLayout itself is created with
                // applicationContext in the success callback.
                val layout = createLayout(currentActivity)
                g.addView(layout)
                controller.bindView(layout)
                misadex.support.AdLogger.logAlways("FyberBindViewController adtype=" + adInfo.sourceConfig)
            } catch (e: java.lang.Exception) {
                misadex.support.AdLogger.logAlways("FyberBindException = " + e.message + " adtype=" + adInfo.sourceConfig)
                logError("Unbind/Rebind view error:" + e.message)
            }

        }
    }


    override fun getView(): View? {
        return adLayout
    }

    override fun isLoaded(): Boolean {
        // True once a successful, ready request has created adLayout, and false again after
        // destroy's posted block runs.
        return adLayout != null
    }

    override fun onTimeout() {
        logError("onTimeout")
        super.onTimeout()
    }

    override fun createAd(connector: AdContext, adSettings: MisaDexPreferences, multiPartTrackId: CommaList?) {
        // spotId is the last entry of the track list and is null when the list is null; the app id
        // is resolved from the same list.
        val appId = FyberSdkInitializer.resolveAppId(multiPartTrackId)
        val spotId = multiPartTrackId?.last

        FyberSdkInitializer.initialize(appId)

        // These settings go to UsPrivacyUtil.applyToInneractive and to the request log with the
        // SDK version; the spot and request built below do not read the map.
        val map = kotlin.collections.mutableMapOf(
            "appId" to appId,
            "spotId" to spotId,
            "useSecureConnections" to "true",
            "useLocation" to (AdManager.getUserLocation() != null).toString(),
            "muteVideo" to "true"
        )
        if (AdLog.getLevel() == Level.ALL) {
            map["verboseLogging"] = "true"
        }

        val localGender = FyberSdkInitializer.getGender()
        if (localGender != null) {
            map["gender"] = localGender.toString()
        }
        UsPrivacyUtil.applyToInneractive(map)

        // If createSpot returns null, spot becomes null, adRequest keeps its old value, and requestAd
        // only logs a warning.
        val adSpot = InneractiveAdSpotManager.get().createSpot()

        if (adSpot != null) {
            val controller = InneractiveAdViewUnitController()
            adSpot.addUnitController(controller)
            adSpot.requestListener = object : InneractiveAdSpot.RequestListener {

                override fun onInneractiveFailedAdRequest(requestedSpot: InneractiveAdSpot?, errorCode: InneractiveErrorCode?) {
                    logDebug(AdLogger.getCallbackName("errorCode: $errorCode"))
                    val msg = "RequestFailed with message: $errorCode"
                    // Only NO_FILL passes true to reportError; any other code, or a null one,
                    // passes false.
                    if (InneractiveErrorCode.NO_FILL == errorCode) {
                        reportError(msg, true)
                    } else {
                        reportError(msg, false)
                    }
                }

                override fun onInneractiveSuccessfulAdRequest(requestedSpot: InneractiveAdSpot?) {
                    logDebug(AdLogger.getCurrentCallbackName())
                    // Checks the captured adSpot, not requestedSpot; a spot that is not ready is
                    // reported as an error and adLayout stays null.
                    if (adSpot.isReady) {
                        logDebug("AdSpot isReady localUniqueId: ${adSpot.localUniqueId} . Setup eventListener and adContainer.")
                        adInfo.clickThroughUrl = adSpot.localUniqueId
                        registerEventsListener()
                        adLayout = createLayout(applicationContext)
                        onAdReady()
                    } else {
                        reportError("AdLoaded but adSpot NOT Ready.", false)
                    }
                }
            }

            val request = InneractiveAdRequest(spotId)
            logDebug("Creating adRequest with spotId: $spotId")
            adRequest = request
            AdLogger.logRequestDetails(adInfo.sourceConfig, adInfo.request, adInfo.adIndex, map, InneractiveAdManager.getVersion())
        }
        spot = adSpot
    }
}
