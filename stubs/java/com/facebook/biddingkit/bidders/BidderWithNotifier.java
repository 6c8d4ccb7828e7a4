// Stand-in for the Facebook Bidding Kit (com.facebook.biddingkit), an ad network's header bidding: it has no
// fill. Each bid request answers, on the main thread, that no bid was made; nothing is sent anywhere. Written
// from the app's callers.
package com.facebook.biddingkit.bidders;

/** Asks for a bid. */
public interface BidderWithNotifier {
    void retrieveBidWithNotificationCompleted(BidResponseCallback callback);
}
