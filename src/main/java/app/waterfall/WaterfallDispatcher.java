/*
 * Chooses, from the ad type of an AdResponse's source, the factory that builds its AdTask, and
 * passes the caller's param and auction lock through unchanged. For the native and rewarded-video
 * types, param is cast to AdDetails or Readiness, so a caller that passes another type gets a
 * ClassCastException.
 */
package app.waterfall;

import ad.api.Readiness;
import ad.core.AdTask;
import ad.fetch2.AuctionLock;
import ads.AdDetails;
import ads.AdResponse;
import ads.nativead.NativeAdFactory;
import misadex.common.CommonAdCheckerFactory;
import app.ads.fullscreen.AdPresenterFactory;
import app.reward.RewardedVideoAdapterFactory;
import debug.Assertions;
import config.BuildConfig;

/**
 *	WaterfallDispatcher.java
 *
 *	Dispatch the AdResponse to the correct AdTask<T> builder based on waterfall type
 *
 */

public class WaterfallDispatcher {
    //------------------------------------------
    // Public Methods
    //------------------------------------------
    public static< T > AdTask createAd( AdResponse adResponse, T param, AuctionLock auctionLock) {
        // BANNER and RECT share one factory, and so do FULL_SCREEN and APP_OPEN. A null ad type
        // throws a NullPointerException at the switch.
        switch (adResponse.getAdSource().getAdType()) {
            case BANNER:
            case RECT:
            return CommonAdCheckerFactory.createChecker(adResponse, param, auctionLock);
            case NATIVE_AD:
            return NativeAdFactory.create(adResponse, (AdDetails) param, auctionLock);
            case FULL_SCREEN:
            case APP_OPEN:
            return AdPresenterFactory.createPresenter(adResponse, param, auctionLock);
            case VIDEO_REWARD:
            return RewardedVideoAdapterFactory.create(adResponse, (Readiness) param, auctionLock);
        }
        // Only an ad type with no case above reaches this line. The check is given
        // BuildConfig.DEBUG, and the message names the unhandled type.
        Assertions.assertTrue(BuildConfig.DEBUG, "Unhandled waterfall = " + adResponse.getAdSource().getAdType());

        // For such a type the caller gets no task and must handle null.
        return null;
    }
}
