// Stand-in for the Fyber Marketplace (Inneractive) SDK, an ad network: it has no fill. Every ad request answers,
// on the main thread, NO_FILL; nothing is sent anywhere. Written from the app's callers.
package com.fyber.inneractive.sdk.external;

/** What is known of the user. */
public class InneractiveUserConfig {
    public enum Gender { MALE, FEMALE }

    private Gender gender;

    public InneractiveUserConfig setGender(Gender gender) {
        this.gender = gender;
        return this;
    }

    public Gender getGender() { return gender; }
}
