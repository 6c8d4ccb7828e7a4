/*
 * Maps each ad network type to a freshly built banner auction participant, and logs and returns
 * null for types it does not handle. Several classes are shared with the rectangle factory and
 * differ only in a boolean constructor argument. That argument is true here for the Google
 * exchange, both GoogleAdFetcher cases and both Vungle classes. For SmaatoNativeAdapter the
 * argument instead marks the rich-media type. Callers must check for null, because several types,
 * such as most VAST types, fall through to the default branch.
 */
package adapters;

import auction.AuctionParticipant;
import auction.Constants;

import networks.AmazonAdapter;
import adnetwork.adapters.AppLovinBannerAdapter;
import adnetwork.adapters.FacebookBidRequest;
import adnetwork.adapters.FyberBannerAdapter;
import adnetwork.adapters.GenericAdRequestAdapter;
import networks.GoogleAdExchangeAdapter;
import adnetwork.adapters.GoogleAdFetcher;
import networks.IabNativeAdapter;
import networks.IabStaticAdapter;
import adnetwork.adapters.DefaultBidRequest;
import networks.InMobiAdapter;
import adnetwork.adapters.MultiPartRequestHolder;
import networks.OpenxStaticAdapter;
import adnetwork.adapters.ParamsBidRequest;
import adnetwork.adapters.RubiconApiBidRequest;
import adnetwork.adapters.RubiconRectRequest;
import networks.SmaatoNativeAdapter;
import networks.SmaatoNativeOpenRtbAdapter;
import networks.SmaatoStaticAdapter;
import adnetwork.adapters.NativeRequestHolder;
import adnetwork.adapters.SpotAdRequestHolder;
import adnetwork.adapters.StandardAdRequest;
import adnetwork.adapters.MelsadexStaticInReadAdapter;
import adnetwork.adapters.MelsadexVideoInReadAdapter;
import adnetwork.adapters.SimpleBidRequest;
import networks.VastIabAdapter;
import networks.VastRubiconAdapter;
import adnetwork.adapters.VerveRequestAdapter;
import networks.VrtcalNativeAdapter;
import networks.VrtcalStaticAdapter;
import adnetwork.adapters.VungleBannerFetcher;
import adnetwork.adapters.VungleBannerAdapter;

import ad.types.AdNetworkType;

import debug.Assertions;
import config.BuildConfig;

/**
 * Creates banner ad adapters by ad network type.
 */
public class BannerAdapterFactory {
    /**
     * Returns a new banner adapter for the given network type, or null if the type is unhandled.
     */
    public static AuctionParticipant createAdapter(AdNetworkType adNetworkType)
    {
        // Switching on a null type throws NullPointerException before any case runs. Each matched
        // case builds a new object, so no adapter is shared between calls.
        switch(adNetworkType)
        {
            // The true argument is what separates this from the rectangle factory, which passes
            // false to the same Google constructors.
            case GoogleAdExchange:
                return new GoogleAdExchangeAdapter(true);
            case GoogleSdkNative:
                return new GoogleAdFetcher(false, true);
            // The native and hybrid Google types share GoogleAdFetcher and differ only in the
            // first argument, which is true for hybrid.
            case GoogleSdkHybrid:
                return new GoogleAdFetcher(true, true);

            case Facebook:
                return new FacebookBidRequest();

            case InMobi:
                return new InMobiAdapter();
            case VASTInMobi:
                return new SimpleBidRequest();
            case InMobiApiNativeOpenRTB:
                return new GenericAdRequestAdapter();

            // Both Vungle classes likewise take true here and false in the rectangle factory.
            case Vungle:
                return new VungleBannerFetcher(true);
            case VungleSdkNative:
                return new VungleBannerAdapter(true);

            case RubiconApi:
                return new RubiconRectRequest();
            case RubiconApiNative:
                return new RubiconApiBidRequest();
            case VASTRubicon:
                return new VastRubiconAdapter();

            // Only the RichMedia2 type passes true, so SmaatoApiNative and SmaatoApiNative2
            // produce identically built adapters.
            case SmaatoApiNative:
                return new SmaatoNativeAdapter(false);
            case SmaatoApiNativeRichMedia2:
                return new SmaatoNativeAdapter(true);
            case SmaatoApiNative2:
                return new SmaatoNativeAdapter(false);
            // SmaatoApiStatic falls through, so both static Smaato types get the same adapter
            // class.
            case SmaatoApiStatic:
            case SmaatoApiStatic2:
                return new SmaatoStaticAdapter();
            case SmaatoApiStaticOpenRTB:
                return new NativeRequestHolder();
            case SmaatoApiNativeOpenRTB:
                return new SmaatoNativeOpenRtbAdapter();

            case VerveApiStatic:
                return new VerveRequestAdapter();

            case PubmaticApiStatic:
                return new StandardAdRequest();
            case PubmaticApiNative:
                return new MultiPartRequestHolder();

            case Pinger:
                return new Constants();

            case OpenX:
                return new ParamsBidRequest();
            case OpenxApiStatic:
                return new OpenxStaticAdapter();

            case VrtcalApiStatic:
                return new VrtcalStaticAdapter();
            case VrtcalApiNative:
                return new VrtcalNativeAdapter();

            case Melsadex:
                return new MelsadexVideoInReadAdapter();
            case MelsadexStatic:
                return new MelsadexStaticInReadAdapter();

            case Amazon:
                return new AmazonAdapter();
            case AppLovinSdkStatic:
                return new AppLovinBannerAdapter();

            case FyberSdkStatic:
                return new FyberBannerAdapter();

            case MobileFuseApiStaticOpenRTB:
                return new SpotAdRequestHolder();

            case IabStatic:
                return new IabStaticAdapter();
            case IabNative:
                return new IabNativeAdapter();
            // Of the VAST types, only VASTInMobi, VASTRubicon and VASTIab are handled for banners.
            // VASTPubmatic or VASTSmaato, for example, reach the default branch.
            case VASTIab:
                return new VastIabAdapter();

            case IndexExchangeStatic:
                return new DefaultBidRequest();

            case TaboolaApiNativeOpenRTB:
                return new ConversationContactAction();

            // Unmatched types, including rewarded types such as GoogleRewardedVideo, are logged
            // with the type name and leave the switch.
            default:
                Assertions.log(BuildConfig.TAG,"Unhandled banner ad. type = " + adNetworkType);
        }

        // Only the default branch reaches this line, since every case returns.
        return null;
    }
}
