/*
 * Keeps loaded fullscreen ad handles for one layout in arrival order. It serves both as a
 * waterfall slot that reports how many more ads it accepts and as the listener for ads restored
 * from PersistentAdCache. Restored handles are appended and then checked, and unavailable ones are
 * destroyed and reported as discarded. After each public change to the list, reorderCache reports
 * the first two tagged ads apart from the rest and persists only that pair. Callers take ads from
 * the head with pollValidAd.
 */
package app.ads.fullscreen;

import ad.api.AdHandle;
import ad.api.AdWaterfall;
import ad.api.AdsListener;
import ad.api.BaseAdHandle;
import ad.inmemory.PersistentAdCache;
import ad.report.CachedAdReporter;
import ad.report2.DiscardedAd;
import ad.types.AdNetworkType;
import ad.types.FullScreenAdLayout;
import ads.AdResponse;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.stream.Collectors;

public class AdCache implements AdWaterfall, AdsListener {

    /**
     * The head is what pollValidAd and isFirstAdStatic look at, and the first two tagged entries
     * are the ones persisted.
     */
    private final LinkedList<BaseAdHandle> ads = new LinkedList<>();
    private final FullScreenAdLayout adType;
    /**
     * Not a size limit: it is only returned as the waterfall priority, while the limit comes from
     * maxSize.
     */
    private final int capacity;
    private final PersistentAdCache persistence;

    public AdCache(FullScreenAdLayout adType, int capacity) {
        this.adType = adType;
        this.capacity = capacity;
        this.persistence = new PersistentAdCache(adType.getAdType());
        // Called last, so every field is already assigned if persistence hands ads back through
        // onAdsReceived.
        persistence.loadCachedAds(this);
    }

    /**
     * Add ad to the end of the list without reordering it.
     */
    private void addToCache(AdHandle ad) {
        // Only setAds calls this, with handles it has just removed from the list, so the cast
        // holds.
        ads.add((BaseAdHandle) ad);
    }

    private void log(BaseAdHandle ad, String message) {
        // _AD_ is replaced by the ad's network request, or by empty text when ad is null.
        final String message2 = message.replace("_AD_", describeAd(ad));
        FullScreenAdManager.logVerbose(adType.getAdType(), "[FSAdCache size = " + size() + "] " + message2);
    }

    private synchronized void reorderCache() {
        final List<AdResponse> regularList = new ArrayList<>();
        final List<AdResponse> topTwoList = new ArrayList<>();
        for (AdHandle adHandle : ads) {
            final AdResponse ad = adHandle.getAdObject();
            // Example: if ads 1, 3 and 4 are tagged, ads 1 and 3 go to topTwoList and ads 2 and 4
            // go to regularList; untagged ads never reach the top list.
            if (ad.getAdTag() == null || topTwoList.size() >= 2) {
                regularList.add(ad);
            } else {
                topTwoList.add(ad);
            }
        }
        CachedAdReporter.onCacheChanged(adType.getAdType(), regularList, topTwoList);
        persistence.persistAds(topTwoList);
    }

    private int maxSize() {
        // Fixed at one, so getMaxAds is 1 while empty and 0 once an ad is held.
        return 1;
    }

    private static String describeAd(AdHandle ad) {
        return ad != null && ad.getAdObject() != null ? "" + ad.getAdObject().getRequest() : "";
    }

    public static <T extends AdHandle> String describeAds(List<T> ads) {
        return ads.stream().map(AdCache::describeAd).collect(Collectors.joining(" "));
    }

    /**
     * Restored handles of other AdHandle types are dropped, since loadPersistentAd casts to
     * BaseAdHandle.
     */
    private static boolean isPersistentAd(AdHandle ad) {
        return ad instanceof BaseAdHandle;
    }

    private void loadPersistentAd(AdHandle ad) {
        BaseAdHandle a2 = (BaseAdHandle) ad;
        ads.add(a2);
        log(a2, "_AD_ ad loaded from persistent cache.");
    }

    private static boolean destroyAd(BaseAdHandle h) {
        h.destroy();
        // Always true, so removeIf in destroyAll unlinks every handle after destroying it.
        return true;
    }

    /**
     * The discard reason is network expiry when isExpired is true, otherwise TTL; returning true
     * lets removeIf unlink the handle.
     */
    private boolean removeInvalidAd(List list, BaseAdHandle h) {
        if (!h.isAvailable()) {
            list.add(new DiscardedAd(h.getAd(), h.isExpired() ? DiscardedAd.REASON_NETWORK_EXPIRED : DiscardedAd.REASON_TTL));
            log(h, "Removed invalid ad _AD_");
            h.destroy();
            return true;
        }
        return false;
    }

    @Override
    public boolean isLoaded() {
        return true;
    }

    @Override
    public synchronized void setAds(List<AdHandle> ads) {
        log(null, "Sort loaded ads according to list : " + describeAds(ads));
        log(null, "__Cache before sorting : " + describeAds(this.ads));
        // Each given ad that is already cached is removed and re-appended in list order, while
        // uncached ones are ignored. Example: cache [A,B,C] with list [C,A] becomes [B,C,A].
        ads.stream().filter(this.ads::remove).forEachOrdered(this::addToCache);
        reorderCache();
        log(null, "__Cache after sorting : " + describeAds(this.ads));
    }

    @Override
    public synchronized void addAd(AdHandle ad) {
        if (ad instanceof BaseAdHandle) {
            BaseAdHandle a2 = (BaseAdHandle) ad;
            // End time is stamped on insertion; handles that are not BaseAdHandle are ignored.
            a2.getAdObject().setEndTime(System.currentTimeMillis());
            this.ads.add(a2);
            reorderCache();
            log(a2, "_AD_ ad added in cache.");
        }
    }

    @Override
    public synchronized void onAdsReceived(List<AdHandle> ads) {
        log(null, "Loading ads from persistentCache.");
        ads.stream().filter(ad -> isPersistentAd(ad)).forEach(ad -> loadPersistentAd(ad));
        // Restored ads can have expired while stored, so they are checked at once.
        removeInvalidAds();
    }

    @Override
    public synchronized boolean isEligible(AdNetworkType net) {
        for (AdHandle ad : ads) {
            AdResponse ai = ad.getAdObject();
            // True if any cached ad from this network is present, even one that is no longer
            // available.
            if (ai != null && ai.getRequest() == net) {
                return true;
            }
        }
        return false;
    }

    @Override
    public int getMaxAds() {
        return maxSize() - size();
    }

    @Override
    public int getPriority() {
        return capacity;
    }

    /**
     * Destroy and remove cached ads
     */
    public synchronized void destroyAll() {
        ads.removeIf(AdCache::destroyAd);
        reorderCache();
    }

    /**
     * Remove ads from cache that wouldn't be available
     */
    public synchronized void removeInvalidAds() {
        log(null, "Check and clear invalid ads from cache");
        final List<DiscardedAd> discardedAds = new ArrayList<>();
        ads.removeIf(x -> removeInvalidAd(discardedAds, x));
        reorderCache();
        CachedAdReporter.reportDiscardedAds(discardedAds);
    }

    public synchronized BaseAdHandle pollValidAd() {
        // The head is removed before it is checked, so an unavailable ad is destroyed and never
        // returned; each stale ad adds one recursive call until an available ad or an empty list.
        BaseAdHandle handle = ads.poll();
        reorderCache();
        if (handle == null) {
            log(null, "[getFirstValidAd] cache is empty.");
            return null;
        }
        if (handle.isAvailable()) {
            log(handle, "[getFirstValidAd] _AD_ ad found.");
            return handle;
        } else {
            handle.destroy();
            log(handle, "[getFirstValidAd] _AD_ ad invalid. Moving to next.");
            return pollValidAd();
        }
    }

    public synchronized int size() {
        return ads.size();
    }

    public synchronized boolean isFirstAdStatic() {
        BaseAdHandle h = ads.peekFirst();
        if (h == null) {
            return false;
        }
        final AdNetworkType r = h.getAd().getRequest();
        // Only the head is checked: true when it is one of the two Iab types and still available.
        return (r == AdNetworkType.IabStatic || r == AdNetworkType.VASTIab) && h.isAvailable();
    }

    public synchronized boolean hasValidAd() {
        return ads.stream().anyMatch(BaseAdHandle::isAvailable);
    }
}
