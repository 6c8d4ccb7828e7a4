// Stand-in for the Facebook Bidding Kit (com.facebook.biddingkit), an ad network's header bidding: it has no
// fill. Each bid request answers, on the main thread, that no bid was made; nothing is sent anywhere. Written
// from the app's callers.
package com.facebook.biddingkit.facebook.bidder;

import android.os.Handler;
import android.os.Looper;
import com.facebook.biddingkit.bidders.BidResponseCallback;
import com.facebook.biddingkit.bidders.BidderWithNotifier;
import com.facebook.biddingkit.gen.FacebookAdBidFormat;

/** The network's bidder; it makes no bid. */
public final class FacebookBidder implements BidderWithNotifier {
    private FacebookBidder() {
    }

    @Override
    public void retrieveBidWithNotificationCompleted(BidResponseCallback callback) {
        new Handler(Looper.getMainLooper()).post(() -> callback.handleBidResponseFailure("Failed to get a bid"));
    }

    public static final class Builder {
        public Builder(String appId, String placementId, FacebookAdBidFormat format, String bidToken) {
        }

        public Builder setTestMode(boolean testMode) {
            return this;
        }

        public Builder setTimeoutMs(int timeoutMs) {
            return this;
        }

        public BidderWithNotifier buildWithNotifier() {
            return new FacebookBidder();
        }
    }
}
