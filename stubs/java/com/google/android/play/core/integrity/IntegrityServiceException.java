// Stand-in for an attestation service of Google Play (SafetyNet, reCAPTCHA, Play Integrity), which may not be
// reached here: nothing is sent anywhere. Written from the app's callers. Every request fails the way it does
// when the service is not available, so the app's own checks stay in force and nothing is attested.
package com.google.android.play.core.integrity;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.Status;

/** Why no integrity token came. */
public class IntegrityServiceException extends ApiException {
    /** The Integrity API is not available on this device. */
    public static final int API_NOT_AVAILABLE = -1;

    private final int errorCode;

    public IntegrityServiceException(int errorCode, Throwable cause) {
        super(new Status(errorCode, "Integrity API error (" + errorCode + ")"));
        this.errorCode = errorCode;
        if (cause != null) {
            initCause(cause);
        }
    }

    public int getErrorCode() {
        return errorCode;
    }
}
