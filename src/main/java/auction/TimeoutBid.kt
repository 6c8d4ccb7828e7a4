package auction

import ad.api.LoadableAdHandle

/**
 * Bid that destroys itself when it times out.
 */
abstract class TimeoutBid<T> : AbstractBid<T>(), BidCallback, LoadableAdHandle {
  override fun getSelf(): Any {
    return this
  }

  override fun onTimeout() {
    logDebug("OnTimeout.")
    // A timeout ends the bid by destroying it. No loss is reported here.
    destroy()
  }
}
