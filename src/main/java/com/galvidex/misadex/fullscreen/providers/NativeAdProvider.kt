/*
 * Loads a Google native ad with the raw track id as the ad unit and passes the loaded ad on,
 * wrapped in an AdViewHolder. Clicks and impressions from the listener reach the provider's
 * onAdClicked and markShown, and load failures reach onFailure2. The other listener callbacks only
 * log. After loadAd is called, the request parameters are logged with the Google SDK tag.
 */
package com.galvidex.misadex.fullscreen.providers

import android.app.Activity
import app.ads.CommaList
import app.ads3.GoogleSdkInitializer
import ads.AdResponse
import ads.core.AdManagerUtils
import ads.google.GoogleRequestParamHelper
import provider.AbstractAdProvider
import ad.types.SdkProvider
import misadex.support.AdLogger
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdLoader
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.nativead.NativeAdOptions
import com.galvidex.misadex.fetcher.implementors.common.helper.AdViewHolder
import com.galvidex.misadex.managers.AdManager

/**
 *
 * Request ads from google sdk
 */

class NativeAdProvider : AbstractAdProvider(AbstractAdProvider.nativeType()) {
    override fun startProviderRequest(activity: Activity, multiPartTrackId: CommaList, adInfo: AdResponse) {
        GoogleSdkInitializer.initialize()
        // The whole raw id is used as the ad unit here, while AppOpenProvider takes only the last
        // part.
        val placementId = multiPartTrackId.raw
        val request = GoogleRequestParamHelper.addRdpToAdRequest(
                AdManagerUtils.createRequestBuilder(adInfo, logTag)
        ).build()
        AdLoader.Builder(AdManager.getConfig().context.applicationContext, placementId)
                .forNativeAd {
                    // Readiness is reported only if and when AdViewHolder runs this Runnable, not
                    // at the moment the ad loads.
                    onNativeAdLoaded(AdViewHolder(it, Runnable { notifyAdReady() }))
                }
                .withAdListener(object : AdListener() {
                    override fun onAdClicked() {
                        logDebug(AdLogger.getCurrentCallbackName())
                        this@NativeAdProvider.onAdClicked()
                    }

                    override fun onAdClosed() {
                        logDebug(AdLogger.getCurrentCallbackName())
                    }

                    // The first onFailure2 argument is true only for error code 3.
                    override fun onAdFailedToLoad(adError: LoadAdError) {
                        logDebug(AdLogger.getCallbackName("adError: ${adError.message}"))
                        onFailure2(adError.code == 3,
                                "Failed to load with code : ${adError.code} message : ${adError.message}")
                    }

                    override fun onAdImpression() {
                        logDebug(AdLogger.getCurrentCallbackName())
                        markShown()
                    }

                    // This load callback only logs, because the loaded ad reaches the provider
                    // through forNativeAd above.
                    override fun onAdLoaded() {
                        logDebug(AdLogger.getCurrentCallbackName())
                    }

                    override fun onAdOpened() {
                        logDebug(AdLogger.getCurrentCallbackName())
                    }
                })
                .withNativeAdOptions(NativeAdOptions.Builder()
                        .setAdChoicesPlacement(NativeAdOptions.ADCHOICES_TOP_LEFT)
                        .build())
                .build()
                .loadAd(request)
        // This map is built only for the log and is not part of the ad request.
        val params = HashMap<String, String>()
        params["trackId"] = placementId
        params["appMuted"] = "true"
        GoogleRequestParamHelper.addRdpToParams(params)
        GoogleRequestParamHelper.addCoppaFlag(params)
        AdLogger.logAdRequest(adInfo, params, SdkProvider.GoogleSDK)
    }
}
