package adapters;

import auction.AuctionParticipant;

import adnetwork.adapters.GenericAdRequestAdapter;
import adnetwork.adapters.RubiconApiBidRequest;
import networks.SmaatoNativeAdapter;

import nativeads.FacebookNativeBannerAdapter;
import adnetwork.adapters.GoogleAdFetcher;
import nativeads.NativeRequestImplementor;

import ad.types.AdNetworkType;

import debug.Assertions;
import config.BuildConfig;

/**
 * Creates native ad adapters by ad network type.
 */
public class NativeAdapterFactory {
    /**
     * Returns a new native adapter for the given network type, or null if the type is unhandled.
     */
    public static AuctionParticipant createAdapter(AdNetworkType adNetworkType){
        // Only seven network types are supported for native ads. Google gets its fetcher with no
        // banner or rect format, Facebook a native-specific class, while Smaato, Rubicon and InMobi
        // OpenRTB reuse the same classes as banner and rect.
        switch(adNetworkType)
        {
            case GoogleSdkNative:
                return new GoogleAdFetcher(false, null);
            case Facebook:
                return new FacebookNativeBannerAdapter();
            case Pinger:
                return new NativeRequestImplementor();
            case SmaatoApiNative:
                // Both Smaato native variants build the same adapter with false.
                return new SmaatoNativeAdapter(false);
            case SmaatoApiNative2:
                return new SmaatoNativeAdapter(false);
            case RubiconApiNative:
                return new RubiconApiBidRequest();
            case InMobiApiNativeOpenRTB:
                return new GenericAdRequestAdapter();
            default:
                // Anything else, including the VAST types, is logged and yields null.
                Assertions.log(BuildConfig.TAG, "Unhandled native ad. type = " + adNetworkType);
        }

        return null;
    }
}
