/*
 * Keeps one bid and its value for an auction participant. start stores the response and lock and
 * marks loading. A subclass then calls onSuccessfulBid, which records the bid, reports its value
 * and releases the lock. fireWin later hands that stored bid to onBidReady. notifyLoss marks the
 * response unfilled and passes the bid to onBidLost.
 */
package auction

import ad.fetch2.AuctionLock
import ads.AdResponse
import ad.types.AdFillStatus

/**
 * This class is responsible for managing the lifecycle of a bid offer.
 */
abstract class AbstractBid<T> : BaseBid(), BidCallback {
  private var adLoaded = false
  private var bid: T? = null
  private var bidValue = 0f

  fun cancelLoad() {
    setLoaded(false)
  }

  protected val isAdLoaded: Boolean
    get() = adLoaded

  protected abstract fun setLoaded(loaded: Boolean)

  abstract fun onBidReady(bid: T)

  open fun onBidLost(bid: T) {}

  fun onSuccessfulBid(bid: T, bidValue: Float) {
    this.bid = bid
    this.bidValue = bidValue
    notifyBidValue(bidValue)
    logDebug("onSuccessfulBid bidValue=$bidValue")
    // Throws if neither start nor fireWin has set the lock yet.
    lock!!.release()
  }

  override fun fireWin(lock: AuctionLock) {
    this.lock = lock
    if (bid == null) {
      reportError("Bid is Null!", false)
    } else {
      onBidReady(bid!!)
    }
  }

  override fun getBidValue(): Float {
    return bidValue
  }

  override fun notifyLoss(winningBidPrice: Float, belowFloor: Boolean) {
    adInfo?.setStatusIfNotTimedOut(AdFillStatus.UNFILLED)
    adInfo?.setErrorMessage(if (belowFloor) "Bid under floorPrice" else "Bid lost auction")
    bid?.let { onBidLost(it) }
  }

  override fun start(adInfo: AdResponse, lock: AuctionLock) {
    this.adInfo = adInfo
    this.lock = lock
    adLoaded = true
    setLoaded(true)
  }
}
