package ad.fetch2

import ads.AdResponse
import auction.BidCallback

/**
 * Data class used to hold together the BidCallback along with the loaded AdResponse
 */
data class BidLoaded(
    val bidRequestImplementor: BidCallback,
    val adInfo: AdResponse,
    val minDisplayTimePriceReductionFactor: Float
)
