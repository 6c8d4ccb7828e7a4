package auction

import ad.fetch2.AuctionLock
import ads.AdResponse

/**
 * A participant in an auction that is told whether its bid won or lost.
 */
interface BidCallback : AuctionParticipant {
  /**
   * Starts processing an ad response in preparation for the auction to complete.
   * @param adInfo an ad response
   * @param lock the Auction-wide lock.
   */
  fun start(adInfo: AdResponse, lock: AuctionLock)

  /**
   * Fires the win.
   * @param lock The Auction-wide lock.
   */
  fun fireWin(lock: AuctionLock)

  /**
   * Called when the auction is lost.
   * @param winningBidPrice The winning bid price.
   * @param belowFloor True if the bid did not make it into the auction.
   */
  fun notifyLoss(winningBidPrice: Float, belowFloor: Boolean)

  /**
   * The value of this participant's bid.
   */
  fun getBidValue(): Float
}
