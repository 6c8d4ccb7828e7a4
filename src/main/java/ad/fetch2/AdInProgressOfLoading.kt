package ad.fetch2

import ads.AdResponse

/**
 * Data class to hold information for an ad in progress of loading.
 */
data class AdInProgressOfLoading(
    val requestMadeInParallel: Boolean,
    val isBidRequestOnly: Boolean,
    val requestSemaphore: AuctionLock,
    val validationSemaphore: AuctionLock,
    val adInfo: AdResponse,
    var loadCallbackReceived: Boolean = false,
)
