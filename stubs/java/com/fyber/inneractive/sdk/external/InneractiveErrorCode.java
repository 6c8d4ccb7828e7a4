// Stand-in for the Fyber Marketplace (Inneractive) SDK, an ad network: it has no fill. Every ad request answers,
// on the main thread, NO_FILL; nothing is sent anywhere. Written from the app's callers.
package com.fyber.inneractive.sdk.external;

/** Why a request got no ad. */
public enum InneractiveErrorCode {
    NO_FILL,
    CONNECTION_ERROR,
    SERVER_INTERNAL_ERROR,
    SDK_NOT_INITIALIZED,
    SPOT_DISABLED,
    UNSPECIFIED
}
