/*
 * Keeps a first-in, first-out queue of ad handles for one ad format and mirrors every successful
 * insert, poll and clear into a PersistentAdCache. Capacity comes from CacheCapacityProvider (one
 * or two ads), and callers read the remaining room through getMaxAds and isFull. Construction
 * restores persisted ads, which come back through onAdsReceived. Queue access is synchronized on
 * this instance. New ads are announced to the AdReadyListener through ThreadUtils2.
 */
package ad.inmemory;

import ad.api.AdHandle;
import ad.api.AdWaterfall;
import ad.api.AdsListener;
import ad.fetch2.ParallelBidder;
import ad.report.CachedAdReporter;
import ad.types.AdFormat;
import ad.types.AdNetworkType;
import misadex.support.ThreadUtils2;
import ads.AdResponse;
import app.misadex.log.AdLog;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;

/**
 * Ads can be added & polled asynchronously
 */

public class AdCacheManager implements AdWaterfall, AdsListener {

    /**
     * Head is the oldest ad; every read and write of the queue holds this object's monitor.
     */
    private final Queue<AdHandle> ads = new LinkedList<>();
    private final AdFormat adType;
    private final AdReadyListener listener;
    private final CacheCapacityProvider capacityProvider;
    private final PersistentAdCache persistentCache;

    public AdCacheManager(AdFormat adType, CacheCapacityProvider capacityProvider, AdReadyListener adReadyListener) {
        this.adType = adType;
        this.capacityProvider = capacityProvider;
        this.listener = adReadyListener;
        this.persistentCache = new PersistentAdCache(adType);
        // Must run last: restored ads re-enter through onAdsReceived, which needs persistentCache
        // and listener already assigned.
        persistentCache.loadCachedAds(this);
    }

    /**
     * A null handle is only logged. maxSize is not checked here; capacity reaches callers only
     * through getMaxAds and isFull.
     */
    private synchronized void insertAd(AdHandle h) {
        if (h == null) {
            logMessage("addAd: cannot insert null in cache.");
        } else {
            ads.add(h);
            splitAndPersist();
            logMessage("addAd: " + h.getAdObject().getAdIndex());
        }
    }

    /**
     * Persists once after the whole batch. An empty list still rewrites the store with the current
     * queue.
     */
    private synchronized void insertAds(List<AdHandle> handles) {
        for (AdHandle h : handles) {
            ads.add(h);
            logMessage("addAd: " + h.getAdObject().getAdIndex());
        }
        splitAndPersist();
    }

    /**
     * Re-read on every call, so capacity follows the provider's current answer.
     */
    private int maxSize() {
        return capacityProvider.hasExtendedCapacity() ? 2 : 1;
    }

    private void notifyAdAdded(AdHandle ad) {
        listener.onAdReady(ad);
    }

    private void notifyAdFetched(AdHandle ad) {
        listener.onAdReady(ad);
    }

    private void logMessage(String msg) {
        AdLog.debugLogByAdType(this.adType, "[AdCacheManager] [AdFetcher]" + " [MaxSize= " + maxSize() + " ]" + " [Size= " + size() + " ] " + msg);
    }

    // Up to two ads with content are persisted; the others are only reported
    private void splitAndPersist() {
        // Walks the queue from head to tail. With [A tagged, B untagged, C tagged, D tagged],
        // valid becomes A and C, and invalid becomes B and D.
        ArrayList<AdResponse> invalid = new ArrayList<>();
        ArrayList<AdResponse> valid = new ArrayList<>();
        for (AdHandle h : ads) {
            AdResponse adObject = h.getAdObject();
            if (adObject.getAdTag() == null || (valid.size() >= 2)) {
                invalid.add(adObject);
            } else {
                valid.add(adObject);
            }
        }
        // The whole stored value is replaced by the valid list, so after each change the store
        // holds the first two tagged ads still queued.
        CachedAdReporter.onCacheChanged(adType, invalid, valid);
        persistentCache.persistAds(valid);
    }

    /**
     * Always false for this waterfall.
     */
    @Override
    public boolean isLoaded() {
        return false;
    }

    /**
     * Ignored; ads enter only through addAd or onAdsReceived.
     */
    @Override
    public void setAds(List<AdHandle> ads) {
        //unsupported
    }

    /**
     * Attempts records the queue size before insertion; with one ad already queued it is 1. The
     * listener call goes through runOnMainBlocking after the insert.
     */
    @Override
    public void addAd(AdHandle adHandle) {
        AdResponse r = adHandle.getAdObject();
        r.setEndTime(System.currentTimeMillis());
        r.setAttempts(size());
        insertAd(adHandle);
        ThreadUtils2.runOnMainBlocking(() -> notifyAdAdded(adHandle));
    }

    /**
     * Only the first handle of the batch is announced, posted through postToMain instead of the
     * blocking call addAd uses.
     */
    @Override
    public void onAdsReceived(List<AdHandle> fetched) {
        insertAds(fetched);
        if (fetched.size() > 0) {
            AdHandle h = fetched.get(0);
            ThreadUtils2.postToMain(() -> notifyAdFetched(h));
        }
    }

    /**
     * Handles whose response is null are skipped; the network type is matched by reference
     * equality.
     */
    @Override
    public synchronized boolean isEligible(AdNetworkType adNetworkType) {
        // true when an ad from the given network is already cached
        for (AdHandle h : ads) {
            AdResponse r = h.getAdObject();
            if (r != null && r.getRequest() == adNetworkType) {
                return true;
            }
        }
        return false;
    }

    /**
     * Free slots. This can go negative: with maxSize 1 and two ads queued it returns -1, which
     * isFull also treats as full.
     */
    @Override
    public int getMaxAds() {
        return maxSize() - size();//also see  isFull()
    }

    /**
     * Reports the shared static ParallelBidder.maxBids value, not a per-cache setting.
     */
    @Override
    public int getPriority() {
        return ParallelBidder.maxBids;
    }

    /**
     * Persisting the empty queue makes persistAds store null for this format.
     */
    public synchronized void clear() {
        ads.clear();
        splitAndPersist();
    }

    public synchronized int size() {
        return ads.size();
    }

    public boolean isFull() {
        return getMaxAds() <= 0;
    }

    public boolean hasAds() {
        return size() != 0;
    }

    /**
     * Removes the oldest ad. On an empty queue it returns null and leaves the store untouched.
     */
    public synchronized AdHandle pollAd() {
        AdHandle h = ads.poll();
        if (h == null) {
            logMessage("pollAd: adCache is empty");
        } else {
            splitAndPersist();
            logMessage("pollAd: " + h.getAdObject().getAdIndex());
        }
        return h;
    }
}
