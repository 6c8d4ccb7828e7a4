/*
 * Loads a Google Mobile Ads interstitial for one track id and connects its callbacks to the
 * AbstractInterstitialProvider lifecycle. loadAd initializes the SDK, builds a request with the
 * RDP setting and starts an asynchronous load. On success it sets the paid-event and full-screen
 * callbacks, then hands onAdLoaded2 a handle that shows the ad. On failure it reports through
 * onFailure2. The request parameters are logged right after the load starts, before any callback
 * can fire.
 */
package com.galvidex.misadex.fullscreen.providers

import misadex.support.AdUtils
import ad.HorizontalPosition
import android.app.Activity
import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.FullScreenContentCallback
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.interstitial.InterstitialAd
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback
import com.galvidex.misadex.fullscreen.decorator.FullScreenOverlay
import app.ads.CommaList
import ads.core.AdManagerUtils
import interstitial.AbstractInterstitialProvider
import ads.AdResponse
import ads.google.GoogleRequestParamHelper
import app.ads3.GoogleSdkInitializer
import misadex.support.AdEventHelper
import misadex.support.AdLogger
import ad.types.SdkProvider

/**
 * Google Ad Manager interstitial provider built on the Google Mobile Ads `InterstitialAd`.
 */
class GoogleInterstitialProvider : AbstractInterstitialProvider(createDefaultTracker()) {
	override fun loadAd(currentActivity: Activity, multiPartTrackId: CommaList, adInfo: AdResponse) {
		GoogleSdkInitializer.initialize()

		val trackId = multiPartTrackId.raw

		val tag = logTag
		val request = GoogleRequestParamHelper.addRdpToAdRequest(
			AdManagerUtils.createRequestBuilder(adInfo, tag)
		).build()

		// Callbacks arrive later; the handle given to onAdLoaded2 only calls show, so both
		// listeners below are in place before any full-screen event can fire.
		InterstitialAd.load(currentActivity, trackId, request, object : InterstitialAdLoadCallback() {
			override fun onAdLoaded(interstitialAd: InterstitialAd) {
				logDebug(AdLogger.getCurrentCallbackName())
				// Uses the provider's adInfo property, whereas the showed callback below writes to
				// the adInfo argument of loadAd.
				interstitialAd.setOnPaidEventListener { paidEvent ->
					AdEventHelper.reportPaidEvent(this@GoogleInterstitialProvider.adInfo, paidEvent)
				}

				interstitialAd.fullScreenContentCallback = object : FullScreenContentCallback() {
					override fun onAdClicked() {
						logDebug(AdLogger.getCurrentCallbackName())
						this@GoogleInterstitialProvider.onAdClicked()
					}

					override fun onAdDismissedFullScreenContent() {
						logDebug(AdLogger.getCurrentCallbackName())
						onAdHide()
					}

					override fun onAdFailedToShowFullScreenContent(adError: AdError) {
						logDebug(AdLogger.getCallbackName("adError: $adError"))
						logInfo("onAdFailedToShowFullScreenContent with adError: $adError")
						onShowFailed()
					}

					override fun onAdImpression() {
						logDebug(AdLogger.getCurrentCallbackName())
						// The ad is marked shown on the impression callback, not on the
						// showed-content callback.
						markShown()
					}

					override fun onAdShowedFullScreenContent() {
						logDebug(AdLogger.getCurrentCallbackName())
						val response = interstitialAd.responseInfo
						// Stores the Google response id in clickThroughUrl before the overlay
						// receives adInfo.
						adInfo.clickThroughUrl = response.responseId

						AdUtils.show(HorizontalPosition.RIGHT, adInfo.renderTime)
						FullScreenOverlay.showOverlay(adInfo)
						onAdShow()
					}
				}

				onAdLoaded2(createHandle {
					logDebug("showAd")
					interstitialAd.show(currentActivity)
				})
			}

			override fun onAdFailedToLoad(loadAdError: LoadAdError) {
				logDebug(AdLogger.getCallbackName("loadAdError: ${loadAdError.message}"))
				// Only error code 3 passes true as the first argument to onFailure2.
				val shouldRetry = loadAdError.code == 3
				onFailure2(shouldRetry, "Failed to load with code : ${loadAdError.code} message : ${loadAdError.message}")
			}
		})

		// This map exists only for logging; none of these values are attached to the request built
		// above.
		val callParams = HashMap<String, String>()
		callParams["trackId"] = trackId
		callParams["appMuted"] = "true"
		GoogleRequestParamHelper.addRdpToParams(callParams)
		GoogleRequestParamHelper.addCoppaFlag(callParams)
		AdLogger.logAdRequest(adInfo, callParams, SdkProvider.GoogleSDK)
	}

	override fun requiresCurrentActivity(): Boolean = true
}
