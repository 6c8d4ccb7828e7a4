// Stand-in for the AdColony SDK, an ad network: it has no fill, so no ad plays and no reward arrives; nothing is
// sent anywhere. Written from the app's caller, which registers a listener (AdColonyRewardListener) of rewards
// (AdColonyReward) with AdColony.setRewardListener.
package com.adcolony.sdk;

/** Hears rewards. */
public interface AdColonyRewardListener {
    void onReward(AdColonyReward reward);
}
