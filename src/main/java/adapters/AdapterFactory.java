package adapters;

import auction.AuctionParticipant;

import ad.types.AdFormat;
import ad.types.AdNetworkType;
import ad.types.FullScreenAdLayout;

import debug.Assertions;
import config.BuildConfig;

import app.ads.fullscreen.ProviderFactory;

/**
 * Creates ad adapters by ad format and ad network type.
 */
public class AdapterFactory {

    /**
     * Returns a new adapter for the given ad format and network type, or null if either is unhandled.
     *
     * @param adFormat format that selects the format-specific factory.
     */
    public static AuctionParticipant createAdapter(AdFormat adFormat, AdNetworkType adNetworkType){

        // A null adFormat throws NullPointerException. A null result can come from this default or
        // from any format factory that does not handle the network type.
        switch(adFormat) {
            case BANNER:
                return BannerAdapterFactory.createAdapter(adNetworkType);
            case RECT:
                return RectAdapterFactory.createAdapter(adNetworkType);
            case VIDEO_REWARD:
                return VideoRewardAdapterFactory.createAdapter(adNetworkType);
            case FULL_SCREEN:
                // FULL_SCREEN and APP_OPEN share one provider factory and differ only by the
                // layout passed.
                return ProviderFactory.createProvider(FullScreenAdLayout.FULL_SCREEN, adNetworkType);
            case APP_OPEN:
                return ProviderFactory.createProvider(FullScreenAdLayout.APP_OPEN, adNetworkType);
            case NATIVE_AD:
                return NativeAdapterFactory.createAdapter(adNetworkType);

            default:
                Assertions.log(BuildConfig.TAG, "Unhandled adType = " + adFormat);
        }

        return null;
    }
}
