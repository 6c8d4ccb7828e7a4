/*
 * Loads and plays a Vungle interstitial while holding the lock that CacheHolder.firstCache
 * provides. canRequest refuses the request when the Vungle SDK is not yet initialized and starts
 * its setup instead. startProviderRequest then creates the ad with this class as its listener and
 * calls load. On load, a handle built around the ad is passed to onAdLoaded2, and the SDK
 * callbacks map to the provider's show, hide, click, impression and failure calls.
 */
package com.galvidex.misadex.fullscreen.providers

import android.app.Activity
import app.ads.CommaList
import app.ads.fullscreen.AbstractFullscreenAd
import app.ads3.VungleSdkInitializer
import app.cache.CacheHolder
import misadex.support.AdUtils
import ad.HorizontalPosition
import ad.api.BaseAdHandle
import ad.types.SdkProvider
import ads.AdResponse
import ads.lock.AdLock
import misadex.support.AdLogger
import misadex.support.ThreadUtils2
import com.galvidex.misadex.managers.AdManager
import com.vungle.ads.AdConfig
import com.vungle.ads.BaseAd
import com.vungle.ads.InterstitialAd
import com.vungle.ads.VungleError
import com.vungle.ads.InterstitialAdListener

/**
 * Receives the Vungle SDK callbacks through InterstitialAdListener. The load-failure, end and
 * timeout paths, plus unplayable or discarded handles, release the shared lock from requestLock().
 */
class VungleInterstitialProvider : AbstractFullscreenAd(), InterstitialAdListener {
    /**
     * This field is replaced on every startProviderRequest. The handle built in onAdLoaded wraps
     * whichever ad the field holds at that moment.
     */
    private var interstitialAd: InterstitialAd? = null

    override fun canRequest(adInfo: AdResponse): Boolean {
        val sdkProvider = SdkProvider.VungleSDK
        if (!AdManager.getImpressionTracker().isSdkInitialized(sdkProvider)) {
            logDebug("SDK Not Initialized. Starting initialization on demand.")
            adInfo.setErrorMessage("SDK Not Initialized.")
            // Setup runs on the main thread and this call waits for it. The method still returns
            // false, so this request is refused and only a later call can pass the check.
            ThreadUtils2.runOnMainBlocking { initSdk(sdkProvider) }
            return false
        }
        val canLoadAd = requestLock().isLocked.apply {
            if (!this) {
                adInfo.setErrorMessage("Unable to acquire lock - another ad request is in progress.")
            }
        }
        logDebug("canRequestAd returns $canLoadAd")
        return canLoadAd
    }

    override fun startProviderRequest(activity: Activity, multiPartTrackId: CommaList, adInfo: AdResponse) {
        val placementId = multiPartTrackId.last
        // The orientation value 2 is also written to the request log below, so change both
        // together.
        val adConfig = AdConfig().apply { setAdOrientation(2) }
        interstitialAd = InterstitialAd(AdManager.getConfig().context.applicationContext, placementId, adConfig).apply {
            setAdListener(this@VungleInterstitialProvider)
            load()
        }
        AdLogger.logAdRequest(adInfo, mapOf(
            "ccpa" to VungleSdkInitializer.isCcpaOptedIn.toString(),
            "coppa" to "false",
            "appId" to VungleSdkInitializer.appId,
            "adOrientation" to 2.toString(),
            "placementId" to placementId
        ), SdkProvider.VungleSDK)
    }

    override fun onTimeout() {
        super.onTimeout()
        requestLock().release()
    }

    override fun onAdClicked(baseAd: BaseAd) {
        logDebug(AdLogger.getCallbackName("placementId: ${baseAd.placementId}, creativeId: ${baseAd.creativeId}"))
        onAdClicked()
    }

    override fun onAdEnd(baseAd: BaseAd) {
        logDebug(AdLogger.getCallbackName("placementId: ${baseAd.placementId}, creativeId: ${baseAd.creativeId}"))
        onAdHide()
        requestLock().release()
    }

    override fun onAdFailedToLoad(baseAd: BaseAd, adError: VungleError) {
        val errorData = "placementId: ${baseAd.placementId}, creativeId: ${baseAd.creativeId}, adError: ${adError.errorMessage}"
        logDebug(AdLogger.getCallbackName(errorData))
        // The first onFailure2 argument is true only for error code 10001; every other code passes
        // false.
        onFailure2(adError.code == 10001, "AdLoadError: $errorData, errorCode: ${adError.code}")
        requestLock().release()
    }

    /**
     * Play failures always pass false as the first onFailure2 argument, whatever the error code.
     */
    override fun onAdFailedToPlay(baseAd: BaseAd, adError: VungleError) {
        logDebug(AdLogger.getCallbackName("placementId: ${baseAd.placementId}, creativeId: ${baseAd.creativeId}, adError: ${adError.errorMessage}"))
        onFailure2(false, "AdPlayError: placementId: ${baseAd.placementId}, creativeId: ${baseAd.creativeId}, adError: ${adError.errorMessage}, errorCode: ${adError.code}")
        requestLock().release()
    }

    override fun onAdImpression(baseAd: BaseAd) {
        logDebug(AdLogger.getCallbackName("placementId: ${baseAd.placementId}, creativeId: ${baseAd.creativeId} SDK Impression Reported"))
        markShown()
    }

    override fun onAdLeftApplication(baseAd: BaseAd) {
        logDebug(AdLogger.getCallbackName("placementId: ${baseAd.placementId}, creativeId: ${baseAd.creativeId}"))
    }

    override fun onAdLoaded(baseAd: BaseAd) {
        logDebug(AdLogger.getCallbackName("placementId: ${baseAd.placementId}, creativeId: ${baseAd.creativeId}"))
        // The creative id is stored in adInfo2 before the playability check, so it is kept even
        // when the ad is then rejected.
        adInfo2.setClickThroughUrl(baseAd.creativeId)
        logDebug("Saved creativeId=${adInfo2.getClickThroughUrl()}")
        with(interstitialAd) {
            // An ad that is null, or that reports it cannot play, takes the else branch, which
            // fails the request and frees the lock.
            if (this?.canPlayAd() == true) {
                logDebug("AdLoaded, can play Vungle interstitialAd")
                onAdLoaded2(
                    object : BaseAdHandle() {
                        override fun getAd(): AdResponse = this@VungleInterstitialProvider.adInfo2
                        // Whenever the base class reports the handle as unavailable, this check
                        // also releases the lock. The result is returned unchanged.
                        override fun isAvailable() = super.isAvailable().apply {
                            if (!this) {
                                requestLock().release()
                            }
                        }
                        // Expiry is checked again on each call through the ad's canPlayAd, so the
                        // handle counts as expired as soon as the ad can no longer play.
                        override fun isExpired() = !canPlayAd()
                        // Running the handle's load starts playback of the ad rather than loading
                        // anything.
                        override fun load() {
                            logDebug("ShowingAd, call interstitialAd.playAd")
                            play()
                        }
                        override fun destroy() {
                            requestLock().release()
                        }
                    }
                )
            } else {
                onFailure2(false, "Ad can't be played")
                requestLock().release()
            }
        }
    }

    override fun onAdStart(baseAd: BaseAd) {
        logDebug(AdLogger.getCallbackName("placementId: ${baseAd.placementId}, creativeId: ${baseAd.creativeId}"))
        // Display bookkeeping runs when the ad starts, while markShown waits for onAdImpression.
        AdUtils.show(HorizontalPosition.RIGHT, adInfo2.renderTime)
        onAdShow()
    }

    /**
     * The lock is looked up in CacheHolder on every call rather than stored. Each check and
     * release therefore acts on the object held there at that time.
     */
    private fun requestLock(): AdLock = CacheHolder.firstCache

    private fun initSdk(sdkProvider: SdkProvider) {
        AdManager.getImpressionTracker().configure(sdkProvider)
    }
}
