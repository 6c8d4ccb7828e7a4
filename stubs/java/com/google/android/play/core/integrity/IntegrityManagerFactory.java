// Stand-in for an attestation service of Google Play (SafetyNet, reCAPTCHA, Play Integrity), which may not be
// reached here: nothing is sent anywhere. Written from the app's callers. Every request fails the way it does
// when the service is not available, so the app's own checks stay in force and nothing is attested.
package com.google.android.play.core.integrity;

import android.content.Context;

public final class IntegrityManagerFactory {
    private IntegrityManagerFactory() {
    }

    public static IntegrityManager create(Context context) {
        return new IntegrityManager();
    }
}
