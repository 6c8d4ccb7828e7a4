/*
 * Keeps one process-wide map from an ad's udid to its response and the SDK-specific holder that
 * renders it, reached through a singleton that is created lazily. putAd stores an entry and
 * destroys any holder it displaces. removeAllTrackingViews only stops holders and keeps their
 * entries, while reset stops and destroys each holder and then empties the map. Holders may be
 * null, and the bulk paths skip such entries.
 */
package misadex.support;

import android.util.Pair;
import android.view.View;

import ads.AdResponse;
import app.misadex.log.AdLog;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Centralized storage for currently active ad views and their input data, keyed by ad udid.
 */
public class AdCache {
    /**
     * Created on the first getInstance call and never replaced afterwards.
     */
    private static AdCache instance;

    /**
     * Wraps one ad-network SDK object; subclasses decide how to bind it to a view, report
     * readiness, pause it and release it.
     */
    public abstract static class AdHolder<SDKAd> {
        protected SDKAd sdkAd;

        public AdHolder(SDKAd sdkAd) {
            this.sdkAd = sdkAd;
        }
        public abstract void attachToView(View view);
        public abstract boolean isReady();
        public abstract void stop();
        public abstract void destroy();
    }

    // ads are cached by udid. when an ad with an already cached udid is put,
    // the older holder is destroyed.
    private final Map<Integer, Pair<AdResponse, AdHolder>> ads;

    private AdCache() {
        ads = new ConcurrentHashMap<>();
    }

    /**
     * Synchronized so two threads calling it for the first time at once cannot create two caches.
     */
    public static synchronized AdCache getInstance() {
        if (instance == null) {
            instance = new AdCache();
        }
        return instance;
    }

    public AdHolder getHolder(int udid) {
        Pair<AdResponse, AdHolder> pair = getPair(udid);
        return pair != null ? pair.second : null;
    }

    public Pair<AdResponse, AdHolder> getPair(int udid) {
        return ads.get(udid);
    }

    public void putAd(AdResponse adInfo, AdHolder holder) {
        logCache("Put Ad with AdUdid : " + adInfo.getAdIndex() + " adNetwork : " + adInfo.getRequest());

        // The map's put returns the previous pair for the same udid, or null when the slot was
        // empty; a replaced holder is destroyed without being stopped first.
        Pair<AdResponse, AdHolder> old = ads.put(adInfo.getAdIndex(), new Pair(adInfo, holder));
        if (old != null) {
            logCache("Put Ad - REPLACED another Ad in Cache!!!");
            // defensive - should not happen, but let's clean up
            AdHolder oldAdHolder = old.second;
            if (oldAdHolder != null) {
                oldAdHolder.destroy();
            }
        }
    }

    public void removeAllTrackingViews() {
        logCache("Remove all trackingViews");

        // Calls stop only, so the holders and their entries stay in the map and getHolder still
        // returns them afterwards.
        ads.entrySet().stream()
            .filter(e -> hasHolder(e))
            .forEach(e -> destroyHolder(e));
    }

    private static boolean hasHolder(Map.Entry<Integer, Pair<AdResponse, AdHolder>> e) {
        return e.getValue().second != null;
    }

    private static void destroyHolder(Map.Entry<Integer, Pair<AdResponse, AdHolder>> e) {
        e.getValue().second.stop();
    }

    public void reset() {
        logCache("Reset - discard all ads.");

        // Holders are stopped and destroyed while still in the map; clear runs only after the
        // stream has finished.
        ads.entrySet().stream()
                .filter(e -> isHolderPresent(e))
                .forEach(e -> releaseHolder(e));

        ads.clear();
    }

    private static boolean isHolderPresent(Map.Entry<Integer, Pair<AdResponse, AdHolder>> e) {
        return e.getValue().second != null;
    }

    private static void releaseHolder(Map.Entry<Integer, Pair<AdResponse, AdHolder>> e) {
        AdHolder holder = e.getValue().second;
        holder.stop();
        holder.destroy();
    }

    private void logCache(String msg) {
        // Example text: "[InaAd]  [InboxNativeSDKCache] Reset - discard all ads."
        AdLog.debugLog(
            AdLog.LogArea.INA,
            "[" + "InaAd" + "]"       + "  " +
            "[InboxNativeSDKCache]" + " "     +
                msg
        );
    }
}
