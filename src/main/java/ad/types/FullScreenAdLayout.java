/*
 * Pairs each full-screen layout with a string value and an ad format; the values equal those
 * formats' own values.
 */
package ad.types;

public enum FullScreenAdLayout {

    APP_OPEN("appopen", AdFormat.APP_OPEN),
    FULL_SCREEN("fullscreen", AdFormat.FULL_SCREEN);

    private String value;
    private AdFormat adType;

    FullScreenAdLayout(String v, AdFormat adType) {
        this.value = v;
        this.adType = adType;
    }

    public AdFormat getAdType() { return adType; }

    public String getValue() {
        return value;
    }
}
