/*
 * Enumerates SDK providers, each with a fixed string id that getType returns; all seven ids end in
 * "-sdk".
 */
package ad.types;

public enum SdkProvider {
    AmazonSDK("amazon-sdk"),
    AppLovinSDK("applovin-sdk"),
    FacebookSDK("facebook-sdk"),
    GoogleSDK("google-sdk"),
    MelsadexSDK("melsadex-sdk"),
    FyberSDK("fyber-sdk"),
    VungleSDK("vungle-sdk");

    private final String type;

    SdkProvider(String type) {
        this.type = type;
    }

    public String getType() {
        return type;
    }

}
