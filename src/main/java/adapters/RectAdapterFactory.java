/*
 * Maps each ad network type to a freshly built rectangle (lrec) auction participant, and logs and
 * returns null for types it does not handle. It covers every banner-factory type except Pinger,
 * plus six more VAST types. For the shared Google and Vungle classes it passes false where the
 * banner factory passes true. Callers must check for null.
 */
package adapters;

import auction.AuctionParticipant;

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
import networks.VastOpenxAdapter;
import networks.VastPubmaticAdapter;
import networks.VastRubiconAdapter;
import networks.VastSmaatoAdapter;
import adnetwork.adapters.VideoAdRequestHolder;
import networks.VastVerveAdapter;
import networks.VastVrtcalAdapter;
import adnetwork.adapters.VerveRequestAdapter;
import networks.VrtcalNativeAdapter;
import networks.VrtcalStaticAdapter;
import adnetwork.adapters.VungleBannerFetcher;
import adnetwork.adapters.VungleBannerAdapter;

import ad.types.AdNetworkType;

import debug.Assertions;
import config.BuildConfig;

/**
 * Creates rectangle (lrec) ad adapters by ad network type.
 */
public class RectAdapterFactory {
    /**
     * Returns a new rectangle adapter for the given network type, or null if the type is unhandled.
     */
    public static AuctionParticipant createAdapter(AdNetworkType adNetworkType){
        // A null type throws NullPointerException at the switch. Each case returns a new object,
        // so repeated calls never share an adapter.
        switch(adNetworkType)
        {
            // For the Google exchange and both GoogleAdFetcher cases, the only difference from the
            // banner factory is false here versus true there.
            case GoogleAdExchange:
                return new GoogleAdExchangeAdapter(false);
            case GoogleSdkNative:
                return new GoogleAdFetcher(false, false);
            // The first argument is true only for the hybrid type. The second is false for
            // rectangles and true in the banner factory.
            case GoogleSdkHybrid:
                return new GoogleAdFetcher(true, false);

            case Facebook:
                return new FacebookBidRequest();

            case InMobi:
                return new InMobiAdapter();
            case InMobiApiNativeOpenRTB:
                return new GenericAdRequestAdapter();

            case MobileFuseApiStaticOpenRTB:
                return new SpotAdRequestHolder();

            // The Vungle classes get false, mirroring the true passed by the banner factory.
            case Vungle:
                return new VungleBannerFetcher(false);
            case VungleSdkNative:
                return new VungleBannerAdapter(false);

            // Only SmaatoApiNativeRichMedia2 passes true, so SmaatoApiNative and SmaatoApiNative2
            // produce identically built adapters.
            case SmaatoApiNative:
                return new SmaatoNativeAdapter(false);
            case SmaatoApiNativeRichMedia2:
                return new SmaatoNativeAdapter(true);
            case SmaatoApiNative2:
                return new SmaatoNativeAdapter(false);
            // Falls through, so both static Smaato types share one adapter class.
            case SmaatoApiStatic:
            case SmaatoApiStatic2:
                return new SmaatoStaticAdapter();
            case SmaatoApiStaticOpenRTB:
                return new NativeRequestHolder();
            case SmaatoApiNativeOpenRTB:
                return new SmaatoNativeOpenRtbAdapter();

            case FyberSdkStatic:
                return new FyberBannerAdapter();

            case VerveApiStatic:
                return new VerveRequestAdapter();

            case RubiconApiNative:
                return new RubiconApiBidRequest();
            case RubiconApi:
                return new RubiconRectRequest();

            case PubmaticApiStatic:
                return new StandardAdRequest();
            case PubmaticApiNative:
                return new MultiPartRequestHolder();

            case VrtcalApiStatic:
                return new VrtcalStaticAdapter();
            case VrtcalApiNative:
                return new VrtcalNativeAdapter();

            case OpenX:
                return new ParamsBidRequest();
            case OpenxApiStatic:
                return new OpenxStaticAdapter();

            // Rectangles accept nine VAST types, against three for banners. The six extra ones are
            // VASTPubmatic, VASTSmaato, VASTSmaatoOpenRTB, VASTVerve, VASTVrtcal and VASTOpenx.
            case VASTRubicon:
                return new VastRubiconAdapter();
            case VASTPubmatic:
                return new VastPubmaticAdapter();
            case VASTSmaato:
                return new VastSmaatoAdapter();
            case VASTSmaatoOpenRTB:
                return new VideoAdRequestHolder();
            case VASTInMobi:
                return new SimpleBidRequest();
            case VASTVerve:
                return new VastVerveAdapter();
            case VASTVrtcal:
                return new VastVrtcalAdapter();
            case VASTOpenx:
                return new VastOpenxAdapter();

            // Melsadex maps to the video in-read class and MelsadexStatic to the static one, the
            // same as for banners.
            case Melsadex:
                return new MelsadexVideoInReadAdapter();
            case MelsadexStatic:
                return new MelsadexStaticInReadAdapter();

            // Amazon and AppLovin map to the same classes as in the banner factory, with no
            // constructor argument to tell the formats apart.
            case Amazon:
                return new AmazonAdapter();


            case AppLovinSdkStatic:
                return new AppLovinBannerAdapter();

            case IabStatic:
                return new IabStaticAdapter();
            case IabNative:
                return new IabNativeAdapter();
            case VASTIab:
                return new VastIabAdapter();

            case IndexExchangeStatic:
                return new DefaultBidRequest();

            case TaboolaApiNativeOpenRTB:
                return new ConversationContactAction();

            // Pinger is handled by the banner factory but not here. For rectangles it is logged as
            // unhandled, along with any type not listed above.
            default:
                Assertions.log(BuildConfig.TAG, "Unhandled lrec ad. type = " + adNetworkType);
        }
        // Only the default branch reaches this line, since every case returns.
        return null;
    }
}
