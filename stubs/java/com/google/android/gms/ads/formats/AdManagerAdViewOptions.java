// Stand-in for the Google Mobile Ads SDK (play-services-ads), an ad network: it has no fill. Every load
// answers, on the main thread, that no ad was found (ERROR_CODE_NO_FILL); nothing is sent anywhere.
// Written from the app's callers.
package com.google.android.gms.ads.formats;

/** Options for banners that an ad loader makes. */
public final class AdManagerAdViewOptions {
    private AdManagerAdViewOptions() {
    }

    public static final class Builder {
        public Builder setManualImpressionsEnabled(boolean enabled) { return this; }

        public AdManagerAdViewOptions build() { return new AdManagerAdViewOptions(); }
    }
}
