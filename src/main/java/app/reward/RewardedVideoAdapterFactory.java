/*
 * Picks an adapter by the response's request network: the two rewarded-video networks get a
 * RewardedVideoAdapter, and anything else trips a debug assertion and yields null.
 */
package app.reward;

import ad.api.Readiness;
import ad.core.AdTask;
import ad.fetch2.AuctionLock;
import ads.AdResponse;
import debug.Assertions;
import config.BuildConfig;

public class RewardedVideoAdapterFactory {

    public static AdTask create(AdResponse config, Readiness announcer, AuctionLock lock) {
        switch (config.getRequest()) {
            case GoogleRewardedVideo:
            case FacebookRewardedVideo:
                return new RewardedVideoAdapter(announcer, config, lock);
            // Callers must handle a null result for unsupported networks.
            default:
                Assertions.assertTrue(BuildConfig.DEBUG, "Unhandled video reward network = " + config.getRequest());
                return null;
        }
    }
}
