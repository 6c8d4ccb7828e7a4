/*
 * Passes Facebook bidding kit results back to the owning FacebookBidRequest. A received bid goes
 * to onSuccessfulBid when isBid is set, or to the floor-price check otherwise. A failure reports
 * an error and frees the format's in-progress slot.
 */
package adnetwork.adapters;

import com.facebook.biddingkit.bidders.BidResponseCallback;
import com.facebook.biddingkit.gen.BidWithNotification;

class BidCallback implements BidResponseCallback {

  final FacebookBidRequest owner;
  final boolean isBid;

  BidCallback(FacebookBidRequest owner, boolean isBid) {
    this.owner = owner;
    this.isBid = isBid;
  }

  @Override
  public void handleBidResponse(BidWithNotification bid) {
    owner.logInfo("bidResponseReceived bidHashCode=" + bid.hashCode());
    double rtp = FacebookBidRequest.getBidPrice(bid);

    if (isBid) {
      owner.onSuccessfulBid(bid, (float) rtp);
    } else {
      owner.runFloorPriceAuction(bid, rtp);
    }
  }

  @Override
  public void handleBidResponseFailure(String reason) {
    owner.reportError("Bid not successful. Reason: " + reason, FacebookBidRequest.isNoBidError(reason));
    owner.clearRequestInProgress();
  }
}
