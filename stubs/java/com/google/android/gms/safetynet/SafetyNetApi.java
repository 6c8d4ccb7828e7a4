// Stand-in for an attestation service of Google Play (SafetyNet, reCAPTCHA, Play Integrity), which may not be
// reached here: nothing is sent anywhere. Written from the app's callers. Every request fails the way it does
// when the service is not available, so the app's own checks stay in force and nothing is attested.
package com.google.android.gms.safetynet;

/** The answers of SafetyNet. */
public interface SafetyNetApi {
    class AttestationResponse {
        private final String jwsResult;

        public AttestationResponse(String jwsResult) {
            this.jwsResult = jwsResult;
        }

        public String getJwsResult() {
            return jwsResult;
        }
    }

    class RecaptchaTokenResponse {
        private final String tokenResult;

        public RecaptchaTokenResponse(String tokenResult) {
            this.tokenResult = tokenResult;
        }

        public String getTokenResult() {
            return tokenResult;
        }
    }
}
