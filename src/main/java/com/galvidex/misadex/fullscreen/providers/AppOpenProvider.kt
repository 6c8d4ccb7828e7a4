/*
 * Loads a Google app-open ad for the last part of the track id and, once it loads, wires its
 * paid-event and full-screen callbacks into the provider's lifecycle calls. A successful load
 * hands onAdLoaded2 a handle whose action shows the ad on AdManager's current activity, so the ad
 * is shown later and only through that handle. Load failures go to onFailure2. After the load
 * call, the request parameters are logged with the Google SDK tag.
 */
package com.galvidex.misadex.fullscreen.providers

import android.app.Activity
import app.ads.CommaList
import app.ads3.GoogleSdkInitializer
import misadex.support.AdUtils
import ad.HorizontalPosition
import ads.AdResponse
import ads.core.AdManagerUtils
import ads.google.GoogleRequestParamHelper
import provider.AbstractAdProvider
import ad.types.SdkProvider
import misadex.support.AdEventHelper
import misadex.support.AdLogger
import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.FullScreenContentCallback
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.appopen.AppOpenAd
import com.galvidex.misadex.fullscreen.decorator.FullScreenOverlay
import com.galvidex.misadex.managers.AdManager

/**
 *
 * Request ads from google sdk
 */

class AppOpenProvider : AbstractAdProvider(AbstractAdProvider.appOpenType()) {
    override fun startProviderRequest(activity: Activity, multiPartTrackId: CommaList, adInfo: AdResponse) {
        GoogleSdkInitializer.initialize()
        // Only the last part of the multi-part id is used as the placement, while NativeAdProvider
        // uses the raw id instead.
        val placementId = multiPartTrackId.last
        AppOpenAd.load(
                AdManager.getConfig().context.applicationContext,
                placementId,
                GoogleRequestParamHelper.addRdpToAdRequest(
                        AdManagerUtils.createRequestBuilder(adInfo, logTag)
                ).build(),
                1,
                object: AppOpenAd.AppOpenAdLoadCallback() {
                    override fun onAdLoaded(appOpenAd: AppOpenAd) {
                        logDebug(AdLogger.getCurrentCallbackName())
                        appOpenAd.setOnPaidEventListener {
                            // Paid events are reported against the provider's adInfo property. The
                            // other callbacks use the adInfo parameter, which shadows that
                            // property inside this object.
                            AdEventHelper.reportPaidEvent(this@AppOpenProvider.adInfo, it)
                        }
                        appOpenAd.fullScreenContentCallback = object: FullScreenContentCallback() {
                            override fun onAdClicked() {
                                logDebug(AdLogger.getCurrentCallbackName())
                                this@AppOpenProvider.onAdClicked()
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
                                // The ad is marked as shown by the impression callback, not by the
                                // show callback.
                                markShown()
                            }

                            override fun onAdShowedFullScreenContent() {
                                logDebug(AdLogger.getCurrentCallbackName())
                                // The response id is stored in the click-through URL field, the
                                // same field where VungleInterstitialProvider stores its creative
                                // id.
                                adInfo.setClickThroughUrl(appOpenAd.responseInfo.responseId)
                                AdUtils.show(HorizontalPosition.RIGHT, adInfo.getRenderTime())
                                FullScreenOverlay.showOverlay(adInfo)
                                onAdShow()
                            }
                        }
                        // createHandle wraps the show call, so nothing is displayed until the
                        // handle's action runs. The activity is read from AdManager at that
                        // moment, not taken from the activity passed to this method.
                        this@AppOpenProvider.onAdLoaded2(createHandle {
                            logDebug("showAd")
                            appOpenAd.show(AdManager.getCurrentActivity())
                        })
                    }

                    override fun onAdFailedToLoad(adError: LoadAdError) {
                        logDebug(AdLogger.getCallbackName("loadAdError: ${adError.message}"))
                        // The first onFailure2 argument is true only for error code 3.
                        onFailure2(
                            adError.code == 3,
                            "Failed to load with code : ${adError.code} message : ${adError.message}"
                        )
                    }
                }
        )
        // These parameters only feed the request log and are not attached to the ad request built
        // above.
        val params = HashMap<String, String>()
        params["trackId"] = placementId
        params["appMuted"] = "true"
        GoogleRequestParamHelper.addRdpToParams(params)
        GoogleRequestParamHelper.addCoppaFlag(params)
        AdLogger.logAdRequest(adInfo, params, SdkProvider.GoogleSDK)
    }
}
