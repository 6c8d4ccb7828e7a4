// Stand-in for the Google Mobile Ads SDK (play-services-ads), an ad network: it has no fill. Every load
// answers, on the main thread, that no ad was found (ERROR_CODE_NO_FILL); nothing is sent anywhere.
// Written from the app's callers.
package com.google.android.gms.ads;

/** Why an ad could not load or show. */
public class AdError {
    private final int code;
    private final String message;
    private final String domain;

    public AdError(int code, String message, String domain) {
        this.code = code;
        this.message = message;
        this.domain = domain;
    }

    public int getCode() { return code; }
    public String getMessage() { return message; }
    public String getDomain() { return domain; }
    public AdError getCause() { return null; }

    @Override
    public String toString() {
        return "{ \"Code\": " + code + ", \"Message\": \"" + message + "\", \"Domain\": \"" + domain + "\" }";
    }
}
