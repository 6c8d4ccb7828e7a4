// Stand-in for the Vungle (Liftoff) ads SDK, an ad network: it has no fill. The SDK starts without a connection,
// and every load answers, on the main thread, that no ad was found; nothing is sent anywhere. Written from the
// app's callers.
package com.vungle.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/** An ad of the network. It never loads: each load answers no fill. */
public abstract class BaseAd {
    private final String placementId;
    private BaseAdListener adListener;

    protected BaseAd(Context context, String placementId) {
        this.placementId = placementId;
    }

    public String getPlacementId() { return placementId; }
    public String getCreativeId() { return null; }
    public String getEventId() { return null; }
    public Boolean canPlayAd() { return false; }

    protected BaseAdListener getBaseListener() { return adListener; }

    protected void setBaseListener(BaseAdListener listener) { this.adListener = listener; }

    public void load() {
        load(null);
    }

    public void load(String adMarkup) {
        BaseAdListener listener = adListener;
        if (listener != null) {
            new Handler(Looper.getMainLooper()).post(() -> listener.onAdFailedToLoad(this, new VungleError(VungleError.NO_SERVE, "No fill")));
        }
    }
}
