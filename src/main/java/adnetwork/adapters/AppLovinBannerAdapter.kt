/*
 * Wraps an AppLovin banner or MREC view as an auction adapter. createAd stores the placement from
 * the track id, then blocks until the main thread has started SDK initialization if it was not
 * already done. requestAd posts loadAd to the main thread, but only while the SDK reports itself
 * initialized. The adapter is its own load, click and display listener, so the SDK callbacks set
 * the loaded flag and report readiness, impressions, clicks and errors to the auction base.
 * destroy detaches the listeners and drops the view; after that, getView returns null and
 * getLogTag returns an empty string.
 */
package adnetwork.adapters

import ad.api.AdContext
import ad.types.AdFormat
import ad.types.SdkProvider
import misadex.support.AdEventHelper
import misadex.support.AdLogger
import misadex.support.ThreadUtils2
import android.view.View
import app.ads.CommaList
import auction.AuctionAdapterBase
import com.applovin.sdk.AppLovinAd
import com.applovin.sdk.AppLovinAdClickListener
import com.applovin.sdk.AppLovinAdDisplayListener
import com.applovin.sdk.AppLovinAdLoadListener
import com.applovin.sdk.AppLovinErrorCodes
import com.galvidex.misadex.fetcher.implementors.common.helper.AppLovinCustomAdView
import com.galvidex.misadex.managers.AdManager
import com.galvidex.misadex.store.MisaDexPreferences
import com.galvidex.misadex.store.MisaDexStore

/**
 * Applovin Banner Adapter class for MisaDex
 */
class AppLovinBannerAdapter : AuctionAdapterBase(), AppLovinAdLoadListener, AppLovinAdClickListener, AppLovinAdDisplayListener {

    /**
     * Taken from multiPartTrackId.last in createAd. A null track id leaves this null, and loadAd
     * then creates no view.
     */
    private var placementId: String? = null
    private var adView: AppLovinCustomAdView? = null
    /**
     * Only adReceived sets this, and nothing in this class resets it, so isLoaded stays true even
     * after destroy.
     */
    private var loaded: Boolean = false

    /**
     * Load Ad from Main Thread
     */
    private fun loadAd() {
        val currentPlacementId = placementId
        // Any source config other than BANNER is requested as an MREC, which the adFormat extra
        // below also records.
        val isBanner: Boolean = adInfo.sourceConfig == AdFormat.BANNER

        val context = AdManager.getConfig().context
        // No view is created when the placement is null. context!! throws if the config has no
        // context.
        val adView = currentPlacementId?.let { AppLovinCustomAdView.create(it, isBanner, context!!) }
        if (adView != null) {
            logDebug("RequestAd")

            // These extras are only logged with the request through AdLogger; none of them is
            // passed to the view.
            val extras = mutableMapOf<String, String?>("placementId" to currentPlacementId, "adFormat" to (if (isBanner) "BANNER" else "MREC"),
                    "isMuted" to "true", "isLocationCollectionEnabled" to "true",
                    "isAgeRestrictedUser" to "false", "doNotSell" to "false")

            adView.setListeners(this, this, this)
            adView.loadNextAd()
            // The view is stored only after the load starts; getView and getLogTag read it.
            this.adView = adView

            if (MisaDexStore.getInstance().isVerboseLogging)
                extras["verboseLogging"] = "true"

            AdLogger.logAdRequest(adInfo, extras, SdkProvider.AppLovinSDK)
            // The adapter is marked as requested only after the load has started and the request
            // has been logged.
            markRequested()
        } else {
            logError("Unable to acquire lock - another ad request is in progress")
        }
    }

    /**
     * Request Ad from Main Thread
     */
    override fun requestAd() {
        // If the SDK is still not initialized at this point, the request is only logged as an
        // error and no load is posted.
        if (AdManager.getImpressionTracker().isSdkInitialized(SdkProvider.AppLovinSDK))  {
            ThreadUtils2.postToMain {
                requestAdFromMainThread(this)
            }
        } else {
            logError("SDK not initialized.Not requesting ad.")
        }
    }

    override fun adReceived(ad: AppLovinAd) {
        logDebug(AdLogger.getCurrentCallbackName())
        // loaded is set before onAdReady so isLoaded already returns true to whoever is
        // notified.
        loaded = true
        onAdReady()
    }

    override fun failedToReceiveAd(errorCode: Int) {
        // Look at AppLovinErrorCodes.java for list of error codes.
        logDebug(AdLogger.getCallbackName("error: $errorCode"))
        // The second argument is true only for AppLovin's NO_FILL code; every other code is
        // reported with false.
        reportError("Ad failed to load with errorCode: $errorCode", errorCode == AppLovinErrorCodes.NO_FILL)
        // A failed load tears the view down at once, so getView returns null afterwards.
        destroy()
    }

    override fun adDisplayed(ad: AppLovinAd) {
        logDebug(AdLogger.getCallbackName("SDK Impression Reported."))
        onImpression()
    }

    override fun adHidden(ad: AppLovinAd) {
        logDebug(AdLogger.getCurrentCallbackName())
    }

    override fun adClicked(ad: AppLovinAd) {
        logDebug(AdLogger.getCurrentCallbackName())
        // A click is passed on as trackAdDisplay with adInfo and a null second argument.
        AdEventHelper.trackAdDisplay(adInfo, null)
    }

    override fun createAd(adContext: AdContext?, adSettings: MisaDexPreferences?, multiPartTrackId: CommaList?) {
        logDebug("CreateAd")
        placementId = multiPartTrackId?.last

        // createAd does not return until the initialization check has run on the main thread.
        ThreadUtils2.runOnMainBlocking {
            ensureSdkInitialized(this)
        }
    }

    override fun getView(): View? = adView

    override fun isLoaded(): Boolean = loaded

    override fun setPaused(isVisible: Boolean) {
        logDebug("onVisibilityChanged isVisible=$isVisible")
    }

    override fun destroy() {
        logDebug("destroy")
        adView?.clearListeners()
        adView = null
    }

    override fun getLogTag(): String {
        val hash = adView?.hashCode()
        // For a view whose hash is 1234, the tag is "[AppLovinAdViewHash=1234] "; with no view it
        // is empty.
        return if (hash == null) "" else "[AppLovinAdViewHash=$hash] "
    }

    companion object {

        private fun ensureSdkInitialized(adapter: AppLovinBannerAdapter) {
            val sdkHandler = AdManager.getImpressionTracker()

            if (!sdkHandler.isSdkInitialized(SdkProvider.AppLovinSDK)) {
                adapter.logError("SDK not initialized. Starting initialization on demand.")
                AdManager.getImpressionTracker().configure(SdkProvider.AppLovinSDK)
            }
        }

        private fun requestAdFromMainThread(adapter: AppLovinBannerAdapter) {
            adapter.loadAd()
        }
    }

}
