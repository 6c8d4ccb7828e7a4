/*
 * Loads ads for one waterfall request with up to three strategies tried in order: a real-time
 * auction of bids, ranked batches loaded in parallel, and a serial walk over the remaining ads.
 * Each later strategy runs only when the earlier ones return false. Every ad or bid request runs
 * on a shared thread pool as a LoadAdState and reports back through the AdLoadListener callbacks.
 * Meanwhile the strategy thread blocks in waitForAd on the lock monitor until onRequestFinished
 * wakes it. Shared state such as adLoaded, the batch counters, running requests and loaded bids is
 * read and written under that lock. Loaded ads go into the required-ads cache, a waterfall report
 * may be sent, and execute returns a new RequestAdState for another attempt when nothing loaded.
 */
package misadex.state;

import android.os.SystemClock;

import ad.api.AdHandle;
import ad.api.AdWaterfall;
import ad.core.AdComponent;
import ad.fetch2.AdBatchIterator;
import ad.fetch2.AdInProgressOfLoading;
import ad.fetch2.AuctionLock;
import ad.fetch2.BidLoaded;
import ad.fetch2.ParallelBidder;
import ad.fetch2.RealTimeAuctionHelper;
import ad.fetch2.WaterfallInfo;
import ad.inmemory.NullSafeWaterfallAdsCache;
import ad.report.WaterfallMetrics;
import ad.report.WaterfallReport;
import ad.report2.AdBatchInfo;
import ad.report2.RealTimeAuctionInfo;
import ad.types.AdFillStatus;
import ad.types.AdFormat;
import ads.AdResponse;
import misadex.support.AdEventHelper;
import misadex.support.AdLogger;
import misadex.support.AdUtils;
import misadex.support.NetworkTypes;
import auction.BidCallback;
import com.galvidex.misadex.managers.AdLogBuffer;
import com.galvidex.misadex.managers.AdManager;
import com.galvidex.misadex.managers.MisadexFeatureFlags;
import tracing.FirebaseTrace;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * This state prefetches ads using real-time auction, parallel bidding or the normal waterfall.
 */
public class PrefetchAdState extends AdComponent implements LoadAdState.AdLoadListener {

    /**
     * Core size equals ParallelBidder.maxBids, so a batch of up to that many requests can each get
     * a core thread.
     */
    private static final int corePoolSize = ParallelBidder.maxBids;
    private static final int maxPoolSize = corePoolSize * 2 + 10;
    /**
     * The pool is shared by every instance. With a SynchronousQueue nothing is queued: a task goes
     * straight to an idle or new thread. Once maxPoolSize threads are busy, submit throws
     * RejectedExecutionException, which startAdRequest handles. Threads above the core size exit
     * after 10 seconds idle.
     */
    private static final ExecutorService executor = new ThreadPoolExecutor(corePoolSize, maxPoolSize,
            10L, TimeUnit.SECONDS,
            new SynchronousQueue<Runnable>());

    private final WaterfallInfo request;
    private final AdWaterfall requiredAds;
    private final ParallelBidder waterfall;
    private final boolean minDisplayTimePriceReductionEnabled;

    /**
     * Set by onAdLoaded under lock; it stops the strategy loops and decides what execute returns.
     */
    private boolean adLoaded;

    /**
     * batchSize and completedCount describe the current parallel or bid batch. onRequestFinished
     * wakes the waiter only once completedCount reaches batchSize. Both are reset under lock
     * before each batch starts.
     */
    private int batchSize = 0;
    private int completedCount = 0;

    /**
     * Ads loaded by parallel requests across all ranks; runParallelBidding sorts and prioritizes a
     * copy once the ranks are done.
     */
    private final List<AdHandle> parallelLoadedAds = Collections.synchronizedList(new ArrayList<>());
    /**
     * Starts at 1. runRealTimeAuction uses it as its report id and increments it, and
     * runParallelBidding later passes the value to setRankStep.
     */
    private int batchId = 1;
    /**
     * Guards all mutable state below; waitForAd waits on it and onRequestFinished notifies it.
     */
    private final Object lock = new Object();

    /**
     * Requests started but not yet finished; waitForAd times out whatever is still listed here.
     */
    private final List<AdInProgressOfLoading> runningRequests = new ArrayList<>();
    /**
     * Bids collected by onBidLoaded during the real-time auction.
     */
    private final List<BidLoaded> loadedBids = new ArrayList<>();

    /**
     * Incremented per serial load in runNormalWaterfall and decremented by onRequestFinished for
     * each non-parallel request; only logged.
     */
    private int remainingAdsLoading = 0;
    private final WaterfallMetrics waterfallReport;

    /**
     * True only for BANNER and RECT, and only when the feature flag is on. The result feeds
     * ParallelBidder and the bid reduction factor.
     */
    public static boolean supportsMinDisplayTimeReduction(AdFormat adType) {
        final boolean isSupportedAdType = adType == AdFormat.BANNER || adType == AdFormat.RECT;
        return isSupportedAdType && MisadexFeatureFlags.isMinDisplayTimePriceReductionEnabled();
    }

    /**
     * The waterfall list feeds the ParallelBidder, while requiredAds wraps request.getWaterfall(),
     * supplies the priority ParallelBidder uses and receives the loaded ads.
     */
    public PrefetchAdState(WaterfallInfo request, List<AdResponse> waterfall) {
        configureLog(request.getAdType(), "[PrefetchAdState] [AdFetcher] ");
        this.request = request;
        this.minDisplayTimePriceReductionEnabled = supportsMinDisplayTimeReduction(request.getAdType());
        requiredAds = new NullSafeWaterfallAdsCache(request.getWaterfall());
        this.waterfall = new ParallelBidder(waterfall, requiredAds.getPriority(), minDisplayTimePriceReductionEnabled);
        waterfallReport = new WaterfallMetrics();
    }

    private void requestBid(AdResponse ad) {
        // Bid requests are always marked as in parallel, so their completion counts against
        // batchSize.
        startAdRequest(ad, true, true, null);
    }

    // this method waits for an event meaning the next ad has been loaded
    // if the ad is not loaded during the timeout it abandons to wait.
    private void waitForAd(long timeout, boolean forceTimeout) {
        // Blocks on lock for at most timeout ms. Callers already hold lock, which wait requires,
        // and lock.wait releases the monitor so callbacks on pool threads can enter and notify.
        final long sleepStart = SystemClock.uptimeMillis();

        logInfo("Start waiting for ad or bid load. Timeout= " + timeout + "ms");
        boolean timeoutReached;
        synchronized (lock) {
            try {
                // Can return early on notifyAll or on an interrupt, which is only logged; the
                // elapsed time below tells a real timeout from a wake-up.
                lock.wait(timeout);
            } catch (InterruptedException ignore) {
                logDebug("Ad wait interrupted.");
            }
            // Example: with timeout 5000, a wake-up after 1200 ms gives false, and a return after
            // 5000 ms or more gives true.
            timeoutReached = SystemClock.uptimeMillis() - sleepStart >= timeout;

            // With forceTimeout, every request still running is abandoned even if the wait ended
            // early, so a finished batch leaves nothing behind for the next one.
            if (forceTimeout || timeoutReached) {
                // A copy is iterated because onLoadError reaches onRequestFinished, which removes
                // each request from runningRequests.
                final List<AdInProgressOfLoading> remainingRequests = new ArrayList<>(runningRequests);
                for (AdInProgressOfLoading request : remainingRequests) {
                    // Both AuctionLock objects are flagged as timed out and released, so a
                    // LoadAdState blocked on either can proceed.
                    request.getRequestSemaphore().setTimedOut(true);
                    request.getRequestSemaphore().release();
                    request.getValidationSemaphore().setTimedOut(true);
                    request.getValidationSemaphore().release();
                    request.getAdInfo().setStatusIfNotTimedOut(AdFillStatus.TIMEOUT);

                    // broadcast failed to load event
                    onLoadError(request);
                }
                // Also drops entries that onLoadError skipped because their callback had already
                // been marked received.
                runningRequests.clear();
            }
        }

        logInfo("Finished waiting. TimeoutReached = " + timeoutReached);
    }

    /**
     * Loads the ad behind a won bid as a serial, non-bid request; the bid is handed on to
     * LoadAdState.
     */
    private void loadAdFromBid(BidLoaded bid) {
        startAdRequest(bid.getAdInfo(), false, false, bid);
    }

    /**
     * Test-and-set under lock. It returns the previous flag, so only the first callback for a
     * request proceeds and all later ones, such as a late load after a timeout, return early.
     */
    private boolean markFinished(AdInProgressOfLoading request) {
        synchronized (lock) {
            final boolean oldValue = request.getLoadCallbackReceived();
            request.setLoadCallbackReceived(true);
            return oldValue;
        }
    }

    private static boolean isTimeoutBelow(long timeout, AdResponse ech) {
        return ech.getRequestTime() < timeout;
    }

    private void overwriteTimeout(long timeout, AdResponse eligibleAds) {
        logInfo("Overwrite timeout of " + eligibleAds.getRequestTime()
                + " ms for inParallel adNetwork = " + eligibleAds.getRequest().getType()
                + " with maxTimeout = " + timeout + " ms");
        eligibleAds.setRequestTime(timeout);
    }

    /**
     * Raises each request time below maxTimeout up to maxTimeout, so every ad in the batch shares
     * one timeout; equal or longer times stay. Example: 3000 and 8000 with max 8000 both become
     * 8000.
     */
    public void limitTimeouts(List<AdResponse> waterfallPage, long maxTimeout) {
        // @formatter:off
        waterfallPage.stream().filter(e -> isTimeoutBelow(maxTimeout, e)).forEach(e -> overwriteTimeout(maxTimeout, e));
        // @formatter:on
    }

    /**
     * Callers either already hold lock or rely on this block; the monitor is reentrant. Each
     * finished request is also recorded in the report.
     */
    private void onRequestFinished(AdInProgressOfLoading adInfo) {
        synchronized (lock) {
            runningRequests.remove(adInfo);
            waterfallReport.addAdRequest(adInfo.getAdInfo());

            // Parallel and bid requests wake the waiter only when the whole batch has finished,
            // while a serial request wakes it at once.
            if (adInfo.getRequestMadeInParallel()) {
                if (++completedCount >= batchSize) {
                    lock.notifyAll();
                }
            } else {
                remainingAdsLoading--;
                lock.notifyAll();
            }
        }
    }

    /**
     * Tries to send the local report on waterfall processing completion.
     */
    private void onWaterfallFinished() {
        logInfo("Waterfall Processing Finished");
        // The report is finalized and sent only when lite mode or debug reporting is on; otherwise
        // the collected metrics are not sent.
        final boolean hasUseV2LiteModeABTest = WaterfallReport.shouldUseV2LiteMode();
        if (hasUseV2LiteModeABTest || AdEventHelper.shouldSendDebugReports()) {
            waterfallReport.markStop();
            waterfallReport.setSuccess(adLoaded);
            waterfallReport.setConnectionType(NetworkTypes.getNetworkType(AdManager.getConfig().getContext()));
            WaterfallReport.sendReport(waterfallReport, hasUseV2LiteModeABTest);
        } else {
            logInfo("[onWaterfallProcessingFinished] [WaterfallReport] UseReportsV2Debug ABTest not enabled and waterfallReportLite off at this time. Do Nothing.");
        }
    }

    // DebugLog Helper
    private void logParallelBatch(List<AdHandle> successList) {
        // Logs each ad in the sorted order that runParallelBidding is about to cache.
        logInfo("---START ParallelBidBatch Cache List---");
        for (AdHandle ad : successList) {
            final AdResponse adResponse = ad.getAdObject();
            logInfo("Name: " + adResponse.getRequest().name() + " Type: " + adResponse.getRequest().getType()
                    + " Id: " + adResponse.getCreativeId()
                    + " UdId: " + adResponse.getAdIndex()
                    + " ExpectedEcpm " + adResponse.getDefaultDuration()
                    + " FloorPrice: " + adResponse.getCurrentVolume()
                    + " RealTimePrice: " + (adResponse.getVideoDuration() > 0.0f ? adResponse.getVideoDuration() : adResponse.getBitrate())
                    + " MinDisplayTimeReductionFactor: " + adResponse.getVolume());
        }
        logInfo("---END ParallelBidBatch Cache List---");
    }

    // runs normal waterfall
    private void runNormalWaterfall() {
        logInfo("Start normal waterfall.");
        // Ads are removed from the front of this list as they are tried.
        final List<AdResponse> remainingAdsAsList = waterfall.getRemaining();
        while (true) {
            boolean nextAdExists;
            synchronized (lock) {
                // Continues only while ads remain and none has loaded. The check and the removal
                // happen under lock, so a callback cannot set adLoaded between them.
                if (nextAdExists = !(remainingAdsAsList.isEmpty() || adLoaded))
                    remainingAdsLoading++;
                if (nextAdExists) {
                    final AdResponse nextAd = remainingAdsAsList.remove(0);
                    loadAd(nextAd, false);
                    // Waits at most 20 seconds per ad and ends early on the ad's first callback,
                    // so a failure moves straight to the next ad. Without forceTimeout a slow
                    // request keeps running while the next ad starts. Example: request time 30000
                    // waits 20000, 8000 waits 8000.
                    waitForAd(Math.min(nextAd.getRequestTime(), 20 * 1000L), false);
                }
            }
            if(!nextAdExists)
                break;
        }
        logInfo("End normal waterfall. AdLoaded = " + adLoaded + " RemainingAdsLoading = " + remainingAdsLoading);
    }

    private boolean runParallelBidding() {
        // sortAndSplit picks the parallel candidates; with none, the method returns false and
        // execute falls through to the normal waterfall.
        waterfall.sortAndSplit();
        final boolean waterfallUseParallelRequest = waterfall.hasCandidates();
        if (waterfallUseParallelRequest) {
            if (request.getAdType() == AdFormat.NATIVE_AD)
                logDebug("ParallelBid is enabled for INA !");
            if (request.getAdType() == AdFormat.VIDEO_REWARD)
                logDebug("ParallelBid is enabled for VideoReward !");
            // setRankStep and reset prepare the rank iteration before the first nextRank call.
            waterfall.setRankStep(batchId);
            waterfall.reset();
            while (true) {
                boolean hasMoreRanksToLoad;
                synchronized (lock) {
                    final int chosenBatchId = waterfall.nextRank();
                    logInfo("Start processing parallel batch with id: " + chosenBatchId);

                    final AdBatchInfo batchLog = new AdBatchInfo();
                    batchLog.markStart();
                    batchLog.setBatchId(chosenBatchId);

                    // wait for the whole rank
                    final List<AdResponse> eligibleAds = waterfall.nextPage();
                    // The value getMaxEcpm returns for this page serves as the batch wait time in
                    // ms.
                    final long maxTimeout = ParallelBidder.getMaxEcpm(eligibleAds);
                    batchLog.setBatchSize(eligibleAds.size());
                    batchLog.setTimeout((maxTimeout * 1.0f) / 1000);

                    limitTimeouts(eligibleAds, maxTimeout);
                    // Counters are reset before any load starts, so no callback of this batch is
                    // counted against a stale size.
                    batchSize = eligibleAds.size();
                    completedCount = 0;
                    logInfo("Start Loading " + eligibleAds.size() + " ads in parallel batch list. WaitTimeout: " + maxTimeout + "ms");
                    for (AdResponse ech : eligibleAds) {
                        loadAd(ech, true);
                    }

                    logInfo("Start waiting for ads in parallel batch list.");
                    final long beginTime = SystemClock.uptimeMillis();
                    // The wait is capped at 40 seconds and forced, so leftovers are timed out
                    // before the next rank; it ends early once every request in the batch has
                    // finished.
                    waitForAd(Long.min(maxTimeout, 4 * 10000L), true);
                    logInfo("Waiting for parallel batch finished. Waited for: " + (SystemClock.uptimeMillis() - beginTime) + "ms");

                    batchLog.setNumAds(parallelLoadedAds.size());
                    batchLog.markStop();
                    waterfallReport.addParallelBatch(batchLog);
                    // Stops after the first rank that loads any ad, or when no ranks remain.
                    hasMoreRanksToLoad = !adLoaded && waterfall.hasMoreToShow();
                }
                if (!hasMoreRanksToLoad)
                    break;
            }
            logInfo("Finished processing parallel batches.");
            boolean wasParallelAdLoaded;
            List<AdHandle> ads;
            // Snapshot under lock, since callbacks on pool threads may still touch these.
            synchronized (lock) {
                wasParallelAdLoaded = adLoaded;
                ads = new ArrayList<>(parallelLoadedAds);
            }
            if (wasParallelAdLoaded) {
                logInfo("Ads loaded inParallel: " + ads.size());
                // order the loaded ads and assign their priorities before caching them
                ads.sort(new ParallelBidder.EcpmComparator());
                // Priorities follow EcpmComparator order, starting at 1 for the first ad.
                for (int i = 0; i < ads.size(); i++) {
                    final AdResponse info = ads.get(i).getAdObject();
                    info.setPriority(i + 1);
                }
                logParallelBatch(ads);
                // setAds replaces the cached ads with the sorted list, including ads onAdLoaded
                // already added; otherwise each ad is added.
                if (requiredAds.isLoaded()) {
                    requiredAds.setAds(ads);
                } else {
                    for (AdHandle ad : ads)
                        requiredAds.addAd(ad);
                }
                logInfo("At least one ad loaded using parallel bid - no need to continue with rest of the waterfall.");
                return true;
            } else {
                // Nothing loaded but no ads are required any more, so the normal waterfall is
                // skipped too.
                if (requiredAds.getMaxAds() <= 0) {
                    logInfo("[Banner, LRec or FullScreen] No more required ads.");
                    return true;
                }
            }
        } else {
            logInfo("No ads in ParallelBidding list.");
        }
        return false;
    }

    private boolean runRealTimeAuction() {
        // if serveOneNetwork is enabled - no other ans is served - RealTimeAuction can't function properly
        if (AdUtils.isAdSettingEnabled()) {
            logInfo("[RealTimeAuction] ServeOneNetwork is Enabled in SupportScreen - Disabling RTA.");
            return false;
        }
        if (!RealTimeAuctionHelper.isSupportedAdType(request.getAdType())) {
            logInfo("[RealTimeAuction] RealTimeAuction NOT Supported for " + request.getAdType().getValue());
            return false;
        }
        logInfo("[RealTimeAuction] RealTimeAuction Supported for " + request.getAdType().getValue());
        // Ads selected with false take part as bidders; the dynamic-floor ads are selected later
        // with true.
        final List<AdResponse> ads = RealTimeAuctionHelper.selectAdsForAuction(waterfall.getAds(), false);
        if (ads.isEmpty()) {
            logInfo("[RealTimeAuction] No RealTimeAuction ads found.");
            return false;
        }

        logInfo("[RealTimeAuction] __[Start processing RealTimeAuction ads]__");
        final long beginTime = SystemClock.uptimeMillis();
        // Same rule as the parallel batches: each bid request gets the getMaxEcpm value as its
        // request time.
        final long maxWaitTime = ParallelBidder.getMaxEcpm(ads);
        limitTimeouts(ads, maxWaitTime);
        final RealTimeAuctionInfo report = new RealTimeAuctionInfo();
        report.markStart();
        // Post-increment: this report keeps the current id, and parallel bidding later gets the
        // next one.
        report.setBatchId(batchId++);
        report.setBatchSize(ads.size());
        report.setTimeout(maxWaitTime * 1.0f / 1000);
        logInfo("[RealTimeAuction] Start Requesting Bids for " + ads.size() + " ads in RealTimeAuction list. WaitTimeout: " + maxWaitTime + "ms");

        final AdBatchIterator batches;
        // Splits the bidders into batches by the minimum display time. The loop body runs before
        // hasNextBatch is checked, so the first batch is always requested.
        batches = new AdBatchIterator(RealTimeAuctionHelper.getMinDisplayTimeMillis(), ads);
        while (true) {
            final List<AdResponse> batch = batches.nextBatch();
            logInfo("[RealTimeAuction] Start processing batch no " + batches.getBatchIndex() + " of " + batch.size() + " ad(s)");
            synchronized (lock) {
                batchSize = batch.size();
                completedCount = 0;
                for (AdResponse ad : batch)
                    requestBid(ad);

                // Forced wait of at most 20 seconds per batch; requests still running afterwards
                // are timed out and reported as load errors.
                waitForAd(Long.min(maxWaitTime, 1 * 20000L), true);
            }
            if(!batches.hasNextBatch())
                break;
        }

        logInfo("[RealTimeAuction] Waiting for RealTimeAuction Bids finished. Waited for: " + (SystemClock.uptimeMillis() - beginTime) + "ms");

        List<BidLoaded> currentBids;
        synchronized (lock) {
            // Copy under lock; bid callbacks arriving after the forced timeout are dropped by
            // markFinished.
            currentBids = new ArrayList<>(loadedBids);
        }

        for (AdResponse ech : ads) {
            if (ech.getStatus() != AdFillStatus.NOT_SET) {
                logInfo("[RealTimeAuction] --BidRequest for: [" + ech.getRequest().getType() + "] returned status:" + ech.getStatus() + "(" + ech.getStatus().getId() + ") info:" + ech.getErrorMessage());
            }
        }
        for (BidLoaded bid : currentBids) {
            logInfo("[RealTimeAuction]  -Bid LOADED for: [" + bid.getAdInfo().getRequest().getType()
                    + "] withBidPrice: " + bid.getBidRequestImplementor().getBidValue()
                    + (minDisplayTimePriceReductionEnabled ? " withMinDisplayTimePriceReductionFactor: " + bid.getMinDisplayTimePriceReductionFactor() : ""));
        }
        report.markBidsReceived();

        // winnerBid is null when the auction picks no bid.
        final BidLoaded winnerBid = RealTimeAuctionHelper.runAuction(currentBids);
        // Example: bid value 2.0 with reduction factor 0.75 gives 1.5. With no winner it stays 0,
        // so no dynamic floor is raised.
        float winnerFloorPrice = 0.0f;
        if (winnerBid != null) {
            // winnerFloorPrice holds the maxDisplayTimeEquivalentFloorPrice of the winnerBid (With applied reductionFactor)
            winnerFloorPrice = winnerBid.getBidRequestImplementor().getBidValue() * winnerBid.getMinDisplayTimePriceReductionFactor();
        }

        // First try the DynamicFloor ad networks
        final List<AdResponse> dynamicFloorAds = RealTimeAuctionHelper.selectAdsForAuction(waterfall.getAds(), true);
        // This local shadows the adLoaded field and is refreshed from it under lock after each
        // wait.
        boolean adLoaded = false;
        if (!dynamicFloorAds.isEmpty()) {
            logInfo("[RealTimeAuction] [DynamicFloor] [Start processing DynamicFloor AdNetwork ads]");

            for (AdResponse eligibleAd : dynamicFloorAds) {
                final String waterfallName = eligibleAd.getRequest().getType();

                // /!\ note: winnerFloorPrice already holds the maxDisplayTimeEquivalentFloorPrice of the winnerBid (With applied reductionFactor)
                if (winnerFloorPrice > eligibleAd.getCurrentVolume()) {
                    eligibleAd.setCurrentVolume(winnerFloorPrice);
                    logInfo("[RealTimeAuction] [DynamicFloor] Set dynamicFloorPrice for " + waterfallName + " to "
                            + winnerFloorPrice + " (winningBid" + (minDisplayTimePriceReductionEnabled ? " minDisplayTimePriceReductionFactorAdjustedValue" : "") + ") "
                            + "adManagerFloorPriceIs:" + eligibleAd.getPreviousVolume());
                } else {
                    logInfo("[RealTimeAuction] [DynamicFloor] Set dynamicFloorPrice for " + waterfallName + " to "
                            + eligibleAd.getCurrentVolume() + " (AdManager value)");
                }
                synchronized (lock) {
                    loadAd(eligibleAd, false);
                    // Serial load; waits at most 20 seconds and ends early on the ad's first
                    // callback.
                    waitForAd(Math.min(eligibleAd.getRequestTime(), 20 * 1000L), false);
                    adLoaded = this.adLoaded;
                }
                if (adLoaded) {
                    logInfo("[RealTimeAuction] [DynamicFloor] AdLoaded for: " + waterfallName + " This is the RTA winner.");
                    // From here, winnerFloorPrice holds the floor at which the dynamic-floor ad
                    // loaded.
                    winnerFloorPrice = eligibleAd.getCurrentVolume();
                    break;
                } else {
                    logInfo("[RealTimeAuction] [DynamicFloor] Ad NOT Loaded for: " + waterfallName);
                }
            }
        }
        // if no winner for DynamicFloor AdNetworks - then try the winner RTA bid
        if (adLoaded) {
            if (winnerBid != null) {
                // convert the loaded floor price back by the winner's reduction factor before notifying the loss
                final float minDisplayTimePrice = winnerFloorPrice / winnerBid.getMinDisplayTimePriceReductionFactor() + 0.5f;
                // Example: floor 1.5 and factor 0.75 give 1.5 / 0.75 + 0.5 = 2.5, passed to
                // notifyLoss.
                winnerBid.getBidRequestImplementor().notifyLoss(minDisplayTimePrice, false);
            }
        } else {
            if (winnerBid != null) {
                logInfo("[RealTimeAuction] RealTimeAuction returned a successful bid for " + winnerBid.getAdInfo().getRequest().getType() + " bidValue: " + winnerBid.getBidRequestImplementor().getBidValue() + " starting AdLoad from Bid");
                synchronized (lock) {
                    loadAdFromBid(winnerBid);
                    // Not forced, so a request still running after the wait stays in
                    // runningRequests.
                    waitForAd(Math.min(maxWaitTime, 20 * 1000L), false);
                    adLoaded = this.adLoaded;
                }
            }
        }
        // winnerBid is recorded only when an ad loaded by either path.
        report.setResults(dynamicFloorAds, ads, currentBids, adLoaded ? winnerBid : null);
        report.setNumAds(adLoaded ? 1 : 0);
        report.markStop();
        waterfallReport.addParallelBatch(report);
        logInfo("[RealTimeAuction] __[RealTimeAuction finished with " + (adLoaded ? "Ad LOADED !" : "no ad.") + " ]__");
        // false sends execute on to parallel bidding.
        return adLoaded;
    }

    private void startAdRequest(AdResponse ad, boolean isBidRequest, boolean isInParallel, BidLoaded bid) {
        synchronized (lock) {
            // Bid requests and loads from a won bid get the auction log prefix.
            final boolean isRtaLog = isBidRequest || bid != null;
            logInfo((isRtaLog ? "[RealTimeAuction] " : "") + "--Starting " + (isBidRequest ? "bid request" : "to load ad") + ": adNetwork = [" + ad.getRequest().getType() + "]");

            ad.setStatusIfNotTimedOut(AdFillStatus.NOT_SET);
            ad.setStartTime(System.currentTimeMillis());
            ad.setAdSource(request);

            // Two fresh AuctionLock objects per request; waitForAd reaches them through
            // getRequestSemaphore and getValidationSemaphore to release a timed-out load.
            final AdInProgressOfLoading adInfo = new AdInProgressOfLoading(isInParallel, isBidRequest, new AuctionLock(), new AuctionLock(), ad, false);

            // Added before submission, so a timeout in waitForAd sees the request even if its task
            // has not started.
            runningRequests.add(adInfo);
            final LoadAdState adLoader = new LoadAdState(adInfo, this, bid);
            try {
                // Because lock is held, callbacks from the new task block until the caller reaches
                // lock.wait.
                executor.submit(adLoader);
            } catch (RejectedExecutionException e) {
                adLoader.rejectNoThreads(); // no free thread: report the rejection on the calling thread
            }
        }
    }

    private void loadAd(AdResponse eligibleAd, boolean inParallel) {
        startAdRequest(eligibleAd, false, inParallel, null);
    }

    @Override
    public void onAdLoaded(AdHandle ad, AdInProgressOfLoading request) {
        // A request that was already timed out or answered is ignored.
        if (markFinished(request))
            return;

        final AdResponse canLog = request.getAdInfo();
        logInfo("Ad loaded successfully: " + "adNetwork = [" + canLog.getRequest().getType() + "]" + (canLog.getErrorMessage() == null ? "" : ", info = [" + canLog.describeError() + "]"));
        AdLogger.logEvent("PreFetchAdState.onAdLoaded", null, canLog, false);
        // Stores the time elapsed since the request's start, not a clock time.
        this.request.setEndTime(System.currentTimeMillis() - this.request.getStartTime());
        synchronized (lock) {
            adLoaded = true;
            // adLoaded becomes true even for a null ad. A parallel ad goes into requiredAds at
            // once only when it reports isLoaded, and every parallel ad is kept in
            // parallelLoadedAds for sorting after the ranks.
            if (ad != null) {
                if (request.getRequestMadeInParallel()) {
                    if (requiredAds.isLoaded())
                        requiredAds.addAd(ad);
                    parallelLoadedAds.add(ad);
                } else {
                    requiredAds.addAd(ad);
                }
            }
            onRequestFinished(request);
        }
    }

    @Override
    public void onLimitReached(AdInProgressOfLoading request) {
        if (markFinished(request))
            return;
        final AdResponse canLog = request.getAdInfo();
        logInfo("Ad limit reached: adNetwork = [" + canLog.getRequest().getType() + "], [adState=" + canLog.getStatus() + "]");
        // onRequestFinished takes lock itself, so no outer lock is needed here.
        onRequestFinished(request);
    }

    @Override
    public void onLoadError(AdInProgressOfLoading request) {
        if (markFinished(request))
            return;

        final AdResponse canLog = request.getAdInfo();
        logDebug("Ad failed to load with error: adNetwork = [" + canLog.getRequest().getType() + "], [adState=" + canLog.getStatus() + "], [adInfo=" + canLog.describeError() + "]");
        onRequestFinished(request);
    }

    @Override
    public void onBidLoaded(BidCallback bid, AdInProgressOfLoading request) {
        if (markFinished(request))
            return;

        final AdResponse canLog = request.getAdInfo();
        logInfo("Bid loaded successfully for: " + canLog.getRequest().getType()
                + " bidValue: " + bid.getBidValue());
        synchronized (lock) {
            // The factor depends on the flag and the ad's render time; runRealTimeAuction
            // multiplies the bid value by it.
            final float reductionFactor = RealTimeAuctionHelper.calculateReductionFactor(minDisplayTimePriceReductionEnabled, canLog.getRenderTime());
            final BidLoaded loaded = new BidLoaded(bid, canLog, reductionFactor);
            loadedBids.add(loaded);
            onRequestFinished(request);
        }
    }

    @Override
    public ad.core.AdComponent execute() {
        logInfo("--Start--");
        final FirebaseTrace traceReport = new FirebaseTrace("waterfallDuration");
        traceReport.setAttribute("AdType", request.getAdType().getValue());
        traceReport.start();

        // Waits on AdLogBuffer for pending entries before any request starts.
        AdLogBuffer.waitForPendingEntries();
        // With no ads required, nothing is loaded, no report is sent and null is returned.
        if (requiredAds.getMaxAds() <= 0) {
            logInfo("NoRequiredAds returning.");
            logInfo("--End--");
            traceReport.stop();
            return null;
        }

        waterfallReport.markStart();
        waterfallReport.setBaseInfo(request.getCurrentWaterfallId());
        waterfallReport.setScreenName(request.getAdType().getValue());
        logInfo("minDisplayTimePriceReductionEnabled: " + minDisplayTimePriceReductionEnabled);

        // Fallback to parallel bidding
        if (!runRealTimeAuction() && !runParallelBidding()) {
            // neither the auction nor parallel bidding finished the job: run the normal waterfall
            runNormalWaterfall();
        }
        // The report step runs after whichever strategies ran.
        onWaterfallFinished();
        logInfo("--End--");

        traceReport.stop();
        synchronized (lock) {
            // A non-null result is the next state: a new RequestAdState for the next attempt when
            // nothing loaded, otherwise null.
            return !adLoaded ? new RequestAdState(request.nextAttempt()) : null;
        }
    }

}
