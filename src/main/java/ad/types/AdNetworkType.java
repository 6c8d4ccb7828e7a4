/*
 * Enumerates ad network types, each tied to a string id, and classifies them with switch-based
 * predicates. The constants fall into direct/API types, a VAST group and an SDK group. The isVast
 * predicate covers exactly the nine VAST-prefixed constants. The isGoogleAdNetwork predicate
 * covers five constants, and isInaSdk covers two; every constant in either is also reported by
 * isSdk. The isVideo predicate combines isVast with four SDK video types.
 */
package ad.types;

import debug.Assertions;
import config.BuildConfig;

public enum AdNetworkType {
    // @formatter: off
    NoAdAvailable("noAdAvailable"),

    Rokt("rokt-sdk-offerwall"),
    Inline("inline"),
    Pinger("pinger"),

    InMobi("inmobi"),
    InMobiApiNativeOpenRTB("inmobi-api-native-ortb"),
    MobileFuseApiStaticOpenRTB("mobilefuse-api-static-ortb"),
    OpenX("openx"),
    OpenxApiStatic("openx-api-static"),
    RubiconApi("rubicon-api"),
    RubiconApiNative("rubicon-api-native"),
    PubmaticApiStatic("pubmatic-api-static"),
    PubmaticApiNative("pubmatic-api-native"),
    TaboolaApiNativeOpenRTB("taboola-api-native-ortb"),
    SmaatoApiNative("smaato-api-native"),
    SmaatoApiStatic("smaato-api-static"),
    SmaatoApiNative2("smaato-api-native2"),
    SmaatoApiNativeRichMedia2("smaato-api-nativeRM2"),
    SmaatoApiStatic2("smaato-api-static2"),
    SmaatoApiStaticOpenRTB("smaato-api-static-ortb"),
    SmaatoApiNativeOpenRTB("smaato-api-native-ortb"),
    IabStatic("iab-static"),
    IabNative("iab-native"),
    IndexExchangeStatic("index-api-static"),
    VerveApiStatic("verve-api-static"),

    VrtcalApiStatic("vrtcal-api-static"),
    VrtcalApiNative("vrtcal-api-native"),

    // Vasts
        VASTInMobi("inmobi-vast"),
        VASTPubmatic("pubmatic-vast"),
        VASTRubicon("rubicon-vast"),
        VASTSmaato("smaato-vast"),
        VASTSmaatoOpenRTB("smaato-vast-ortb"),
        VASTVerve("verve-vast"),
        VASTVrtcal("vrtcal-vast"),
        VASTOpenx("openx-vast"),
        VASTIab("iab-vast"),

    // Sdks
    Facebook("facebook"),
    FacebookRewardedVideo("facebook-rewarded-video"),
    FyberSdkStatic("fyber-sdk-static"),
    FyberSdkVideo("fyber-sdk-video"),
    GoogleAdExchange("googleAdExchange"),
    GoogleSdkNative("google-sdk-native"),

    GoogleSdkHybrid("googledfp-adserver"),

    GoogleRewardedVideo("google-rewarded-video"),
    GoogleAppOpen("google-app-open"),
    Melsadex("melsadex-sdk-video"),
    MelsadexStatic("melsadex-sdk-static"),

    Amazon("amazon"),

    AmazonVideo("amazon-video"),

    AppLovinSdkStatic("applovin-sdk-static"),
    AppLovinSdkVideo("applovin-sdk-video"),

    Vungle("vungle-sdk-static"),
    VungleSdkNative("vungle-sdk-native"),
    VungleSdkVideo("vungle-sdk-video");

    // @formatter: on

    private String type;

    AdNetworkType(String type) {
        this.type = type;
    }

    /**
     * Matching is case-insensitive, unlike AdFormat.parseAdType, so "SMAATO-VAST" resolves to
     * VASTSmaato; the first declared constant whose id matches wins.
     */
    public static AdNetworkType parseAdNetworkType(String type) {
        for (AdNetworkType v : values()) {
            if (v.getType().equalsIgnoreCase(type)) {
                return v;
            }
        }
        // On no match, including null input (equalsIgnoreCase(null) is false), Assertions.fail is
        // called with the debug flag and null is returned.
        Assertions.fail(BuildConfig.DEBUG, "Invalid adNetwork: " + type);
        return null;
    }

    public String getType() {
        return type;
    }

    /**
     * True only for the five Google constants listed; GoogleSdkHybrid counts despite its
     * "googledfp-adserver" id not starting with "google-".
     */
    public boolean isGoogleAdNetwork() {
        switch (this) {
            case GoogleAdExchange:
            case GoogleRewardedVideo:
            case GoogleAppOpen:
            case GoogleSdkNative:
            case GoogleSdkHybrid:
                return true;
            default:
                return false;
        }
    }

    /**
     * True for the eighteen constants listed here; no VAST constant and none of the API or direct
     * types are included, so isSdk and isVast are never both true.
     */
    public boolean isSdk() {
        switch (this) {
            case Facebook:
            case FacebookRewardedVideo:
            case FyberSdkStatic:
            case FyberSdkVideo:
            case GoogleAdExchange:
            case GoogleSdkNative:
            case GoogleSdkHybrid:
            case GoogleAppOpen:
            case Melsadex:
            case MelsadexStatic:
            case GoogleRewardedVideo:
            case Amazon:
            case AmazonVideo:
            case AppLovinSdkStatic:
            case AppLovinSdkVideo:
            case Vungle:
            case VungleSdkNative:
            case VungleSdkVideo:
                return true;
            default:
                return false;
        }
    }

    /**
     * True only for Facebook and GoogleSdkNative.
     */
    public boolean isInaSdk() {
        switch (this) {
            case Facebook:
            case GoogleSdkNative:
                return true;
            default:
                return false;
        }
    }

    /**
     * Lists all nine VAST constants, so any constant from that group returns true.
     */
    public boolean isVast() {
        switch (this) {
            case VASTInMobi:
            case VASTRubicon:
            case VASTSmaato:
            case VASTSmaatoOpenRTB:
            case VASTVerve:
            case VASTVrtcal:
            case VASTOpenx:
            case VASTIab:
            case VASTPubmatic:
                return true;
            default:
                return false;
        }
    }

    /**
     * VAST types short-circuit to true first; otherwise only the four SDK types below qualify. For
     * example, Melsadex returns true while MelsadexStatic returns false.
     */
    public boolean isVideo() {
        if (isVast()) {
            return true;
        }

        switch (this) {
            case FacebookRewardedVideo:
            case Melsadex:
            case AmazonVideo:
            case VungleSdkVideo:
                return true;
            default:
                return false;
        }
    }

}
