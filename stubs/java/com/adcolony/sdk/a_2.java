// Stand-in for the AdColony SDK, an ad network: it has no fill, so no ad plays and no ad event arrives; nothing is
// sent anywhere. Written from the app's caller, which uses the SDK's shortened names: a_2.a registers a
// listener (l) of ad events (k).
package com.adcolony.sdk;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** The SDK's listener registry. */
public final class a_2 {
    private static final List<l> listeners = new CopyOnWriteArrayList<>();

    private a_2() {
    }

    /** Registers a listener of ad events. */
    public static void a(l listener) {
        listeners.add(listener);
    }
}
