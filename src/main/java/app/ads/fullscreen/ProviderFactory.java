/*
 * Maps an ad network type to a newly created provider that can take part in the auction, building
 * a fresh instance on each call. The layout argument is never read, so only the network type
 * decides the provider. A network type with no matching case returns null, and callers must handle
 * that. Several network types, including static and video pairs from the same network, share one
 * provider class and are told apart only by a constructor flag or not at all.
 */
package app.ads.fullscreen;

import ad.types.AdNetworkType;
import ad.types.FullScreenAdLayout;
import auction.AuctionParticipant;
import com.galvidex.misadex.fullscreen.providers.AdManagerFullscreenProvider;
import com.galvidex.misadex.fullscreen.providers.AdMobFullscreenProvider;
import com.galvidex.misadex.fullscreen.providers.AdInfoRequestProvider;
import com.galvidex.misadex.fullscreen.providers.AmazonInterstitialProvider;
import com.galvidex.misadex.fullscreen.providers.AppLovinInterstitialProvider;
import com.galvidex.misadex.fullscreen.providers.AppOpenProvider;
import com.galvidex.misadex.fullscreen.providers.BasicFullscreenProvider;
import com.galvidex.misadex.fullscreen.providers.ConnectionRequestProvider;
import com.galvidex.misadex.fullscreen.providers.FacebookInterstitialProvider;
import com.galvidex.misadex.fullscreen.providers.FirstLastPartAdRequestProvider;
import com.galvidex.misadex.fullscreen.providers.FullTrackRequestProvider;
import com.galvidex.misadex.fullscreen.providers.GoogleInterstitialProvider;
import com.galvidex.misadex.fullscreen.providers.InneractiveFullscreenProvider;
import com.galvidex.misadex.fullscreen.providers.InstreamAdRequestProvider;
import com.galvidex.misadex.fullscreen.providers.InterstitialAdRequestProvider;
import com.galvidex.misadex.fullscreen.providers.NativeAdProvider;
import com.galvidex.misadex.fullscreen.providers.NativeAdRequestProvider;
import com.galvidex.misadex.fullscreen.providers.RequestProvider;
import com.galvidex.misadex.fullscreen.providers.RewardedAdRequestProvider;
import com.galvidex.misadex.fullscreen.providers.RubiconAdRequestProvider;
import com.galvidex.misadex.fullscreen.providers.Sized320x480AdRequestProvider;
import com.galvidex.misadex.fullscreen.providers.SmaatoStaticAdRequestProvider;
import com.galvidex.misadex.fullscreen.providers.TdIRequestProvider;
import com.galvidex.misadex.fullscreen.providers.TdRequestProvider;
import com.galvidex.misadex.fullscreen.providers.TrackRequestProvider;
import com.galvidex.misadex.fullscreen.providers.TrackedFullscreenProvider;
import com.galvidex.misadex.fullscreen.providers.UnifiedAdRequestProvider;
import com.galvidex.misadex.fullscreen.providers.VideoAdRequestProvider;
import com.galvidex.misadex.fullscreen.providers.VungleInterstitialProvider;

public class ProviderFactory {

    public static AuctionParticipant createProvider(FullScreenAdLayout type, AdNetworkType request) {
        // Switching on a null request throws NullPointerException before any case is tried.
        switch (request) {
            case GoogleSdkHybrid: return new GoogleInterstitialProvider();

            case GoogleSdkNative: return new NativeAdProvider();

            case Facebook: return new FacebookInterstitialProvider();

            // One provider class serves both types: its constructor flag is false for the plain
            // type and true for the video type.
            case Amazon: return new AmazonInterstitialProvider(false);
            case AmazonVideo: return new AmazonInterstitialProvider(true);

            // The static and video types fall through to the same no-argument provider, so that
            // provider cannot tell them apart from this call.
            case AppLovinSdkStatic:
            case AppLovinSdkVideo: return new AppLovinInterstitialProvider();

            // The static type uses the no-argument constructor, while the video type passes true.
            case FyberSdkStatic: return new InneractiveFullscreenProvider();
            case FyberSdkVideo: return new InneractiveFullscreenProvider(true);

            case VungleSdkVideo: return new VungleInterstitialProvider();

            case GoogleAppOpen: return new AppOpenProvider();

            case PubmaticApiStatic: return new BasicFullscreenProvider();

            case RubiconApi: return new RubiconAdRequestProvider();

            // The plain and VAST types of this network get different provider classes.
            case InMobi: return new TrackRequestProvider();
            case VASTInMobi: return new RequestProvider();

            case SmaatoApiStatic2: return new SmaatoStaticAdRequestProvider();
            case VerveApiStatic: return new RewardedAdRequestProvider();
            case VASTVerve: return new InstreamAdRequestProvider();

            case VrtcalApiStatic: return new TdRequestProvider();
            case VASTVrtcal: return new TdIRequestProvider();

            case OpenX: return new ConnectionRequestProvider();

            case OpenxApiStatic: return new TrackedFullscreenProvider();

            // Each OpenRTB type has its own provider class, even where the network is the same.
            case SmaatoApiStaticOpenRTB: return new NativeAdRequestProvider();
            case SmaatoApiNativeOpenRTB: return new UnifiedAdRequestProvider();
            case InMobiApiNativeOpenRTB: return new FullTrackRequestProvider();
            case VASTSmaatoOpenRTB: return new VideoAdRequestProvider();

            case SmaatoApiNative2: return new Sized320x480AdRequestProvider();

            case PubmaticApiNative: return new FirstLastPartAdRequestProvider();

            // These two Iab types are the ones AdCache.isFirstAdStatic treats as static.
            case IabStatic: return new AdManagerFullscreenProvider();
            case VASTIab: return new AdMobFullscreenProvider();

            case VASTSmaato: return new InterstitialAdRequestProvider();

            case MobileFuseApiStaticOpenRTB: return new AdInfoRequestProvider();
        }
        // Reached for any network type with no case above, meaning no provider can be built for
        // it.
        return null;
    }
}
