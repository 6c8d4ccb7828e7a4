/*
 * Connects an AppLovin interstitial to the shared full-screen ad flow. checkRequest runs first: if
 * the SDK is not initialized, it triggers configuration and refuses; otherwise it creates a helper
 * for the current activity on the main thread. startProviderRequest then wires load, display and
 * click listeners to that helper and loads an ad for the zone in the track id. A received ad
 * becomes an AppLovinAdResult, whose load call shows it. The helper is released on load failure,
 * hide, timeout or destroy, or when the handle is no longer available.
 */
package com.galvidex.misadex.fullscreen.providers

import misadex.support.AdUtils
import ad.HorizontalPosition
import android.app.Activity
import app.ads.CommaList
import com.applovin.sdk.AppLovinAd
import com.applovin.sdk.AppLovinAdDisplayListener
import com.applovin.sdk.AppLovinAdLoadListener
import com.applovin.sdk.AppLovinSdk
import com.galvidex.misadex.fullscreen.providers.helper.AppLovinInterstitialHelper
import com.galvidex.misadex.managers.AdManager
import com.galvidex.misadex.store.MisaDexStore
import ad.api.BaseAdHandle
import misadex.support.AdLogger
import misadex.support.ThreadUtils2
import ads.AdResponse
import ad.types.SdkProvider
import app.ads.fullscreen.AbstractFullscreenAd

class AppLovinInterstitialProvider : AbstractFullscreenAd() {
    companion object

    /**
     * Set by checkRequest, used by startProviderRequest and the log tag, and cleared by
     * releaseInterstitialAd.
     */
    private var interstitialAd: AppLovinInterstitialHelper? = null

    private fun createAdHandle(adInfo: AdResponse, appLovinCustomInterstitialAd: AppLovinInterstitialHelper, appLovinAd: AppLovinAd): BaseAdHandle {
        return AppLovinAdResult(adInfo, appLovinCustomInterstitialAd, appLovinAd, this)
    }

    private fun handleAdClick(appLovinAd: AppLovinAd?) {
        logDebug(AdLogger.getCurrentCallbackName())
        onAdClicked()
    }

    /**
     * Holds the provider, so destroying the handle, or finding it unavailable, releases the
     * provider's helper.
     */
    class AppLovinAdResult(private val adInfo: AdResponse,
                           private val appLovinCustomInterstitialAd: AppLovinInterstitialHelper,
                           private val appLovinAd: AppLovinAd,
                           private val outer: AppLovinInterstitialProvider) : BaseAdHandle() {
        override fun getAd(): AdResponse = adInfo

        /**
         * The base handle decides availability; this only adds the release once it answers false.
         */
        override fun isAvailable(): Boolean {
            return super.isAvailable().also {
                if (!it) {
                    outer.releaseInterstitialAd()
                }
            }
        }

        override fun load() {
            // This displays the interstitial ad
            appLovinCustomInterstitialAd.getDialog().showAndRender(appLovinAd)
        }

        override fun destroy() {
            outer.releaseInterstitialAd()
        }
    }

    /**
     * Clears our instance of the interstitial ad.
     */
    private fun releaseInterstitialAd() {
        // Listeners are cleared before the field is dropped; if the field is already null, nothing
        // happens.
        interstitialAd?.clearListeners()
        interstitialAd = null
    }

    /**
     * Make sure the status is correct before making a request to the Ad SDK.
     */
    override fun checkRequest(adInfo: AdResponse, currentActivity: Activity?, multiPartTrackId: CommaList): Boolean {

        val sdkProvider = SdkProvider.AppLovinSDK
        if (!AdManager.getImpressionTracker().isSdkInitialized(sdkProvider)) {
            logDebug("SDK Not Initialized.")
            adInfo.setErrorMessage("SDK Not Initialized.")

            // The SDK is not ready, so we try to initialize it again.
            ThreadUtils2.runOnMainBlocking {
                AdManager.getImpressionTracker().configure(sdkProvider)
            }

            // The request fails even when configure succeeds; only a later request can use the
            // SDK.
            return false
        }

        // Acquired on the main thread. Null when there is no current activity to show it in.
        ThreadUtils2.runOnMainBlocking {
            interstitialAd = currentActivity?.let { AppLovinInterstitialHelper.create2(it) }
        }
        return (interstitialAd != null).also {
            if (!it) {
                adInfo.setErrorMessage("Unable to create the interstitial - no current activity.")
            }
            logDebug("canRequestAd returns $it")
        }
    }

    override fun startProviderRequest(currentActivity: Activity?, multiPartTrackId: CommaList, adInfo: AdResponse) {
        logDebug("RequestAd")

        // The zone id is the last entry of the track list, and it is also logged as placementId.
        val zoneId = multiPartTrackId.last
        // The listeners capture this local copy, so they keep using this helper even after the
        // field is cleared.
        val interstitialAd = this.interstitialAd
        if (interstitialAd == null) {
            onFailure2(false, "InterstitialAd is null in requestAd")
            return
        }

        // Only feeds the log call at the end, which is why verboseLogging can still be added after
        // loading starts.
        val parameters =
            mutableMapOf(
                "placementId" to zoneId,
                "isMuted" to "true",
                "isLocationCollectionEnabled" to "true",
                "isAgeRestrictedUser" to "false",
                "doNotSell" to "false"
                )

        interstitialAd.setListeners(object : AppLovinAdLoadListener {

            override fun adReceived(appLovinAd: AppLovinAd) {
                logDebug(AdLogger.getCurrentCallbackName())
                onAdLoaded2(createAdHandle(adInfo, interstitialAd, appLovinAd))
            }

            override fun failedToReceiveAd(errorCode: Int) {
                logDebug(AdLogger.getCallbackName("error: $errorCode"))
                // The first argument is true only for error code 204; the helper is released after
                // the failure is reported.
                onFailure2(errorCode == 204, "AdFailed to load with errorCode: $errorCode")

                releaseInterstitialAd()
            }
        }, object : AppLovinAdDisplayListener {
            override fun adDisplayed(appLovinAd: AppLovinAd) {
                logDebug(AdLogger.getCurrentCallbackName())

                AdUtils.show(HorizontalPosition.RIGHT, adInfo.renderTime)

                onAdShow()
            }

            override fun adHidden(appLovinAd: AppLovinAd) {
                logDebug(AdLogger.getCurrentCallbackName())

                onAdHide()

                releaseInterstitialAd()
            }
        }, { appLovinAd -> handleAdClick(appLovinAd) })

        // The helper is the SDK's load listener, so results arrive through the listeners set
        // above.
        AppLovinSdk.getInstance(currentActivity).adService.loadNextAdForZoneId(zoneId, interstitialAd)

        if (MisaDexStore.getInstance().isVerboseLogging) {
            parameters["verboseLogging"] = "true"
        }

        AdLogger.logAdRequest(adInfo, parameters, SdkProvider.AppLovinSDK)
    }

    /**
     * Clears the helper after the base timeout handling; a new checkRequest must create another
     * one.
     */
    override fun onTimeout() {
        super.onTimeout()
        releaseInterstitialAd()
    }

    /**
     * Tags logs with the helper's hash so that lines from one request can be matched; empty when
     * no helper is held.
     */
    override fun getLogTag(): String =
        interstitialAd?.hashCode()?.let { "[AppLovinInterstitialAdHash=$it] " } ?: ""

}
