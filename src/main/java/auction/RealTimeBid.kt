/*
 * Forwards every auction callback to one private AuctionNotifier, so the win, the loss and the bid
 * price all come from the response the notifier last received.
 */
package auction

import ad.fetch2.AuctionLock
import ads.AdResponse

/**
 * Bid which delegates its win and loss notifications to an [AuctionNotifier].
 */
abstract class RealTimeBid : AbstractAuctionBid(), BidCallback {
  private val notifier: AuctionNotifier = AuctionNotifier()

  override fun onRequestSuccess(requestHashCode: String, adInfo: AdResponse) {
    notifier.handleRequestSuccess(requestHashCode, adInfo)
  }

  override fun fireWin(lock: AuctionLock) {
    notifier.fireWinNotification(lock)
  }

  override fun getBidValue(): Float {
    return notifier.bidPrice
  }

  override fun notifyLoss(winningBidPrice: Float, belowFloor: Boolean) {
    notifier.fireLossNotification(winningBidPrice, belowFloor)
  }

  override fun start(adInfo: AdResponse, lock: AuctionLock) {
    // Real-time mode makes handleRequestSuccess only set a log prefix, leaving the win
    // notification to fireWin.
    notifier.enableRealTime()
    request(adInfo, lock)
  }
}
