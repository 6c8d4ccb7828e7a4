/*
 * Runs one step of an ad waterfall sequence and returns the state that takes over next. It first
 * tries a cached ad response for the ad type and makes a network request only if none is usable. A
 * cached or successful response is stored as extras on the shared waterfall context and handed,
 * with its parsed ads, to PrefetchAdState. A request error goes to RequestAdState with
 * context.nextAttempt(), while an empty answer or a used-up attempt count goes to RefreshAdState.
 * The context carries the attempt count and start time from one state to the next.
 */
package misadex.state;

import android.os.Message;

import ad.fetch2.WaterfallInfo;

import ad.core.AdComponent;

import ad.types.AdNetworkFilter;

import misadex.request.GetAdRequest;

import misadex.support.GetAdResponseCache;

import app.misadex.log.AdLog;

import app.misadex.log.LogFormatter;

import com.galvidex.misadex.store.MisaDexStore;

import id.ResultMessages;

import java.util.HashSet;

import org.json.JSONArray;
import org.json.JSONException;

public class GetAdRequestState extends AdComponent {

    private WaterfallInfo context;
    private AdNetworkFilter requestHelper;

    public GetAdRequestState(WaterfallInfo context) {
        this.context = context;
        this.requestHelper = new AdNetworkFilter();
    }

    /**
     * Builds a multi-ad request for the context's ad type and request type. The networks come from
     * filtering by waterfall type, an empty second set is passed alongside them, and the stored
     * advertising id is attached.
     */
    private GetAdRequest createAdRequest() {
        AdLog.debugLogByAdType(context.getAdType(), "[GetAdRequestState] Creating get ad request for waterfall: " + context.getAttempt());
        GetAdRequest getAdRequest = new GetAdRequest(context.getAdType(), context.getWfType().getRequestType());
        getAdRequest.setScreenName(context.getAdType().getValue());
        getAdRequest.setAdNetworks(requestHelper.filterNetworks(context.getWfType()), new HashSet<String>());
        getAdRequest.setMulti(true);

        getAdRequest.setIdfa(MisaDexStore.getInstance().getIdfa());
        return getAdRequest;
    }

    /**
     * Returns null both when nothing is cached for the ad type and when the cached JSON fails to
     * parse. The parse error is only logged, so the caller falls back to a network request.
     */
    private GetAdRequest.GetAdResult loadCachedResponse() {
        JSONArray cachedResponse = GetAdResponseCache.getInstance().getResponse(context.getAdType());
        if (cachedResponse != null) {
            try {
                return new GetAdRequest.GetAdResult(cachedResponse, GetAdRequest.parseAds(context.getAdType(), cachedResponse));
            } catch (JSONException e) {
                AdLog.logThrowableByAdType(context.getAdType(), e);
            }
        }
        return null;
    }

    /**
     * The raw JSON goes onto the shared context before the prefetch state is built, so later
     * states can read it there.
     */
    private AdComponent handleResponse(GetAdRequest.GetAdResult response) {
        context.setExtras(response.getJson());
        return new PrefetchAdState(context, response.getAds());
    }

    @Override
    public AdComponent execute() {
        LogFormatter.logStateByAdType(context.getAdType(), LogFormatter.AdFlowEvent.getAd);
        // At most 3 waterfalls are run in one sequence
        LogFormatter.logConditionalStateByAdType(context.getAdType(), LogFormatter.AdFlowEvent.wfCountReached, context.getAttempt() >= 3);
        // Attempts 0, 1 and 2 each start a waterfall; at attempt 3 the sequence ends and a refresh
        // is scheduled with the 120000 delay value.
        if (context.getAttempt() < 3) {
            AdLog.debugLogByAdType(context.getAdType(), "[GetAdRequestState] Starting waterfall: " + (context.getAttempt() + 1));

            if (context.getAttempt() == 0) {
                // The sequence duration is measured from the start of the first waterfall
                context.setStartTime(System.currentTimeMillis());
            }

            GetAdRequest.GetAdResult adsFromRequest = loadCachedResponse();
            // A cached result whose ad list is empty is treated like no cache, so a fresh request
            // is made.
            if (adsFromRequest == null || adsFromRequest.getAds().isEmpty()) {
                GetAdRequest getAdRequest = createAdRequest();
                Message response = getAdRequest.call();
                AdLog.debugLogByAdType(context.getAdType(), response.toString());
                // The error check comes before the obj check, so an error reply moves to the next
                // attempt even if it carries a payload.
                if (ResultMessages.isErrorMessage(response)) {
                    AdLog.debugLogByAdType(context.getAdType(), "[GetAdRequestState] Get ad request error");
                    return new RequestAdState(context.nextAttempt());
                } else if (response.obj != null) {
                    AdLog.debugLogByAdType(context.getAdType(), "[GetAdRequestState] Get ad request was successful");
                    return handleResponse((GetAdRequest.GetAdResult) response.obj);
                } else {
                    AdLog.debugLogByAdType(context.getAdType(), "[GetAdRequestState] Get ad request returned no ad");
                    // A non-error reply with no result object is not retried; control goes to
                    // refresh with 600000 rather than the 120000 used when attempts run out.
                    return new RefreshAdState(context, 600000L);
                }
            } else {
                return handleResponse(adsFromRequest);
            }
        } else {
            return new RefreshAdState(context, 120000L);
        }
    }
}
