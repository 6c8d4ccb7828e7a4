// Stand-in for the Amazon Publisher Services ads SDK (DTB), an ad network: it has no fill. Every bid request
// answers, on the main thread, NO_FILL; nothing is sent anywhere. Written from the app's callers.
package com.amazon.device.ads;

import android.os.Handler;
import android.os.Looper;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Asks for bids on slots; each request answers NO_FILL. */
public class DTBAdRequest {
    private final List<DTBAdSize> sizes = new ArrayList<>();
    private int autoRefreshSeconds;

    public void setSizes(DTBAdSize... adSizes) {
        sizes.clear();
        sizes.addAll(Arrays.asList(adSizes));
    }

    public void setAutoRefresh(int seconds) { this.autoRefreshSeconds = seconds; }
    public void setAutoRefresh() { this.autoRefreshSeconds = 60; }
    public void pauseAutoRefresh() { }
    public void resumeAutoRefresh() { }
    public void stop() { }

    public void loadAd(DTBAdCallback callback) {
        new Handler(Looper.getMainLooper()).post(() -> callback.onFailure(new AdError(AdError.ErrorCode.NO_FILL, "No fill")));
    }
}
