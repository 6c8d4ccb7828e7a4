// Stand-in for the AdColony SDK, an ad network: it has no fill, so no ad plays and no ad event arrives; nothing is
// sent anywhere. Written from the app's caller, which uses the SDK's shortened names: a_2.a registers a
// listener (l) of ad events (k).
package com.adcolony.sdk;

/** An ad event; a() tells whether an ad is playing. */
public class k {
    private final boolean playing;

    public k(boolean playing) {
        this.playing = playing;
    }

    public boolean a() {
        return playing;
    }
}
