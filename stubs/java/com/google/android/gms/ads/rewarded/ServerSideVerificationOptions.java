// Stand-in for the Google Mobile Ads SDK (play-services-ads), an ad network: it has no fill. Every load
// answers, on the main thread, that no ad was found (ERROR_CODE_NO_FILL); nothing is sent anywhere.
// Written from the app's callers.
package com.google.android.gms.ads.rewarded;

/** What the server checks a reward against. */
public class ServerSideVerificationOptions {
    private final String userId;
    private final String customData;

    private ServerSideVerificationOptions(String userId, String customData) {
        this.userId = userId;
        this.customData = customData;
    }

    public String getUserId() { return userId; }
    public String getCustomData() { return customData; }

    public static final class Builder {
        private String userId = "";
        private String customData = "";

        public Builder setUserId(String userId) { this.userId = userId; return this; }
        public Builder setCustomData(String customData) { this.customData = customData; return this; }
        public ServerSideVerificationOptions build() { return new ServerSideVerificationOptions(userId, customData); }
    }
}
