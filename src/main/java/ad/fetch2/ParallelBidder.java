/*
 * Splits a list of ad responses into a bidding pool and the rest, then hands the pool out page by
 * page. sortAndSplit must run before paging: cached ads become candidates ordered by
 * DeviceInfo.compare on duration times volume, and others get positions. nextPage serves slices
 * stamped with rank and slot.
 */
package ad.fetch2;

import ads.AdResponse;
import ad.api.AdHandle;
import misadex.support.DeviceInfo;
import app.misadex.log.AdLog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.stream.Collectors;

public class ParallelBidder {

    public static int maxBids = 10;

    private final List<AdResponse> ads;
    private final List<AdResponse> served = new ArrayList<>();

    private final int pageSize;
    private final boolean reduceDisplayTime;

    private List<AdResponse> candidates;
    private List<AdResponse> nonBidders;

    private int pageIndex = 0;
    private int rankStep = 1;

    public ParallelBidder(List<AdResponse> ads, int pageSize, boolean reduceDisplayTime) {
        this.ads = ads;
        // Negative sizes become 0, and 0 makes sortAndSplit leave the candidate list empty.
        this.pageSize = Math.max(pageSize, 0);
        this.reduceDisplayTime = reduceDisplayTime;
    }

    /**
     * Largest getRequestTime among models, or 0 for an empty list.
     */
    public static long getMaxEcpm(List<AdResponse> models) {
        return models.stream().map(AdResponse::getRequestTime).max(Long::compare).orElse(0L);
    }

    private int getPageSize() {
        return pageSize;
    }

    /**
     * The factor becomes the ad's volume, which compareEcpm multiplies into its sort key; only
     * factors below 1 are logged.
     */
    private static void applyDisplayTimeReduction(AdResponse ad) {
        float factor = RealTimeAuctionHelper.calculateReductionFactor(true, ad.getRenderTime());
        ad.setVolume(factor);
        if (factor < 1.0f) {
            AdLog.debugLogByAdType(ad.getSourceConfig(), "[ParallelBid] calculateMinDisplayTimeReductionFactor = " + factor + " for " + ad.getRequest() + " with ExpectedEcpm of " + ad.getDefaultDuration());
        }
    }

    private static int compareEcpm(AdResponse o1, AdResponse o2) {
        return DeviceInfo.compare(o1.getDefaultDuration() * o1.getVolume(), o2.getDefaultDuration() * o2.getVolume());
    }

    private void assignPositions(List<AdResponse> remaining) {
        int height = 1;
        for (AdResponse ad : remaining) {
            ad.setHeight(height++);
        }
    }

    /**
     * With page size 3 and 7 candidates, pages cover indices 0-2, 3-5, then only 6 because end 8
     * is clamped, with ranks 1, 2, 3 at the default step; a fourth call returns an empty list.
     */
    public List<AdResponse> nextPage() {
        int start = pageIndex * getPageSize();
        int end = getPageSize() + start - 1;
        int s = candidates.size();

        end = end >= s ? (s - 1) : end;
        List<AdResponse> out = new ArrayList<>();
        int width = 1;

        for (int i = start; i <= end; i++) {
            AdResponse ad = candidates.get(i);
            // Each ad on a page gets the same rank, while width counts up from 1 within the page.
            ad.setRetryCount(nextRank());
            ad.setWidth(width++);
            out.add(ad);
            served.add(ad);
        }
        pageIndex++;
        return out;
    }

    public void sortAndSplit() {
        // prepare candidates for bidding
        List<AdResponse> ready = ads.stream().filter(AdResponse::isCached).collect(Collectors.toList());
        List<AdResponse> remaining;

        // No auction here: every ad, cached or not, goes to remaining, which is then the original
        // list itself, not a copy.
        if (getPageSize() <= 0 || ready.size() <= 1) {
            candidates = new ArrayList<>();
            remaining = this.ads;
        } else {
            if (reduceDisplayTime) {
                ready.forEach(ParallelBidder::applyDisplayTimeReduction);
            }
            Collections.sort(ready, ParallelBidder::compareEcpm);
            remaining = new ArrayList<>(this.ads);
            remaining.removeAll(ready);
            candidates = ready;
        }

        nonBidders = remaining;
        assignPositions(remaining);
    }

    public int nextRank() {
        return pageIndex + rankStep;
    }

    public List<AdResponse> getAds() {
        return ads;
    }

    public List<AdResponse> getRemaining() {
        return nonBidders;
    }

    /**
     * False once nextPage has served as many ads as there are candidates; reset makes it true
     * again.
     */
    public boolean hasMoreToShow() {
        return served.size() < candidates.size();
    }

    public boolean hasCandidates() {
        return !candidates.isEmpty();
    }

    /**
     * Rewinds paging only; candidates, positions and rankStep keep their values.
     */
    public void reset() {
        pageIndex = 0;
        served.clear();
    }

    public void setRankStep(int rankStep) {
        this.rankStep = rankStep;
    }

    public static class EcpmComparator implements Comparator<AdHandle> {
        @Override
        public int compare(AdHandle o1, AdHandle o2) {
            // A null handle or response on either side counts as equal instead of throwing.
            if (o1 == null || o2 == null || o1.getAdObject() == null || o2.getAdObject() == null) {
                return 0;
            }
            return DeviceInfo.compare(o1.getAdObject().getEffectiveDuration() * o1.getAdObject().getVolume(), o2.getAdObject().getEffectiveDuration() * o2.getAdObject().getVolume());
        }
    }

}
