// Stand-in for the Facebook Audience Network SDK (com.facebook.ads), an ad network: it has no fill. Every load
// answers, on the main thread, that no ad was found; nothing is sent anywhere. Written from the app's callers.
package com.facebook.ads;

import android.os.Handler;
import android.os.Looper;

/** Posts a no-fill answer to the main thread. */
final class NoFill {
    private NoFill() {
    }

    static void answer(Ad ad, AdListener listener) {
        if (listener != null) {
            new Handler(Looper.getMainLooper()).post(() -> listener.onError(ad, AdError.NO_FILL));
        }
    }
}
