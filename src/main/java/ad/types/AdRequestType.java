/*
 * Pairs each waterfall request type with an ad format and a request kind string. Constants built
 * with only a format get "image" as their kind, while the *_DEFAULT variants use "default".
 */
package ad.types;

import java.util.Arrays;

public enum AdRequestType {
    BANNER(AdFormat.BANNER) ,
    BANNER_DEFAULT(AdFormat.BANNER, "default"),
    RECT(AdFormat.RECT),
    RECT_DEFAULT(AdFormat.RECT,"default"),
    NATIVE_AD(AdFormat.NATIVE_AD),
    VIDEO_REWARD(AdFormat.VIDEO_REWARD),
    ROKT_REWARD(AdFormat.ROKT_REWARD),
    FULL_SCREEN(AdFormat.FULL_SCREEN),
    APP_OPEN(AdFormat.APP_OPEN),
    APP_OPEN_DEFAULT(AdFormat.DEFAULT_APP_OPEN,"default");

    private final AdFormat adType;
    private final String requestType;

    AdRequestType(AdFormat adType) {
        this(adType, "image");
    }

    AdRequestType(AdFormat adType, String requestType) {
        this.adType = adType;
        this.requestType = requestType;
    }

    /**
     * Returns the first constant in declaration order whose format matches, so AdFormat.BANNER
     * yields BANNER rather than BANNER_DEFAULT. Every AdFormat appears on some constant, so the
     * BANNER fallback is reached only for null.
     */
    public static AdRequestType getWFType(AdFormat adType) {
        return Arrays.stream(AdRequestType.values())
                .filter(t -> t.getAdType() == adType)
                .findFirst()
                .orElse(BANNER);
    }

    public AdFormat getAdType() {
        return adType;
    }

    public String getRequestType() { return requestType; }

}
