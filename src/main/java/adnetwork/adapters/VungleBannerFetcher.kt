/*
 * Loads a Vungle banner or MREC for one auction slot and exposes its view. createAd stores the
 * placement id and, blocking on the main thread, starts SDK setup if needed. requestAd then checks
 * the SDK state, the placement, an activity and the shared request lock before loadBannerAd
 * creates a BannerAd with this object as its listener. onAdLoaded accepts the result only if it is
 * playable, is the same object that was requested and has a view, then calls onAdReady. Failed
 * loads, rejected results and destroy all release the shared lock.
 */
package adnetwork.adapters

import android.content.Context
import android.view.View
import ad.api.AdContext
import ad.types.SdkProvider
import misadex.support.AdEventHelper
import misadex.support.AdLogger
import misadex.support.ThreadUtils2
import ads.lock.AdLock
import app.ads.CommaList
import app.ads3.VungleSdkInitializer
import app.cache.CacheHolder
import auction.AuctionAdapterBase
import com.galvidex.misadex.managers.AdManager
import com.galvidex.misadex.store.MisaDexPreferences
import com.vungle.ads.BannerAd
import com.vungle.ads.BannerAdListener
import com.vungle.ads.BannerAdSize
import com.vungle.ads.BannerView
import com.vungle.ads.BaseAd
import com.vungle.ads.VungleAds
import com.vungle.ads.VungleError

/**
 * Acts as its own BannerAdListener, so every SDK callback for the loaded ad arrives in the
 * overrides below.
 */
class VungleBannerFetcher(private val isBanner: Boolean) : AuctionAdapterBase(), BannerAdListener {

    private var placementId: String? = null
    private var bannerView: BannerView? = null
    private var bannerAd: BannerAd? = null

    /**
     * Read from CacheHolder on each access, so all instances share the same lock object.
     */
    private val requestLock: AdLock get() = CacheHolder.secondCache

    override fun createAd(context: AdContext?, settings: MisaDexPreferences?, config: CommaList?) {
        logDebug("CreateAd")
        // Uses the last entry of the config. A null config leaves the placement id null, and
        // requestAd then only logs a warning.
        this.placementId = config?.last
        // Waits on the main thread until SDK setup has been started before returning.
        ThreadUtils2.runOnMainBlocking { initSdkAndLoad() }
    }

    /**
     * If any precondition fails, the method logs a warning and returns without loading or marking
     * the request.
     */
    override fun requestAd() {
        logDebug("RequestAd")

        if (VungleAds.isInitialized()) {
            val placementId = this.placementId
            if (placementId != null) {
                // Falls back to the activity from the global config when there is no current
                // activity.
                val activity = currentActivity ?: AdManager.getConfig().activity
                if (activity != null) {
                    if (requestLock.isLocked) {
                        loadBannerAd(placementId, activity)
                        markRequested()
                    } else {
                        logWarning("Unable to acquire lock - another ad request is in progress.")
                    }
                } else {
                    logWarning("Failed to load ad! topActivity is null.")
                }
            } else logWarning("No PlacementId.")
        } else {
            logWarning("SDK not initialized. Not requesting ad.")
        }
    }

    /**
     * Finishes the ad, detaches the listener and clears both references. The lock is released only
     * if an ad had been created.
     */
    override fun destroy() {
        logDebug("DestroyAd")
        val vungleBannerAd = bannerAd
        if (vungleBannerAd != null) {
            logDebug("destroy() vungleBanner.finishAd()")
            vungleBannerAd.finishAd()
            vungleBannerAd.setAdListener(null)
            bannerAd = null
            bannerView = null

            requestLock.release()
        }
    }

    override fun setPaused(isVisible: Boolean) {
        logDebug("onVisibilityChanged visible: $isVisible")
    }

    override fun getView(): View? {
        return bannerView
    }

    /**
     * Loaded means a banner view was accepted in onAdLoaded.
     */
    override fun isLoaded(): Boolean {
        return bannerView != null
    }

    override fun onAdClicked(vungleAd: BaseAd) {
        this.logDebug(
            AdLogger.getCallbackName(
                "placementId: " + vungleAd.placementId + ", creativeId: " + vungleAd.creativeId
            )
        )
        AdEventHelper.trackAdDisplay(adInfo, null)
    }

    override fun onAdEnd(vungleAd: BaseAd) {
        this.logDebug(
            AdLogger.getCallbackName(
                "placementId: " + vungleAd.placementId + ", creativeId: " + vungleAd.creativeId
            )
        )
    }

    /**
     * Reports the failure with the placement, creative and SDK error text, then frees the lock so
     * that another request can run.
     */
    override fun onAdFailedToLoad(vungleAd: BaseAd, adError: VungleError) {
        val subErrorMessage =
            "placementId: " + vungleAd.placementId + ", creativeId: " + vungleAd.creativeId + ", adError: " + adError.errorMessage
        this.logDebug(AdLogger.getCallbackName(subErrorMessage))
        val errorMessage = "AdLoadError: $subErrorMessage, errorCode: ${adError.code}"
        // The second reportError argument is true only for error code 10001.
        val fatal = adError.code == 10001
        this.reportError(errorMessage, fatal)

        requestLock.release()
    }

    override fun onAdFailedToPlay(vungleAd: BaseAd, adError: VungleError) {
        this.logDebug(
            AdLogger.getCallbackName(
                "placementId: " + vungleAd.placementId + ", creativeId: " + vungleAd.creativeId + ", adError: " + adError.errorMessage
            )
        )
    }

    override fun onAdImpression(vungleAd: BaseAd) {
        this.logDebug(
            AdLogger.getCallbackName(
                "placementId: " + vungleAd.placementId + ", creativeId: " + vungleAd.creativeId + " SDK_Impression_Reported"
            )
        )
        onImpression()
    }

    override fun onAdLeftApplication(vungleAd: BaseAd) {
        this.logDebug(
            AdLogger.getCallbackName(
                "placementId: " + vungleAd.placementId + ", creativeId: " + vungleAd.creativeId
            )
        )
    }

    /**
     * The creative id is stored on adInfo.clickThroughUrl before any checks run.
     */
    override fun onAdLoaded(vungleAd: BaseAd) {
        this.logDebug(
            AdLogger.getCallbackName(
                "placementId: " + vungleAd.placementId + ", creativeId: " + vungleAd.creativeId
            )
        )

        adInfo.clickThroughUrl = vungleAd.creativeId
        logDebug("Saved creativeId=${adInfo.title}")
        if (vungleAd.canPlayAd()) {
            // The callback must refer to the same BannerAd created in loadBannerAd. Any other ad,
            // or an ad that is not a banner, is reported as an error and the lock is released.
            val vungleBannerAd = vungleAd as? BannerAd
            if (vungleBannerAd != bannerAd) {
                this.reportError("vungleBannerAd is different than requested", false)
                requestLock.release()
            } else {
                // A missing view is reported and the lock released; otherwise the view is kept and
                // onAdReady is called.
                val vungleBannerView = vungleBannerAd?.getBannerView()
                if (vungleBannerView != null) {
                    bannerView = vungleBannerView
                    onAdReady()
                } else {
                    reportError("vungleBannerView is null", false)
                    requestLock.release()
                }
            }
        } else {
            reportError("AdLoadError vungleAd.canPlayAd() returns false", false)
            requestLock.release()
        }
    }

    override fun onAdStart(vungleAd: BaseAd) {
        this.logDebug(
            AdLogger.getCallbackName(
                "placementId: " + vungleAd.placementId + ", creativeId: " + vungleAd.creativeId
            )
        )
    }

    /**
     * When the impression tracker reports that the SDK is not initialized, configure starts setup.
     * No ad is requested here.
     */
    private fun initSdkAndLoad() {
        if (!AdManager.getImpressionTracker().isSdkInitialized(SdkProvider.VungleSDK)) {
            this.logWarning("SDK not initialized. Starting initialization on demand.")
            AdManager.getImpressionTracker().configure(SdkProvider.VungleSDK)
        } else {
            logDebug("SDK is initialized, moving forward to request loading an ad")
        }
    }

    /**
     * Uses the banner size when isBanner is true and the MREC size otherwise.
     */
    private fun loadBannerAd(placementId: String, appContext: Context) {
        logDebug("LoadAd")
        val bannerSize: BannerAdSize =
            if (isBanner) BannerAdSize.BANNER else BannerAdSize.VUNGLE_MREC

        val ad = BannerAd(appContext, placementId, bannerSize)
        bannerAd = ad

        // The listener is set before load() is called, so the load callbacks reach this object.
        ad.setAdListener(this)
        ad.load()
        val response = adInfo
        // Logs the request parameters. The "coppa" value is always reported as "false".
        AdLogger.logAdRequest(
            response,
            mapOf(
                "ccpa" to VungleSdkInitializer.isCcpaOptedIn.toString(),
                "coppa" to "false",
                "appId" to VungleSdkInitializer.appId,
                "adSize" to bannerSize.sizeName,
                "placementId" to placementId
            ),
            SdkProvider.VungleSDK
        )
    }
}
