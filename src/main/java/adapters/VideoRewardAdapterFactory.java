package adapters;

import auction.AuctionParticipant;

import ad.types.AdNetworkType;

import debug.Assertions;
import config.BuildConfig;

import rewarded.FacebookRewardedAdController;
import app.rewardedads.RewardedAdController;

/**
 * Creates rewarded video ad adapters by ad network type.
 */
public class VideoRewardAdapterFactory {
    /**
     * Returns a new rewarded video adapter for the given network type, or null if the type is unhandled.
     */
    public static AuctionParticipant createAdapter(AdNetworkType adNetworkType){

        // Only the two rewarded-video types are accepted. Banner network types such as
        // GoogleSdkNative log and return null here.
        switch(adNetworkType)
        {
            case GoogleRewardedVideo:
                return new RewardedAdController();
            case FacebookRewardedVideo:
                return new FacebookRewardedAdController();
            default:
                Assertions.log(BuildConfig.TAG, "Unhandled video reward. type = " + adNetworkType);
        }

        return null;
    }
}
