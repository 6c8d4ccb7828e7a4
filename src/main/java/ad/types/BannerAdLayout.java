/*
 * Pairs each banner layout with a string value and an ad format; the values equal those formats'
 * own values.
 */
package ad.types;

public enum BannerAdLayout {

    BANNER("banner", AdFormat.BANNER),
    LREC("lrec", AdFormat.RECT);

    private final String value;
    private final AdFormat adType;

    BannerAdLayout(String v, AdFormat adType) {
        this.value = v;
        this.adType = adType;
    }

    public AdFormat getAdType() { return adType; }

    public String getValue() {
        return value;
    }
}
