// Stand-in for the AppNexus mobile SDK's mediation interfaces (com.appnexus.opensdk), an ad network: it has no
// fill, and nothing is sent anywhere. Written from the app's callers (mediation adapters that the network calls).
package com.appnexus.opensdk;

/** The outcome of a mediated request. */
public enum ResultCode {
    SUCCESS,
    INVALID_REQUEST,
    UNABLE_TO_FILL,
    MEDIATED_SDK_UNAVAILABLE,
    NETWORK_ERROR,
    INTERNAL_ERROR
}
