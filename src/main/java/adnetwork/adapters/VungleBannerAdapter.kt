/*
 * Loads Vungle native ads as banners or, when isBanner is false, as MREC-size units, and forwards
 * their callbacks to the bid base class. createAd blocks on the main thread to store placementId
 * and to start SDK initialization if needed. requestAd then creates a NativeAd and loads it once
 * its guard checks pass. The load callbacks report readiness or errors, and onAdLoaded,
 * onAdFailedToLoad and onTimeout release the shared adLock, which is one of two CacheHolder caches
 * chosen by isBanner.
 */
package adnetwork.adapters

import android.content.Context
import app.ads.CommaList
import app.ads3.VungleSdkInitializer
import app.cache.CacheHolder
import com.galvidex.misadex.managers.AdManager
import com.galvidex.misadex.store.MisaDexPreferences
import com.vungle.ads.BannerAdSize
import com.vungle.ads.BaseAd
import com.vungle.ads.NativeAd
import com.vungle.ads.NativeAdListener
import com.vungle.ads.VungleAds
import com.vungle.ads.VungleError
import ad.types.SdkProvider
import ads.lock.AdLock
import misadex.support.AdEventHelper
import misadex.support.AdLogger
import misadex.support.ThreadUtils2
import auction.BaseBid
import ad.api.AdContext

class VungleBannerAdapter constructor(private val isBanner: Boolean) : BaseBid(), NativeAdListener {
    private var bannerAd: NativeAd? = null
    private var placementId: String? = null

    /**
     * A getter, so each access reads the chosen cache again instead of a stored copy.
     */
    private val adLock: AdLock
        get() = if (isBanner) CacheHolder.secondCache else CacheHolder.fourthCache

    private fun loadBannerAd(placement: String, context: Context) {
        logDebug("LoadAd")
        // size is used only in the logged map; the NativeAd itself is built from just the context
        // and the placement.
        val size = if (isBanner) BannerAdSize.BANNER else BannerAdSize.VUNGLE_MREC
        val ad = NativeAd(context, placement)
        this.bannerAd = ad

        ad.apply {
            adOptionsPosition = 1
            // The listener is set before load so that every load callback reaches this adapter.
            adListener = this@VungleBannerAdapter
            load()
            AdLogger.logAdRequest(adInfo, mapOf(
                    "ccpa" to VungleSdkInitializer.isCcpaOptedIn.toString(),
                    "coppa" to "false",
                    "appId" to VungleSdkInitializer.appId,
                    "adSize" to size.sizeName,
                    "placementId" to (placement),
                    "adOptionsPosition" to adOptionsPosition.toString()
            ), SdkProvider.VungleSDK)
        }
    }

    /**
     * Null until loadBannerAd has run.
     */
    override fun getSelf(): NativeAd? {
        return bannerAd
    }

    override fun requestAd() {
        logDebug("RequestAd")
        // Each failed check logs a warning and returns without loading or calling markRequested;
        // the activity from the bid base is preferred over AdManager's.
        if (VungleAds.isInitialized()) {
            val placement = placementId
            if (placement != null) {
                var currentActivity = getCurrentActivity()
                if (currentActivity == null) {
                    currentActivity = AdManager.getCurrentActivity()
                }

                if (currentActivity != null) {
                    if (adLock.isLocked) {
                        loadBannerAd(placement, currentActivity)
                        markRequested()
                    } else {
                        logWarning("Unable to acquire lock - another ad request is in progress.")
                    }
                } else {
                    logWarning("Failed to load ad! topActivity is null.")
                }
            } else {
                logWarning("No placementId.")
            }
        } else {
            logWarning("SDK not initialized. Not requesting ad.")
        }
    }

    override fun onTimeout() {
        logDebug("onTimeout called")
        // The lock is released before super.onTimeout runs.
        adLock.release()
        super.onTimeout()
    }

    override fun onAdClicked(baseAd: BaseAd) {
        logDebug(AdLogger.getCallbackName("placementId: ${baseAd.placementId}, creativeId: ${baseAd.creativeId}"))
        AdEventHelper.trackAdDisplay(adInfo, null)
    }

    override fun onAdEnd(baseAd: BaseAd) {
        logDebug(AdLogger.getCallbackName("placementId: ${baseAd.placementId}, creativeId: ${baseAd.creativeId}"))
    }

    override fun onAdFailedToLoad(baseAd: BaseAd, adError: VungleError) {
        val msg = "placementId ${baseAd.placementId}, creativeId: ${baseAd.creativeId}, adError: ${adError.errorMessage}"
        logDebug(AdLogger.getCallbackName(msg))
        // The second argument is true only when adError.code equals 10001.
        reportError("AdLoadError: $msg, errorCode ${adError.code}", 10001 == adError.code)
        // Release the lock on the main thread once loading has failed.
        ThreadUtils2.postToMain { adLock.release() }
    }

    override fun onAdFailedToPlay(baseAd: BaseAd, adError: VungleError) {
        logDebug(AdLogger.getCallbackName("placementId: ${baseAd.placementId}, creativeId: ${baseAd.creativeId}"))
    }

    /**
     * onImpression is forwarded to the base class only from this callback.
     */
    override fun onAdImpression(baseAd: BaseAd) {
        logDebug(AdLogger.getCallbackName("placementId: ${baseAd.placementId}, creativeId: ${baseAd.creativeId}"))
        onImpression()
    }

    override fun onAdLeftApplication(baseAd: BaseAd) {
        logDebug(AdLogger.getCallbackName("placementId: ${baseAd.placementId}, creativeId: ${baseAd.creativeId}"))
    }

    override fun onAdLoaded(baseAd: BaseAd) {
        logDebug(AdLogger.getCallbackName("placementId: ${baseAd.placementId}, creativeId: ${baseAd.creativeId}"))
        val bAd = bannerAd
        // Stored before the identity check, so a callback for another ad still overwrites
        // clickThroughUrl.
        adInfo.clickThroughUrl = baseAd.creativeId
        // Reference check against the latest ad from loadBannerAd; a mismatch returns early and
        // leaves the lock held.
        if (bAd == baseAd) {
            logDebug("Saved creativeId = ${adInfo.clickThroughUrl}")
            // Whether canPlayAd returns true or false, the lock release below still runs.
            if (baseAd.canPlayAd()) {
                onAdReady()
            } else {
                reportError("AdLoadError vungleAd.canPlayAd() return false", false)
            }
        } else {
            logError("[onAdLoaded] NativeAd != ad.")
            return
        }
        // The current ad has finished loading, so the lock is released.
        adLock.release()
    }

    override fun onAdStart(baseAd: BaseAd) {
        logDebug(AdLogger.getCallbackName("placementId: ${baseAd.placementId}, creativeId: ${baseAd.creativeId}"))
    }

    override fun createAd(connector: AdContext, adSettings: MisaDexPreferences, multiPartTrackId: CommaList?) {
        logDebug("CreateAd")
        // This blocks until the main thread finishes, so placementId is set before createAd
        // returns.
        ThreadUtils2.runOnMainBlocking {
            // Null when the track list is null, which makes requestAd log "No placementId." and
            // stop.
            placementId = multiPartTrackId?.last

            val sdkProvider = SdkProvider.VungleSDK
            if (!AdManager.getImpressionTracker().isSdkInitialized(sdkProvider)) {
                logWarning("Sdk not initialized. Starting initialization on demand.")
                // Initialization only starts here. requestAd still refuses to request until VungleAds
                // reports that it is initialized.
                AdManager.getImpressionTracker().configure(sdkProvider)
            } else {
                logDebug("Sdk is initialized, moving forward to request loading an ad")
            }
        }
    }
}
