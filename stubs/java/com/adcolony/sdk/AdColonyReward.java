// Stand-in for the AdColony SDK, an ad network: it has no fill, so no ad plays and no reward arrives; nothing is
// sent anywhere. Written from the app's caller, which registers a listener (AdColonyRewardListener) of rewards
// (AdColonyReward) with AdColony.setRewardListener.
package com.adcolony.sdk;

/** A reward; success() tells whether it was earned. */
public class AdColonyReward {
    private final boolean success;

    public AdColonyReward(boolean success) {
        this.success = success;
    }

    public boolean success() {
        return success;
    }
}
