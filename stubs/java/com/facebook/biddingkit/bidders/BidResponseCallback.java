// Stand-in for the Facebook Bidding Kit (com.facebook.biddingkit), an ad network's header bidding: it has no
// fill. Each bid request answers, on the main thread, that no bid was made; nothing is sent anywhere. Written
// from the app's callers.
package com.facebook.biddingkit.bidders;

import com.facebook.biddingkit.gen.BidWithNotification;

public interface BidResponseCallback {
    void handleBidResponse(BidWithNotification bid);

    void handleBidResponseFailure(String reason);
}
