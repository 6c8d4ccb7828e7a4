/*
 * Sends every auction callback through one AuctionNotifier, which handles the bid price, win and
 * loss notifications, and request success. start turns on real-time mode on the helper before it
 * issues the request.
 */
package app.ads.fullscreen

import ads.AdResponse
import auction.AuctionNotifier
import auction.BidCallback
import ad.fetch2.AuctionLock

abstract class LockableAdBase : OpenRtbFullScreenAdBase(), BidCallback {
    private val lockHelper = AuctionNotifier()

    override fun getBidValue(): Float = lockHelper.bidPrice
    override fun fireWin(lock: AuctionLock) = lockHelper.fireWinNotification(lock)

    override fun notifyLoss(bidValue: Float, isUnderFloor: Boolean) =
        lockHelper.fireLossNotification(bidValue, isUnderFloor)

    override fun start(adInfo: AdResponse, lock: AuctionLock) {
        lockHelper.enableRealTime()
        request(adInfo, lock)
    }

    /**
     * There is no super call, so the OpenRTB success handling in OpenRtbFullScreenAdBase does not
     * run for these ads.
     */
    override fun onRequestSuccess(requestHashCode: String, adInfo: AdResponse) {
        lockHelper.handleRequestSuccess(requestHashCode, adInfo)
    }
}
