/*
 * Enumerates ad formats, each tied to a fixed string value; parseAdType maps a string back to its
 * constant by an exact, case-sensitive match on that value.
 */
package ad.types;

import debug.Assertions;
import config.BuildConfig;

public enum AdFormat {
    // @formatter:off
    BANNER("banner"),
    RECT("lrec"),
    FULL_SCREEN("fullscreen"),
    APP_OPEN("appopen"),
    NATIVE_AD("inboxnative"),
    VIDEO_REWARD("videoreward"),
    ROKT_REWARD("rwd"),
    DEFAULT_APP_OPEN("default_appopen");

    // @formatter:on

    private final String value;

    AdFormat(String value) { this.value = value; }

    public static AdFormat parseAdType(String adType) {
        for (AdFormat t : values()) {
            if (t.getValue().equals(adType)) {
                return t;
            }
        }
        // When nothing matches, including a null input, Assertions.fail is called with the debug
        // flag and null is returned, so callers must handle null.
        Assertions.fail(BuildConfig.DEBUG, "Unknown ad type: " + adType);
        return null;
    }

    public String getValue() {
        return this.value;
    }
}
