// Stand-in for an attestation service of Google Play (SafetyNet, reCAPTCHA, Play Integrity), which may not be
// reached here: nothing is sent anywhere. Written from the app's callers. Every request fails the way it does
// when the service is not available, so the app's own checks stay in force and nothing is attested.
package com.google.android.gms.recaptcha;

/** The name of a protected action. */
public class RecaptchaActionType {
    public static final String LOGIN = "login";
    public static final String SIGNUP = "signup";
    public static final String OTHER = "other";

    private final String name;

    public RecaptchaActionType(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
