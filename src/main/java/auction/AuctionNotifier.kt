package auction

import ad.fetch2.AuctionLock
import ads.AdResponse
import ad.types.AdFillStatus
import ad.nativeparse.OpenRtbErrorCode
import app.misadex.log.AdLog

/**
 * Fires the win and loss notifications of an auctioned ad.
 */
class AuctionNotifier {
  private var adInfo: AdResponse? = null
  private var realTime = false

  /**
   * Reports the lost bid to the ad's session.
   */
  private fun releaseAd() {
    adInfo?.omidSession?.sendBidLost(adInfo!!)
  }

  /**
   * Reports the won bid to the ad's session.
   */
  private fun dispatchCompletion() {
    adInfo?.omidSession?.sendBidWon(adInfo!!)
  }

  private fun logAuction(prefix: String, message: String) {
    adInfo?.let {
      AdLog.debugLogByAdType(
        it.sourceConfig,
        prefix + "[" + it.request.type + "] " + message
      )
    } ?: AdLog.debugLog(AdLog.LogArea.BASIC, prefix + message)
  }

  private fun loadAd() {
    adInfo?.let {
      val omidSession = it.omidSession
      var tag = it.adTag
      // A missing session, or a missing or empty tag, leaves the tag unchanged.
      if (omidSession != null && tag != null && tag.isNotEmpty()) {
        // Do macro replacement on the ad tag.
        tag = omidSession.replaceMacros(tag)
        it.adTag = tag
      }
    }
  }

  /**
   * Fires a win event for the current bid and releases the lock.
   *
   * @param lock the auction lock to release.
   */
  fun fireWinNotification(lock: AuctionLock) {
    logAuction("[RealTimeAuction] ", "continue loading ad and fire win notification")
    loadAd()
    dispatchCompletion()
    // The lock is released only after macro replacement and the win report.
    lock.release()
  }

  val bidPrice: Float
    get() {
      val extension = adInfo?.omidSession
      // Zero when there is no response or session yet.
      return extension?.let { it.getLastPrice() } ?: 0f
    }

  /**
   * Fires a loss event for the current bid.
   *
   * @param winningBidPrice the winning bid value.
   * @param belowFloor true if the losing bid was too low to make it into the auction in the first
   * place.
   */
  fun fireLossNotification(winningBidPrice: Float, belowFloor: Boolean) {
    logAuction("[RealTimeAuction] ", "fire loss notification with winningBidPrice=$winningBidPrice")
    adInfo?.let {
      // Mark the ad as unfilled
      it.setStatusIfNotTimedOut(AdFillStatus.UNFILLED)
      // Unlike the loss code below, this message does not distinguish a below-floor bid.
      it.setErrorMessage("Bid lost auction")

      var omidExtension = it.omidSession
      // The winning price reaches the session before the loss reason is set.
      omidExtension?.let { ext ->
        ext.updatePrices(winningBidPrice)
      }

      omidExtension = it.omidSession
      omidExtension?.let { ext ->
        ext.setAuctionLoss(if (belowFloor) {
          OpenRtbErrorCode.BID_WAS_BELOW_AUCTION_FLOOR
        } else {
          OpenRtbErrorCode.LOST_TO_HIGHER_BID
        })
      }
    }

    // Runs even with no stored response, in which case nothing is sent.
    releaseAd()
  }

  /**
   * Enables real-time functionality for this notifier.
   */
  fun enableRealTime() {
    realTime = true
  }

  /**
   * Handles a successfully completed request.
   * @param requestHashCode the debug string representing the request
   * @param adInfo the ad response of the request
   */
  fun handleRequestSuccess(requestHashCode: String, adInfo: AdResponse) {
    this.adInfo = adInfo
    // In real-time mode the win waits for fireWinNotification. Otherwise the response counts as
    // won, and the win fires here.
    if (realTime) {
      adInfo.omidSession?.logPrefix = "[RealTimeAuction] [${adInfo.request.type}] "
    } else {
      logAuction("[OpenRTB_" + requestHashCode + "] ", "RequestSuccessfullyCompleted - fire win notification")
      loadAd()
      dispatchCompletion()
      adInfo.omidSession?.logPrefix = "[${adInfo.request.type}] "
    }
  }
}
