/*
 * Keeps one bid of type T for a full-screen ad and routes auction results to subclasses. recordBid
 * stores the bid and its value, then releases the lock. fireWin later passes the stored bid to
 * onBidReady, or fails if no bid was recorded. notifyLoss marks the ad unfilled and calls
 * onBidLost.
 */
package app.ads.fullscreen

import ads.AdResponse
import auction.BidCallback
import ad.fetch2.AuctionLock
import ad.types.AdFillStatus

abstract class BidAdBase<T> : AbstractFullscreenAd(), BidCallback {
    private var bid: T? = null
    private var bidValue = 0f

    override fun getBidValue(): Float = bidValue

    abstract fun onBidReady(bid: T)

    abstract fun onBidLost(bid: T)

    fun recordBid(bid: T, bidValue: Float) {
        this.bid = bid
        this.bidValue = bidValue
        getAdInfo2()?.setVideoDuration(bidValue)
        logDebug("onSuccessfulBid bidValue=$bidValue")
        releaseLock()
    }

    override fun fireWin(lock: AuctionLock) {
        setCallback(lock)
        if (bid == null) {
            onFailure2(true, "Bid is Null!")
        } else {
            onBidReady(bid!!)
        }
    }

    override fun notifyLoss(bidValue: Float, isUnderFloor: Boolean) {
        // The status changes only if the ad has not timed out. The message tells an under-floor
        // bid from a lost auction.
        getAdInfo2()?.setStatusIfNotTimedOut(AdFillStatus.UNFILLED)
        getAdInfo2()?.setErrorMessage(if (isUnderFloor) "Bid under floorPrice" else "Bid lost auction")
        if (bid != null) {
            onBidLost(bid!!)
        }
    }

    override fun start(adInfo: AdResponse, lock: AuctionLock) {
        onRequest(adInfo, lock, true)
    }
}
