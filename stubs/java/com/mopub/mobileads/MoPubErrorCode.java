// Stand-in for the MoPub SDK's custom events (com.mopub.mobileads), an ad network: it has no fill, and nothing
// is sent anywhere. Written from the app's callers (mediation adapters that the network calls).
package com.mopub.mobileads;

/** Why a custom event got no ad. */
public enum MoPubErrorCode {
    NO_FILL,
    NETWORK_NO_FILL,
    NETWORK_INVALID_STATE,
    NETWORK_TIMEOUT,
    ADAPTER_CONFIGURATION_ERROR,
    INTERNAL_ERROR,
    UNSPECIFIED
}
