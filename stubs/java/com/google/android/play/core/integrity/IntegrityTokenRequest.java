// Stand-in for an attestation service of Google Play (SafetyNet, reCAPTCHA, Play Integrity), which may not be
// reached here: nothing is sent anywhere. Written from the app's callers. Every request fails the way it does
// when the service is not available, so the app's own checks stay in force and nothing is attested.
package com.google.android.play.core.integrity;

/** What an integrity token is asked for with. */
public final class IntegrityTokenRequest {
    private final String nonce;
    private final Long cloudProjectNumber;

    private IntegrityTokenRequest(String nonce, Long cloudProjectNumber) {
        this.nonce = nonce;
        this.cloudProjectNumber = cloudProjectNumber;
    }

    public String nonce() { return nonce; }
    public Long cloudProjectNumber() { return cloudProjectNumber; }

    public static Builder builder() {
        return new Builder();
    }

    public static final class Builder {
        private String nonce;
        private Long cloudProjectNumber;

        public Builder setNonce(String nonce) { this.nonce = nonce; return this; }
        public Builder setCloudProjectNumber(long number) { this.cloudProjectNumber = number; return this; }
        public IntegrityTokenRequest build() { return new IntegrityTokenRequest(nonce, cloudProjectNumber); }
    }
}
