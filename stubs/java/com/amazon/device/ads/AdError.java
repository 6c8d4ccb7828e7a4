// Stand-in for the Amazon Publisher Services ads SDK (DTB), an ad network: it has no fill. Every bid request
// answers, on the main thread, NO_FILL; nothing is sent anywhere. Written from the app's callers.
package com.amazon.device.ads;

/** Why a bid request got no ad. */
public class AdError {
    public enum ErrorCode {
        NO_ERROR,
        NETWORK_ERROR,
        NETWORK_TIMEOUT,
        NO_FILL,
        INTERNAL_ERROR,
        REQUEST_ERROR
    }

    private final ErrorCode code;
    private final String message;

    public AdError(ErrorCode code, String message) {
        this.code = code;
        this.message = message;
    }

    public ErrorCode getCode() { return code; }
    public String getMessage() { return message; }

    @Override
    public String toString() {
        return code + ": " + message;
    }
}
