// Stand-in for the AdColony SDK, an ad network: it has no fill, so no ad plays and no reward arrives; nothing is
// sent anywhere. Written from the app's caller, which registers a listener (AdColonyRewardListener) of rewards
// (AdColonyReward) with AdColony.setRewardListener.
package com.adcolony.sdk;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** The SDK's entry point; here it only keeps the reward listeners it is given. */
public final class AdColony {
    private static final List<AdColonyRewardListener> listeners = new CopyOnWriteArrayList<>();

    private AdColony() {
    }

    /** Registers a listener of rewards. */
    public static void setRewardListener(AdColonyRewardListener listener) {
        listeners.add(listener);
    }
}
