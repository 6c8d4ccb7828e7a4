/*
 * Loads one banner or rectangle by bid, then fetch. createAd keeps the slot id; requestAd posts
 * loadAd to the main thread, which builds the view and its listener, then sends a bid request
 * sized for the format. The bid callback reports the price and either fetches the ad into the view
 * or reports an error, and the view listener then sets loaded and calls onAdReady. destroy
 * releases the view on the main thread.
 */
package networks

import ad.api.AdContext
import ad.types.AdDimensions
import ad.types.AdFormat
import ads.google.UsPrivacyUtil
import android.view.View
import app.ads.CommaList
import app.ads3.AmazonSdkInitializer
import auction.AuctionAdapterBase
import bidding.AmazonBidRequest
import com.amazon.device.ads.AdError
import com.amazon.device.ads.DTBAdBannerListener
import com.amazon.device.ads.DTBAdCallback
import com.amazon.device.ads.DTBAdRequest
import com.amazon.device.ads.DTBAdResponse
import com.amazon.device.ads.DTBAdSize
import com.amazon.device.ads.DTBAdView
import com.amazon.device.ads.SDKUtilities
import com.galvidex.misadex.managers.AdManager
import com.galvidex.misadex.store.MisaDexPreferences
import misadex.support.AdEventHelper
import misadex.support.AdLogger
import misadex.support.ThreadUtils2

/**
 * Loads an Amazon banner or rect through a bid: the bid is fetched into the ad view when its price
 * reaches the floor, as for the Amazon interstitial. The track id's last entry is the slot id.
 */
class AmazonAdapter : AuctionAdapterBase() {
    private var slotId: String? = null
    private var adView: DTBAdView? = null
    private var loaded = false

    override fun createAd(context: AdContext, prefs: MisaDexPreferences, trackIds: CommaList) {
        AmazonSdkInitializer.initialize()
        // loadAd skips the request when this is null or empty.
        slotId = trackIds.last
    }

    override fun requestAd() {
        ThreadUtils2.postToMain { loadAd() }
    }

    private fun loadAd() {
        val slot = slotId
        // Returns before markRequested, so a missing slot sends no bid.
        if (slot.isNullOrEmpty()) {
            skipRequest("slotId is null")
            return
        }
        // Any format other than BANNER takes the rect width and the HTML rect height.
        val isBanner = adInfo.sourceConfig == AdFormat.BANNER
        val width = if (isBanner) AdDimensions.bannerAdWidth else AdDimensions.lrecAdWidth
        val height = if (isBanner) AdDimensions.bannerAdHeight else AdDimensions.lrecAdHeightHtml

        val view = DTBAdView(AdManager.getConfig().context, object : DTBAdBannerListener {
            override fun onAdLoaded(view: View?) {
                logDebug(AdLogger.getCurrentCallbackName())
                // loaded turns true only here, once the view reports the ad; a fetched bid alone
                // leaves isLoaded false.
                loaded = true
                onAdReady()
            }

            override fun onAdFailed(view: View?) {
                logDebug(AdLogger.getCurrentCallbackName())
                reportError("Ad failed to load", false)
            }

            override fun onAdLeftApplication(view: View?) {
                logDebug(AdLogger.getCurrentCallbackName())
            }

            override fun onAdOpen(view: View?) {
                logDebug(AdLogger.getCurrentCallbackName())
            }

            override fun onAdClosed(view: View?) {
                logDebug(AdLogger.getCurrentCallbackName())
            }

            override fun onAdClicked(view: View?) {
                logDebug(AdLogger.getCurrentCallbackName())
                // A click calls AdEventHelper.trackAdDisplay, as EventTracker.openUrl does for its
                // clicks.
                AdEventHelper.trackAdDisplay(adInfo, null)
            }

            override fun onImpressionFired(view: View?) {
                logDebug(AdLogger.getCurrentCallbackName())
                onImpression()
            }
        })
        // Stored before the bid is sent, so getView and destroy reach the view while the bid is
        // pending.
        adView = view

        val adSize = DTBAdSize(width, height, slot)
        UsPrivacyUtil.applyToDtbAdSize(adSize)
        val loader = DTBAdRequest()
        loader.setSizes(adSize)
        loader.loadAd(object : DTBAdCallback {
            override fun onFailure(adError: AdError) {
                logDebug(AdLogger.getCallbackName("adError: $adError"))
                // Only the SDK's NO_FILL code passes true; every other bid error passes false.
                reportError("Bid failed with error code: " + adError.code, adError.code == AdError.ErrorCode.NO_FILL)
            }

            override fun onSuccess(dtbAdResponse: DTBAdResponse) {
                logDebug(AdLogger.getCurrentCallbackName())
                val bidPrice = AmazonBidRequest.getBidPrice(dtbAdResponse, adInfo.sourceConfig)
                // The price is reported before the floor check, so rejected bids are reported too.
                notifyBidValue(bidPrice)
                // With floor 0.5, a bid of 0.6 fetches, 0.4 reports with true, and 0 reports with
                // false; a floor of 0 fetches even a bid of 0.
                val floorPrice = adInfo.currentVolume
                // A floor of zero or below skips the price check, so any bid is fetched. Otherwise
                // a bid below the floor is rejected as no fill, and a bid without a price fails.
                when {
                    floorPrice <= 0 || (bidPrice > 0 && bidPrice >= floorPrice) ->
                        view.fetchAd(SDKUtilities.getBidInfo(dtbAdResponse))
                    bidPrice > 0 -> reportError("AdPrice lower than FloorPrice", true)
                    else -> reportError(
                        "Failed to get the Amazon bid price from pricePoint: " + SDKUtilities.getPricePoint(dtbAdResponse),
                        false
                    )
                }
            }
        })
        // Runs once the bid request is sent, whatever its outcome.
        markRequested()
    }

    override fun isLoaded(): Boolean = loaded

    override fun getView(): View? = adView

    override fun setPaused(isVisible: Boolean) {
        logDebug("VisibilityChanged visible: $isVisible")
    }

    override fun destroy() {
        // The view is destroyed on the main thread.
        ThreadUtils2.postToMain {
            // adView is cleared, so a second destroy finds null and does nothing; loaded is not
            // reset.
            adView?.destroy()
            adView = null
        }
    }
}
