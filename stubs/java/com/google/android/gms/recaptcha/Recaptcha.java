// Stand-in for an attestation service of Google Play (SafetyNet, reCAPTCHA, Play Integrity), which may not be
// reached here: nothing is sent anywhere. Written from the app's callers. Every request fails the way it does
// when the service is not available, so the app's own checks stay in force and nothing is attested.
package com.google.android.gms.recaptcha;

import android.app.Activity;
import android.content.Context;

public final class Recaptcha {
    private Recaptcha() {
    }

    public static RecaptchaClient getClient(Activity activity) {
        return new RecaptchaClient();
    }

    public static RecaptchaClient getClient(Context context) {
        return new RecaptchaClient();
    }
}
