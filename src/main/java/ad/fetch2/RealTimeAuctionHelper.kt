package ad.fetch2

import ads.AdResponse
import ad.types.AdFormat
import ad.types.AdNetworkType
import app.misadex.log.AdLog
import com.galvidex.misadex.managers.AdManager

/**
 * Utility class providing functionality to support real time auction.
 */
object RealTimeAuctionHelper {

    @JvmStatic
    val minDisplayTimeMillis: Int
        get() = ParallelBidder.maxBids

    /**
     * Calculates Min Display Time Price Reduction factor for making ads lottery look more attractive when there are
     * ads items which were recently shown (within the last minimum display time).
     *
     * the reduction factor should have a lower bound for not entirely killing the ads which were
     * recently shown. but this lower bound should be relatively low to still keep ads rotation quick.
     *
     * if the last ad was shown 2 seconds ago (2000 ms) and the minimum display time was 15000 ms (15 seconds),
     * then the factor will be 2000/15000 which is 0.13 roughly (assuming there is no cap to it)
     *
     * @param isDisplayTimePriceReductionEnabled if true, feature is enabled; otherwise [1.0f] is returned.
     * @param minDisplayTimeMillis the minimum duration between ad items displays in milliseconds.
     * @return the factor to use to reduce the ad bid price.
     */
    @JvmStatic
    fun calculateReductionFactor(
        isDisplayTimePriceReductionEnabled: Boolean,
        minDisplayTimeMillis: Long
    ): Float {
        // Read once, so the checks and the ratio below use the same value.
        val lastRefreshTime = AdManager.getLastRefreshTime()
        // check if conditions are met to apply a bid price reduction factor
        if (!isDisplayTimePriceReductionEnabled ||
            lastRefreshTime < 1L || // negative difference and values equal to 0
            lastRefreshTime >= minDisplayTimeMillis // lastRefreshTime is in between [0, minDisplayTime)
        ) {
            // 1.0 leaves the bid unchanged when runAuction multiplies by it. A
            // minDisplayTimeMillis of zero or less always ends here, so the division below never
            // divides by zero.
            return 1.0f
        }

        val reductionFactorLowerBound = 0.25f
        // Example: 2000 of 15000 gives 0.133, which is raised to 0.25. 12000 of 15000 gives 0.8. A
        // reduced result always lies in [0.25, 1).
        val factor = lastRefreshTime * 1.0f / minDisplayTimeMillis

        return maxOf(factor, reductionFactorLowerBound)
    }

    /**
     * Select the most rewarding ads from the provided [adList] in accordance with the Real Time Auction algorithm.
     *
     * If the [adList] is not empty the [AdResponse]s are selected relying on the following rules:
     * - Skip if it's not cached
     * - Skip if it's not interstitial
     * - Skip if its [AdNetworkType] is not supported
     * - For each [AdNetworkType] find the most rewarding ad based on the highest [AdResponse.getCurrentVolume] in the group
     * - Finally, remove the most rewarding [AdResponse] per [AdNetworkType] from [adList], mark it and return it
     *
     * @param adList the [List] of [AdResponse] from which the winning [AdResponse] is selected.
     * @param supportForDynamicFloorOnly if true, only networks supporting a dynamic floor are considered.
     * @return the a [List] containing the most rewarding [AdResponse] per [AdNetworkType].
     */
    @JvmStatic
    fun selectAdsForAuction(adList: MutableList<AdResponse>, supportForDynamicFloorOnly: Boolean = false): List<AdResponse> {
        // Each network keeps at most one ad. On equal currentVolume, the earliest ad in adList
        // wins, because maxByOrNull keeps the first maximum.
        val winners = adList
            .filter { it.isCached } // only looking at cached ads
            .filter { it.isInterstitial } // only looking at interstitial ads
            .filter { supportsAdNetwork(it.request, supportForDynamicFloorOnly) } // only looking at supported networks
            .groupBy { it.request }
            .mapValues { it.value.maxByOrNull { adResponse -> adResponse.currentVolume } }
            .values.filterNotNull()

        // This changes the caller's list. Winners are removed, so later selections over the same
        // list skip them.
        adList.removeAll(winners)

        winners.forEach {
            it.isRewarded = true
            it.retryCount = 1
        }
        return winners
    }

    /**
     * Run a mini auction by using the prices from the various networks. Immediately notifies the losers and
     * returns the winner.
     *
     * @param loadedBids the [List] containing all the ads from the various ad networks.
     * @return the winning [BidLoaded].
     */
    @JvmStatic
    fun runAuction(loadedBids: List<BidLoaded>): BidLoaded? {
        // Applying floor pricing
        val floorValidatedBids = mutableListOf<BidLoaded>()
        for (bid in loadedBids) {
            val currentRTP = bid.bidRequestImplementor.getBidValue()
            val floorPrice = bid.adInfo.currentVolume
            // A bid of zero or less loses even when the floor is zero or negative. A NaN bid fails
            // both comparisons and also loses.
            if (!(currentRTP >= floorPrice && currentRTP > 0f)) {
                bid.bidRequestImplementor.notifyLoss(floorPrice, true)
                logAuction(
                    bid.adInfo.sourceConfig,
                    "Bid['${bid.adInfo.request.type}'] lower than floorPrice, " +
                            "marking as lost, floorPrice=$floorPrice RTP=$currentRTP"
                )
            } else {
                floorValidatedBids.add(bid)

                val reductionFactor = bid.minDisplayTimePriceReductionFactor
                // The adjusted price is logged only when a reduction applies, meaning a factor
                // below 1.
                val adjustedRTPText = if (reductionFactor < 1f)
                    "reductionFactor=$reductionFactor adjustedRTP=${currentRTP * reductionFactor}"
                else ""
                logAuction(
                    bid.adInfo.sourceConfig,
                    "Bid['${bid.adInfo.request.type}'] will enter Auction with RTP=$currentRTP $adjustedRTPText"
                )
            }
        }

        // Ranked by bid times reduction factor. Example: 10 × 0.25 = 2.5 loses to 3 × 1.0. Ties go
        // to the earlier bid. An empty list gives null.
        val auctionWinner = floorValidatedBids.maxByOrNull {
            it.bidRequestImplementor.getBidValue() * it.minDisplayTimePriceReductionFactor
        }
        // This is 0 when no bid passed the floor. The loop below then has nothing to notify.
        val adjustedAuctionWinnerRTP = auctionWinner?.let { bid ->
            bid.bidRequestImplementor.getBidValue() * bid.minDisplayTimePriceReductionFactor
        } ?: 0f

        // Let losers know the price that they need to beat
        for (bid in floorValidatedBids) {
            // Data-class equality is used here, so any other BidLoaded with identical fields is
            // skipped too.
            if (bid == auctionWinner) continue
            // Scales the winning adjusted price back to this bid's raw price, never below its own
            // floor. Example: winner 3.0, floor 1.0, factor 0.25 gives max(1.0, 3.0) / 0.25 =
            // 12.0.
            val referenceRealtimePrice =
                maxOf(bid.adInfo.currentVolume, adjustedAuctionWinnerRTP) / bid.minDisplayTimePriceReductionFactor
            bid.bidRequestImplementor.notifyLoss(referenceRealtimePrice, false)
        }

        return auctionWinner
    }

    /**
     * Defines whether a supplied [AdNetworkType] is supported by the real Time auction.
     */
    @JvmStatic
    fun supportsAdNetwork(adNetwork: AdNetworkType, supportForDynamicFloorOnly: Boolean): Boolean {
        // Dynamic-floor mode admits only these three Google types and never consults the general
        // list below.
        if (supportForDynamicFloorOnly) {
            return when (adNetwork) {
                AdNetworkType.GoogleAdExchange,
                AdNetworkType.GoogleSdkHybrid,
                AdNetworkType.GoogleAppOpen -> true

                else -> false
            }
        }

        return when (adNetwork) {
            AdNetworkType.InMobi,
            AdNetworkType.VASTInMobi,
            AdNetworkType.InMobiApiNativeOpenRTB,
            AdNetworkType.MobileFuseApiStaticOpenRTB,
            AdNetworkType.OpenxApiStatic,
            AdNetworkType.PubmaticApiNative,
            AdNetworkType.PubmaticApiStatic,
            AdNetworkType.TaboolaApiNativeOpenRTB,
            AdNetworkType.RubiconApi,
            AdNetworkType.SmaatoApiNativeOpenRTB,
            AdNetworkType.SmaatoApiStaticOpenRTB,
            AdNetworkType.VASTSmaatoOpenRTB,
            AdNetworkType.VerveApiStatic,
            AdNetworkType.VASTVerve,
            AdNetworkType.VrtcalApiStatic,
            AdNetworkType.VASTVrtcal,
            AdNetworkType.VASTOpenx,
            AdNetworkType.VrtcalApiNative,
            AdNetworkType.VASTRubicon,
            AdNetworkType.IndexExchangeStatic,
            AdNetworkType.VASTPubmatic,
            AdNetworkType.Amazon,
            AdNetworkType.AmazonVideo,
            AdNetworkType.Facebook -> true

            else -> false
        }
    }

    @JvmStatic
    fun isSupportedAdType(adType: AdFormat): Boolean {
        return adType == AdFormat.BANNER ||
                adType == AdFormat.RECT ||
                adType == AdFormat.FULL_SCREEN ||
                adType == AdFormat.APP_OPEN
    }

    /**
     * The prefix marks every auction message in the per-ad-type log.
     */
    private fun logAuction(adType: AdFormat, message: String) {
        AdLog.debugLogByAdType(adType, "[RealTimeAuction] $message")
    }
}
