// Stand-in for the Facebook Bidding Kit (com.facebook.biddingkit), an ad network's header bidding: it has no
// fill. Each bid request answers, on the main thread, that no bid was made; nothing is sent anywhere. Written
// from the app's callers.
package com.facebook.biddingkit.gen;

/** A bid that can be told whether it won. None is ever made here. */
public interface BidWithNotification {
    String getPlacementId();

    String getPayload();

    double getPrice();

    String getCurrency();

    void notifyWin();

    void notifyLoss();
}
