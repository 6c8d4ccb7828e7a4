/*
 * Maps an ad request type to the set of network-type strings that may serve it. getNetworkTypes
 * switches on the request type and calls one builder method per type. Each builder fills a new
 * HashSet with the getType strings of AdNetworkType constants, so each call returns a fresh set
 * that the caller can change without affecting later calls. No state is kept between calls, and
 * insertion order is lost because HashSet keeps no order.
 */
package app.network2;

import java.util.HashSet;
import java.util.Set;

import ad.types.AdNetworkType;
import ad.types.AdRequestType;
import resolvers.AdTypeResolver;

public class NetworkTypeMapper implements AdTypeResolver {

    /**
     * Each named case returns its builder's result directly, so there is no fall-through. Example:
     * RECT yields the 43-entry rect set, and APP_OPEN yields 9 entries.
     */
    @Override
    public Set<String> getNetworkTypes(AdRequestType requestType) {
        // As with any Java enum switch, a null requestType throws NullPointerException here
        // instead of reaching the default branch.
        switch (requestType) {
            case BANNER:
                return bannerNetworkTypes();

            case RECT:
                return rectNetworkTypes();

            case NATIVE_AD:
                return nativeAdNetworkTypes();

            case VIDEO_REWARD:
                return videoRewardNetworkTypes();

            case FULL_SCREEN:
                return fullScreenNetworkTypes();

            case APP_OPEN:
                return appOpenNetworkTypes();

            // Any other AdRequestType constant gets an empty set rather than an error, so a
            // request type without a case here has no eligible networks.
            default:
                return new HashSet<>();
        }
    }

    /**
     * 38 types, the second largest set after rect. Inline appears only here, and Pinger appears
     * only here and in the native set. Its only VAST types are InMobi, Rubicon and Iab.
     */
    public Set<String> bannerNetworkTypes() {
        // The set holds getType strings, not enum constants. Equal strings collapse into one
        // entry, so the size is the number of distinct strings among the adds.
        Set<String> networkTypes = new HashSet<>();
        networkTypes.add(AdNetworkType.Inline.getType());
        networkTypes.add(AdNetworkType.Pinger.getType());
        networkTypes.add(AdNetworkType.SmaatoApiNative.getType());
        networkTypes.add(AdNetworkType.SmaatoApiStatic.getType());
        networkTypes.add(AdNetworkType.SmaatoApiNative2.getType());
        networkTypes.add(AdNetworkType.SmaatoApiNativeRichMedia2.getType());
        networkTypes.add(AdNetworkType.SmaatoApiStatic2.getType());
        networkTypes.add(AdNetworkType.SmaatoApiStaticOpenRTB.getType());
        networkTypes.add(AdNetworkType.SmaatoApiNativeOpenRTB.getType());
        networkTypes.add(AdNetworkType.GoogleAdExchange.getType());
        networkTypes.add(AdNetworkType.OpenX.getType());
        networkTypes.add(AdNetworkType.Facebook.getType());
        networkTypes.add(AdNetworkType.GoogleSdkNative.getType());
        networkTypes.add(AdNetworkType.VASTInMobi.getType());
        networkTypes.add(AdNetworkType.Melsadex.getType());
        networkTypes.add(AdNetworkType.RubiconApi.getType());
        networkTypes.add(AdNetworkType.RubiconApiNative.getType());
        networkTypes.add(AdNetworkType.VASTRubicon.getType());
        networkTypes.add(AdNetworkType.InMobi.getType());
        networkTypes.add(AdNetworkType.InMobiApiNativeOpenRTB.getType());
        networkTypes.add(AdNetworkType.IabNative.getType());
        networkTypes.add(AdNetworkType.IabStatic.getType());
        networkTypes.add(AdNetworkType.VASTIab.getType());
        networkTypes.add(AdNetworkType.GoogleSdkHybrid.getType());
        networkTypes.add(AdNetworkType.PubmaticApiStatic.getType());
        networkTypes.add(AdNetworkType.PubmaticApiNative.getType());
        networkTypes.add(AdNetworkType.TaboolaApiNativeOpenRTB.getType());
        networkTypes.add(AdNetworkType.Amazon.getType());
        networkTypes.add(AdNetworkType.FyberSdkStatic.getType());
        networkTypes.add(AdNetworkType.IndexExchangeStatic.getType());
        networkTypes.add(AdNetworkType.VerveApiStatic.getType());
        networkTypes.add(AdNetworkType.VrtcalApiStatic.getType());
        networkTypes.add(AdNetworkType.VrtcalApiNative.getType());
        networkTypes.add(AdNetworkType.OpenxApiStatic.getType());
        networkTypes.add(AdNetworkType.AppLovinSdkStatic.getType());
        networkTypes.add(AdNetworkType.Vungle.getType());
        networkTypes.add(AdNetworkType.VungleSdkNative.getType());
        networkTypes.add(AdNetworkType.MobileFuseApiStaticOpenRTB.getType());
        return networkTypes;
    }

    /**
     * 8 types, each also in the banner set. The two methods build their sets independently, so
     * keeping that subset relation means editing both.
     */
    public Set<String> nativeAdNetworkTypes() {
        Set<String> networkTypes = new HashSet<>();
        networkTypes.add(AdNetworkType.Pinger.getType());
        networkTypes.add(AdNetworkType.Facebook.getType());
        networkTypes.add(AdNetworkType.GoogleSdkNative.getType());
        networkTypes.add(AdNetworkType.RubiconApiNative.getType());
        networkTypes.add(AdNetworkType.SmaatoApiNative.getType());
        networkTypes.add(AdNetworkType.SmaatoApiNative2.getType());
        networkTypes.add(AdNetworkType.IabNative.getType());
        networkTypes.add(AdNetworkType.InMobiApiNativeOpenRTB.getType());
        return networkTypes;
    }

    /**
     * 43 types. This is the banner set without Inline and Pinger, plus MelsadexStatic and six VAST
     * types: Smaato, SmaatoOpenRTB, Verve, Pubmatic, Vrtcal and Openx.
     */
    public Set<String> rectNetworkTypes() {
        Set<String> networkTypes = new HashSet<>();
        networkTypes.add(AdNetworkType.GoogleAdExchange.getType());
        networkTypes.add(AdNetworkType.OpenX.getType());
        networkTypes.add(AdNetworkType.SmaatoApiNative.getType());
        networkTypes.add(AdNetworkType.SmaatoApiStatic.getType());
        networkTypes.add(AdNetworkType.SmaatoApiNative2.getType());
        networkTypes.add(AdNetworkType.SmaatoApiNativeRichMedia2.getType());
        networkTypes.add(AdNetworkType.SmaatoApiStatic2.getType());
        networkTypes.add(AdNetworkType.SmaatoApiStaticOpenRTB.getType());
        networkTypes.add(AdNetworkType.SmaatoApiNativeOpenRTB.getType());
        networkTypes.add(AdNetworkType.VASTSmaato.getType());
        networkTypes.add(AdNetworkType.Facebook.getType());
        networkTypes.add(AdNetworkType.GoogleSdkNative.getType());
        // Melsadex and MelsadexStatic both appear here, while banner lists only Melsadex and the
        // full-screen set lists neither.
        networkTypes.add(AdNetworkType.Melsadex.getType());
        networkTypes.add(AdNetworkType.MelsadexStatic.getType());
        networkTypes.add(AdNetworkType.VASTInMobi.getType());
        networkTypes.add(AdNetworkType.RubiconApi.getType());
        networkTypes.add(AdNetworkType.RubiconApiNative.getType());
        networkTypes.add(AdNetworkType.InMobi.getType());
        networkTypes.add(AdNetworkType.InMobiApiNativeOpenRTB.getType());
        networkTypes.add(AdNetworkType.VASTVerve.getType());
        networkTypes.add(AdNetworkType.IabNative.getType());
        networkTypes.add(AdNetworkType.IabStatic.getType());
        networkTypes.add(AdNetworkType.VASTIab.getType());
        networkTypes.add(AdNetworkType.GoogleSdkHybrid.getType());
        networkTypes.add(AdNetworkType.VASTRubicon.getType());
        networkTypes.add(AdNetworkType.PubmaticApiStatic.getType());
        networkTypes.add(AdNetworkType.PubmaticApiNative.getType());
        networkTypes.add(AdNetworkType.TaboolaApiNativeOpenRTB.getType());
        networkTypes.add(AdNetworkType.Amazon.getType());
        networkTypes.add(AdNetworkType.FyberSdkStatic.getType());
        networkTypes.add(AdNetworkType.IndexExchangeStatic.getType());
        networkTypes.add(AdNetworkType.VASTPubmatic.getType());
        networkTypes.add(AdNetworkType.VerveApiStatic.getType());
        networkTypes.add(AdNetworkType.VrtcalApiStatic.getType());
        networkTypes.add(AdNetworkType.VrtcalApiNative.getType());
        networkTypes.add(AdNetworkType.VASTVrtcal.getType());
        networkTypes.add(AdNetworkType.AppLovinSdkStatic.getType());
        networkTypes.add(AdNetworkType.VASTOpenx.getType());
        networkTypes.add(AdNetworkType.OpenxApiStatic.getType());
        networkTypes.add(AdNetworkType.Vungle.getType());
        networkTypes.add(AdNetworkType.VungleSdkNative.getType());
        networkTypes.add(AdNetworkType.VASTSmaatoOpenRTB.getType());
        networkTypes.add(AdNetworkType.MobileFuseApiStaticOpenRTB.getType());
        return networkTypes;
    }

    /**
     * 2 types, both rewarded-video constants that appear in no other set here. A VIDEO_REWARD
     * request therefore never matches banner, rect or full-screen networks.
     */
    public Set<String> videoRewardNetworkTypes() {
        Set<String> networkTypes = new HashSet<>();
        networkTypes.add(AdNetworkType.FacebookRewardedVideo.getType());
        networkTypes.add(AdNetworkType.GoogleRewardedVideo.getType());
        return networkTypes;
    }

    /**
     * 31 types. It is the only set with the video SDK variants: AmazonVideo, AppLovinSdkVideo,
     * FyberSdkVideo and VungleSdkVideo. It also drops several banner and rect types such as Melsadex
     * and the Rubicon native types.
     */
    private Set<String> fullScreenNetworkTypes() {
        Set<String> networkTypes = new HashSet<>();
        networkTypes.add(AdNetworkType.GoogleSdkHybrid.getType());
        networkTypes.add(AdNetworkType.GoogleSdkNative.getType());
        networkTypes.add(AdNetworkType.Facebook.getType());
        networkTypes.add(AdNetworkType.Amazon.getType());
        // Static and video forms are listed in pairs (Amazon, AppLovin, Fyber), so a full-screen
        // request matches either form of those networks.
        networkTypes.add(AdNetworkType.AmazonVideo.getType());
        networkTypes.add(AdNetworkType.AppLovinSdkStatic.getType());
        networkTypes.add(AdNetworkType.AppLovinSdkVideo.getType());
        networkTypes.add(AdNetworkType.FyberSdkStatic.getType());
        networkTypes.add(AdNetworkType.FyberSdkVideo.getType());
        // Compared with rect, the Smaato entries leave out SmaatoApiNative, SmaatoApiStatic and
        // SmaatoApiNativeRichMedia2.
        networkTypes.add(AdNetworkType.SmaatoApiStatic2.getType());
        networkTypes.add(AdNetworkType.SmaatoApiStaticOpenRTB.getType());
        networkTypes.add(AdNetworkType.SmaatoApiNativeOpenRTB.getType());
        networkTypes.add(AdNetworkType.VASTSmaatoOpenRTB.getType());
        networkTypes.add(AdNetworkType.OpenX.getType());
        networkTypes.add(AdNetworkType.InMobi.getType());
        networkTypes.add(AdNetworkType.InMobiApiNativeOpenRTB.getType());
        networkTypes.add(AdNetworkType.VASTInMobi.getType());
        networkTypes.add(AdNetworkType.IabStatic.getType());
        networkTypes.add(AdNetworkType.VASTIab.getType());
        networkTypes.add(AdNetworkType.PubmaticApiStatic.getType());
        networkTypes.add(AdNetworkType.PubmaticApiNative.getType());
        networkTypes.add(AdNetworkType.VrtcalApiStatic.getType());
        networkTypes.add(AdNetworkType.OpenxApiStatic.getType());
        networkTypes.add(AdNetworkType.RubiconApi.getType());
        // VungleSdkVideo stands in this set where banner and rect list Vungle and VungleSdkNative,
        // neither of which appears here.
        networkTypes.add(AdNetworkType.VungleSdkVideo.getType());
        networkTypes.add(AdNetworkType.VerveApiStatic.getType());
        networkTypes.add(AdNetworkType.VASTVerve.getType());
        networkTypes.add(AdNetworkType.SmaatoApiNative2.getType());
        networkTypes.add(AdNetworkType.VASTVrtcal.getType());
        networkTypes.add(AdNetworkType.VASTSmaato.getType());
        networkTypes.add(AdNetworkType.MobileFuseApiStaticOpenRTB.getType());
        return networkTypes;
    }

    /**
     * Private like fullScreenNetworkTypes, so it is reached only through getNetworkTypes. 9 types:
     * GoogleAppOpen, found in no other set here, plus eight types that both the banner and
     * full-screen sets contain.
     */
    private Set<String> appOpenNetworkTypes() {
        Set<String> networkTypes = new HashSet<>();
        networkTypes.add(AdNetworkType.GoogleAppOpen.getType());
        networkTypes.add(AdNetworkType.InMobi.getType());
        networkTypes.add(AdNetworkType.SmaatoApiStatic2.getType());
        networkTypes.add(AdNetworkType.SmaatoApiStaticOpenRTB.getType());
        networkTypes.add(AdNetworkType.PubmaticApiStatic.getType());
        networkTypes.add(AdNetworkType.RubiconApi.getType());
        networkTypes.add(AdNetworkType.VerveApiStatic.getType());
        networkTypes.add(AdNetworkType.VrtcalApiStatic.getType());
        networkTypes.add(AdNetworkType.OpenxApiStatic.getType());
        return networkTypes;
    }
}
