/*
 * Starts and tracks at most one ad fetch per request type, kept in a shared map. fetch, isFetching
 * and cancelFetch all lock the class, so checking for a running fetch and storing a new one happen
 * as one step. runTasks drives a task chain that starts from a refresh-ad state.
 */
package ad.fetch;

import ad.core.AdComponent;
import ad.fetch2.FetchRequest;
import ad.fetch2.WaterfallInfo;
import ad.refresh.InaRefreshTimer;
import ad.types.AdRequestType;
import misadex.state.RefreshAdState;
import app.misadex.log.AdLog;
import com.galvidex.misadex.store.MisaDexStore;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Manages ad fetching requests
 */
public class AdFetcher {
    /**
     * Entries stay in the map after a fetch ends; isFetching treats a FINISHED fetcher as idle,
     * and the next fetch for that type replaces it.
     */
    private static Map<AdRequestType, ad.fetch2.AdFetcher> pendingFetches = new ConcurrentHashMap<>();

    public static synchronized void fetch(FetchRequest request) {
        AdRequestType requestData = request.getWfType();

        if (AdRequestType.NATIVE_AD == requestData) {
            // This runs before the allow check, so the refresh timer is cancelled even when the
            // native request is then dropped.
            InaRefreshTimer.cancelRefresh();
        }

        if (AdRequestType.NATIVE_AD == requestData && !MisaDexStore.getInstance().isNativeAdAllowed()) {
            return;
        }

        if(isFetching(requestData)){
            AdLog.debugLogByAdInfo(requestData, "[AdFetcher] FetchAd already in progress. Do nothing!");
            return;
        }

        ad.fetch2.AdFetcher fetcher = new ad.fetch2.AdFetcher(request);
        // The fetcher is stored before start2, so a repeat call for this type sees the fetch as in
        // progress.
        pendingFetches.put(requestData, fetcher);
        fetcher.start2();
    }

    public static void fetchAd(AdRequestType slot) {
        fetch(FetchRequest.create(slot));
    }

    public static synchronized boolean isFetching(AdRequestType requestData) {
        ad.fetch2.AdFetcher fetcher = pendingFetches.get(requestData);
        return (fetcher!= null && fetcher.getState() != ad.fetch2.AdFetcher.State.FINISHED);
    }

    public static void runTasks(AdRequestType requestData, long waterfallStartTime) {
        AdComponent nextTask = new RefreshAdState(new WaterfallInfo(requestData), waterfallStartTime);
        // each task returns the next one to run, or null when done
        do{
            nextTask = nextTask.execute();
        }while (nextTask != null);
    }

    public static synchronized void cancelFetch(AdRequestType requestData) {
        ad.fetch2.AdFetcher fetcher = pendingFetches.get(requestData);
        if (fetcher != null) {
            AdLog.debugLogByAdInfo(requestData, "[AdFetcher] Ad fetch cancelled");
            fetcher.cancel();
        }
    }
}
