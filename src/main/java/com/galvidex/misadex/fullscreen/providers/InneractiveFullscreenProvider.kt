/*
 * Loads a Fyber fullscreen ad spot and connects its listener callbacks to the
 * AbstractInterstitialProvider lifecycle. loadAd initializes the SDK with the app id, creates a
 * spot with a fullscreen unit controller and requests the spot id. A ready spot is wrapped in
 * FyberShowAdStep and passed to onAdLoaded2; otherwise the spot is destroyed and onFailure2 is
 * called. The event listener is attached only when that step's load runs, along with a content
 * controller for video, and then the ad is shown. Every impression source goes through
 * trackImpression, which acts once and then records the foreground Fyber activity in a static slot
 * that dismissal clears.
 */
package com.galvidex.misadex.fullscreen.providers

import misadex.support.AdUtils
import ad.HorizontalPosition
import android.annotation.SuppressLint
import android.app.Activity
import ad.api.BaseAdHandle
import com.fyber.inneractive.sdk.activities.InneractiveFullscreenAdActivity
import com.fyber.inneractive.sdk.external.ImpressionData
import com.fyber.inneractive.sdk.external.InneractiveAdRequest
import com.fyber.inneractive.sdk.external.InneractiveAdSpot
import com.fyber.inneractive.sdk.external.InneractiveAdSpotManager
import com.fyber.inneractive.sdk.external.InneractiveErrorCode
import com.fyber.inneractive.sdk.external.InneractiveFullscreenAdEventsListenerWithImpressionData
import com.fyber.inneractive.sdk.external.InneractiveFullscreenUnitController
import com.fyber.inneractive.sdk.external.InneractiveFullscreenVideoContentController
import com.fyber.inneractive.sdk.external.InneractiveUnitController
import com.fyber.inneractive.sdk.external.VideoContentListener
import com.galvidex.misadex.managers.AdManager
import app.ads.CommaList
import interstitial.AbstractInterstitialProvider
import app.misadex.log.AdLog
import ads.AdResponse
import ads.google.UsPrivacyUtil
import app.ads3.FyberSdkInitializer
import misadex.support.AdLogger
import misadex.support.ThreadUtils2
import ad.types.SdkProvider
import java.util.logging.Level

/**
 * Fyber (Inneractive) fullscreen provider. When [isInterstitialVideo] is set, a
 * `InneractiveFullscreenVideoContentController` is attached and its progress reports also count as the impression.
 *
 * The impression is handled only once, guarded by [impressionHandled].
 */
class InneractiveFullscreenProvider(
    val isInterstitialVideo: Boolean = false,
) : AbstractInterstitialProvider() {

	/**
	 * Set by the first trackImpression call and not reset anywhere in this class, so one provider
	 * instance reports at most one show.
	 */
	private var impressionHandled = false

	override fun loadAd(activity: Activity?, multiPartTrackId: CommaList, adInfo: AdResponse) {
		// The app id comes from resolveAppId over the whole track list, while the spot id is the
		// list's last entry.
		val appId = FyberSdkInitializer.resolveAppId(multiPartTrackId)
		val spotId = multiPartTrackId.last
		FyberSdkInitializer.initialize(appId)

		// This map goes to UsPrivacyUtil and is then only logged; the ad request itself is built
		// from spotId alone.
		val callParams = mutableMapOf(
			"appId" to appId,
			"spotId" to spotId,
			"useSecureConnections" to "true",
			"useLocation" to (AdManager.getUserLocation() != null).toString(),
			"muteVideo" to "true",
		)
		if (AdLog.getLevel() == Level.ALL) {
			callParams["verboseLogging"] = "true"
		}

		if (FyberSdkInitializer.getGender() != null) {
			callParams["gender"] = FyberSdkInitializer.getGender().toString()
		}

		UsPrivacyUtil.applyToInneractive(callParams)

		val adSpot = InneractiveAdSpotManager.get().createSpot()
		val controller = InneractiveFullscreenUnitController()

		adSpot.addUnitController(controller)

		val inneractiveAdRequest = InneractiveAdRequest(spotId)

		logDebug("Creating adRequest with spotId: $spotId")
		adSpot.setRequestListener(object : InneractiveAdSpot.RequestListener {
			override fun onInneractiveFailedAdRequest(p0: InneractiveAdSpot?, errorCode: InneractiveErrorCode?) {
				logDebug(AdLogger.getCallbackName("errorCode: $errorCode"))
				val errorMessage = "RequestFailed with message: $errorCode"
				adSpot.destroy()
				// Destroys the spot before reporting; the first argument is true only for NO_FILL
				// and false for every other error code.
				onFailure2(errorCode == InneractiveErrorCode.NO_FILL, errorMessage)
			}

			override fun onInneractiveSuccessfulAdRequest(p0: InneractiveAdSpot?) {
				logDebug(AdLogger.getCurrentCallbackName())
				// A successful request can still leave the spot unready, which is reported as a
				// failure with false after the spot is destroyed.
				if (adSpot.isReady) {
					logDebug("onAdLoaded and Ready")
					onAdLoaded2(FyberShowAdStep(adInfo, this@InneractiveFullscreenProvider, controller, activity, adSpot))
				} else {
					adSpot.destroy()
					onFailure2(false, "AdLoaded but adSpot NOT Ready.")
				}
			}

		})
		adSpot.requestAd(inneractiveAdRequest)
		// Logging runs right after requestAd starts, so it can come before the request callbacks.
		AdLogger.logAdRequest(adInfo, callParams, SdkProvider.FyberSDK)
	}

	override fun requiresCurrentActivity(): Boolean = true

	/**
	 * Attaches the Fyber event listener. Impressions that carry impression data record the creative id
	 * and the price before the impression is tracked.
	 */
	fun attachEventsListener(controller: InneractiveFullscreenUnitController) {
		// Called from FyberShowAdStep.load, so the listener is set on the controller just before
		// show, not when the ad loads.
		controller.eventsListener = object : InneractiveFullscreenAdEventsListenerWithImpressionData() {
			override fun onAdImpression(spot: InneractiveAdSpot?, impressionData: ImpressionData?) {
				logDebug(AdLogger.getCurrentCallbackName())
				impressionData?.let {
					adInfo2.clickThroughUrl = impressionData.creativeId
					// The pricing value is scaled by 1000 into videoDuration; a pricing value of
					// 0.25 gives 250f.
					adInfo2.videoDuration = 1000f * it.pricing.value.toFloat()
				}

				logDebug("onAdImpression with impressionData creativeId: ${adInfo2.clickThroughUrl} RTP: ${adInfo2.videoDuration}")

				trackImpression(adInfo2)
			}

			override fun onAdImpression(spot: InneractiveAdSpot?) {
				logDebug(AdLogger.getCurrentCallbackName())

				trackImpression(adInfo2)
			}

			override fun onAdClicked(spot: InneractiveAdSpot?) {
				logDebug(AdLogger.getCurrentCallbackName())

				this@InneractiveFullscreenProvider.onAdClicked()
			}

			override fun onAdDismissed(spot: InneractiveAdSpot?) {
				logDebug(AdLogger.getCurrentCallbackName())

				onAdHide()

				// Clears the shared static activity so the finished ad activity is no longer held,
				// then destroys the spot.
				heldActivity = null

				spot?.destroy()
			}

			override fun onAdEnteredErrorState(spot: InneractiveAdSpot?, adDisplayError: InneractiveUnitController.AdDisplayError?) {
				logDebug(AdLogger.getCallbackName("adDisplayError: $adDisplayError"))
			}

			override fun onAdWillCloseInternalBrowser(spot: InneractiveAdSpot?) {
				logDebug(AdLogger.getCurrentCallbackName())
			}

			override fun onAdWillOpenExternalApp(spot: InneractiveAdSpot?) {
				logDebug(AdLogger.getCurrentCallbackName())
			}
		}
	}

	private fun trackImpression(adInfo: AdResponse) {
		// Both impression callbacks and every video progress report reach here; this early return
		// keeps only the first.
		if (impressionHandled) return

		impressionHandled = true

		AdUtils.show(HorizontalPosition.RIGHT, adInfo.renderTime)

		onAdShow()

		// Picks up the Fyber fullscreen activity once it has had time to come to the front
		ThreadUtils2.postToMainDelayed({captureFullscreenActivity()}, 500L)
	}

	private class FyberShowAdStep(
		private val adInfo: AdResponse,
		private val provider: InneractiveFullscreenProvider,
		private val controller: InneractiveFullscreenUnitController,
		private val activity: Activity?,
		private val adSpot: InneractiveAdSpot,
	) : BaseAdHandle() {

		/**
		 * Expiry follows the spot's readiness rather than a timer.
		 */
		override fun isExpired(): Boolean = !adSpot.isReady

		override fun getAd(): AdResponse = adInfo

		/**
		 * This performs the show: it attaches listeners, adds the video content controller when
		 * needed, then calls controller.show with the activity passed to loadAd, which may be
		 * null.
		 */
		override fun load() {
			provider.attachEventsListener(controller)

			if (provider.isInterstitialVideo) {
				val fullscreenVideoContentController = InneractiveFullscreenVideoContentController()
				fullscreenVideoContentController.eventsListener = FyberVideoContentListener(provider, adInfo)

				controller.addContentController(fullscreenVideoContentController)
			}

			controller.show(activity)
			provider.logDebug("showAd")
		}

		private class FyberVideoContentListener(
			private val provider: InneractiveFullscreenProvider,
			private val adInfo: AdResponse,
		) : VideoContentListener {

			override fun onCompleted() {
				provider.logDebug(AdLogger.getCurrentCallbackName())
			}

			override fun onPlayerError() {
				provider.logDebug(AdLogger.getCurrentCallbackName())
			}

			/**
			 * For video ads a progress report can be the first impression signal to arrive.
			 */
			override fun onProgress(i: Int, i1: Int) {
				provider.logDebug(AdLogger.getCallbackName("$i $i1"))
				provider.trackImpression(adInfo)
			}

		}
	}

	/**
	 * State here is static, so the held activity is shared by all provider instances.
	 */
	companion object {
		@SuppressLint("StaticFieldLeak")
		private var currentActivity: Activity? = null

		@get:JvmStatic
		var heldActivity: Activity?
			get() = currentActivity
			set(value) {
				currentActivity = value
			}

		/**
		 * Stores the current activity if it is the Fyber fullscreen ad activity.
		 */
		private fun captureFullscreenActivity() {
			val activity = AdManager.getConfig().activity
			// Reads the config's activity 500 ms after the impression; if another activity is in
			// front at that moment, nothing is stored.
			if (activity is InneractiveFullscreenAdActivity) {
				currentActivity = activity
			}
		}
	}
}
