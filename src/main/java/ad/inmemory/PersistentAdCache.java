/*
 * Converts between AdResponse objects and a per-format JSON array held in MisaDexStore. persistAds
 * serializes the list AdCacheManager passes and overwrites the stored string. loadCachedAds parses
 * that string, drops expired entries, rebuilds a handle for each remaining entry through the
 * network adapter and WaterfallDispatcher, and hands the survivors to the AdsListener in one call.
 * Discarded ads are reported through CachedAdReporter. When isPersistenceEnabled is false, loading
 * is skipped and saving writes null.
 */
package ad.inmemory;

import android.os.Message;

import ad.api.AdHandle;
import ad.api.AdsListener;
import ad.core.AdComponent;
import ad.core.AdTask;
import ad.fetch2.AuctionLock;
import ad.fetch2.WaterfallInfo;
import ad.nativeparse.AdRequest2;
import ad.report.CachedAdReporter;
import ad.report2.DiscardedAd;
import ad.report2.WaterfallId;
import ad.types.AdFormat;
import ad.types.AdNetworkType;
import ad.types.AdRequestType;
import adapters.AdapterFactory;
import misadex.support.AdUtils;
import misadex.support.TrackIdResolver;
import ads.AdResponse;
import app.ad.state.PayloadState;
import app.misadex.log.AdLog;
import app.waterfall.WaterfallDispatcher;
import auction.AbstractAuctionBid;
import auction.AuctionParticipant;

import com.galvidex.misadex.managers.AdLogBuffer;
import com.galvidex.misadex.managers.AdManager;
import com.galvidex.misadex.managers.MisadexFeatureFlags;
import com.galvidex.misadex.store.MisaDexStore;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stores one format's cached ads as a JSON array in MisaDexStore and rebuilds displayable handles
 * from it on load.
 */
public class PersistentAdCache {

    /**
     * Keys are paired with setters exactly as serializeAd writes them, so the two methods must
     * change together. Any missing required key throws JSONException, which ends the whole load in
     * loadAdsFromJson.
     */
    private static AdResponse parseAd(JSONObject adUdidInfo) throws JSONException {
        AdNetworkType integerAdNetworkType = AdNetworkType.parseAdNetworkType(adUdidInfo.getString("adNetwork"));
        AdResponse adResponse = new AdResponse(integerAdNetworkType);
        AdFormat adType = AdFormat.parseAdType(adUdidInfo.getString("adType"));
        // Restored ads are marked ready without a new fetch.
        adResponse.setReady(true);
        String waterfallID_opportunityID = adUdidInfo.getString("waterfallID_opportunityID");
        int waterfallID_attempt = adUdidInfo.getInt("waterfallID_attempt");
        WaterfallInfo wf = new WaterfallInfo(AdRequestType.getWFType(adType));
        wf.setWaterfallId(new WaterfallId(waterfallID_opportunityID, waterfallID_attempt));
        adResponse.setAdSource(wf);
        adResponse.setCreativeId(adUdidInfo.getString("adId"));
        adResponse.setAdIndex(adUdidInfo.getInt("adUdid"));
        adResponse.setRequestId(adUdidInfo.getString("overrideTrackId"));
        adResponse.setAdPosition(adUdidInfo.getString("trackId"));
        adResponse.setEndTime(adUdidInfo.getLong("timeOfCaching"));
        adResponse.setResponseTime(adUdidInfo.getLong("timeToLive"));
        // optString yields an empty string for an absent key, and optDouble yields NaN.
        adResponse.setSlotId(adUdidInfo.optString("tier"));
        adResponse.setClickUrl(adUdidInfo.optString("buttonLabel"));
        adResponse.setTitle(adUdidInfo.optString("sponsoredLabel"));
        adResponse.setRenderTime(adUdidInfo.getLong("minDisplayTime"));
        adResponse.setCurrentVolume((float)adUdidInfo.optDouble("floorPrice"));

        boolean isPartOfRealTimeAuction = adUdidInfo.optBoolean("isPartOfRealTimeAuction");
        adResponse.setRewarded(isPartOfRealTimeAuction);
        double rtp = adUdidInfo.optDouble("RTP");
        adResponse.setVideoDuration((float)rtp);

        // org.json's put drops a key whose value is null, so these optional keys are checked
        // before reading.
        if (adUdidInfo.has("url")) {
            String url = adUdidInfo.getString("url");
            adResponse.setPreviewUrl(url);
        }
        if (adUdidInfo.has("adRequestBody")) {
            String trackingUrl = adUdidInfo.getString("adRequestBody");
            adResponse.setTrackingUrl(trackingUrl);
        }
        if (adUdidInfo.has("creativeId")) {
            String clickUrl = adUdidInfo.getString("creativeId");
            adResponse.setClickThroughUrl(clickUrl);
        }

        // Required; it is always written because only ads with a non-null tag reach persistAds.
        String data = adUdidInfo.getString("content");
        adResponse.setAdTag(data);

        // Absent means -1. serializeAd writes only positive ratios, so any non-positive value
        // reloads as -1.
        double aspectRatio = adUdidInfo.optDouble("nativeMainAssetAspectRatio", -1);
        adResponse.setFetchTimeout((float) aspectRatio);
        return adResponse;
    }

    /**
     * Produces the object parseAd reads; null values vanish from the object because of org.json's
     * put behavior.
     */
    private static JSONObject serializeAd(AdResponse adResponse) throws JSONException {
        JSONObject adUdidInfo = new JSONObject();

        adUdidInfo.put("adNetwork", adResponse.getRequest().getType());
        adUdidInfo.put("adType", adResponse.getSourceConfig().getValue());
        adUdidInfo.put("waterfallID_opportunityID", adResponse.getAdSource().getCurrentWaterfallId().getOpportunityID());
        adUdidInfo.put("waterfallID_attempt", adResponse.getAdSource().getCurrentWaterfallId().getAttempt());

        adUdidInfo.put("adId", adResponse.getCreativeId());
        adUdidInfo.put("adUdid", adResponse.getAdIndex());
        adUdidInfo.put("overrideTrackId", adResponse.getRequestId());
        adUdidInfo.put("trackId", adResponse.getAdPosition());
        adUdidInfo.put("timeOfCaching", adResponse.getEndTime());
        adUdidInfo.put("timeToLive", adResponse.getResponseTime());
        adUdidInfo.put("tier", adResponse.getSlotId());
        adUdidInfo.put("buttonLabel", adResponse.getClickUrl());
        adUdidInfo.put("sponsoredLabel", adResponse.getTitle());
        adUdidInfo.put("minDisplayTime", adResponse.getRenderTime());
        adUdidInfo.put("url", adResponse.getPreviewUrl());
        adUdidInfo.put("adRequestBody", adResponse.getTrackingUrl());
        adUdidInfo.put("creativeId", adResponse.getClickThroughUrl());
        adUdidInfo.put("content", adResponse.getAdTag());
        adUdidInfo.put("floorPrice", adResponse.getCurrentVolume());
        adUdidInfo.put("isPartOfRealTimeAuction", adResponse.isRewarded());
        adUdidInfo.put("RTP", adResponse.getEffectiveDuration());

        // Non-positive ratios are left out and reload as -1.
        float aspectRatio = adResponse.getFetchTimeout();
        if (aspectRatio > 0) {
            adUdidInfo.put("nativeMainAssetAspectRatio", aspectRatio);
        }
        return adUdidInfo;
    }

    private final AdFormat adType;

    public PersistentAdCache(AdFormat type) {
        this.adType = type;
    }

    private AdFormat getAdType() {
        return adType;
    }

    private static String describeAd(AdResponse response) {
        return response == null ? "null" : "[" + response.getRequest() + " udid=" + response.getAdIndex() + "]";
    }


    /**
     * Returns null if any step fails: no AbstractAuctionBid adapter, no payload, a rejected tag,
     * no parsed data, no task or component, a task not ready, or a component that is not a
     * PayloadState. Exceptions pass to the caller.
     */
    private static AdHandle inflateAdView(AdResponse response) throws Exception {
        if (response == null) {
            return null;
        }
        AdNetworkType adNetworkType = response.getRequest();
        AuctionParticipant auctionParticipant = AdapterFactory.createAdapter(response.getSourceConfig(), adNetworkType);
        if (!(auctionParticipant instanceof AbstractAuctionBid)) {
            return null;
        }
        AbstractAuctionBid bid = (AbstractAuctionBid) auctionParticipant;

        bid.initialize(AdManager.getConfig(), MisaDexStore.getInstance(), response, TrackIdResolver.resolveTrackId(response));
        AdRequest2 request = bid.getAdPayload();
        if (request == null) {
            return null;
        }
        request.setAdConfig(response.getSourceConfig());
        // handleResponse2 leaves its parsed data in message.obj, which is read next.
        Message message = Message.obtain();
        if (!request.handleResponse2(response.getAdTag(), message)) {
            return null;
        }
        Object adData = message.obj;
        if(adData == null) return null;

        // Each restored ad gets a fresh AuctionLock.
        AdTask task = WaterfallDispatcher.createAd(response, adData, new AuctionLock());
        if(task == null) return null;
        AdComponent component = task.execute();
        if(component == null) return null;
        if(!task.isReady()) return null;
        if(!(component instanceof PayloadState)) return null;
        return ((PayloadState) component).getPayload();
    }

    /**
     * A null string means nothing is stored for this format.
     */
    private void loadAdsFromJson(String json, AdsListener listener) {
        if (json == null) {
            logForAdType("No ad found in persistent cache.");
        } else {
            logForAdType("Inflating ads from json ...");
            try {
                JSONArray ads = new JSONArray(json);
                List<AdHandle> inMemory = new ArrayList<>();
                List<DiscardedAd> discarded = new ArrayList<>();
                for (int i = 0; i < ads.length(); i++) {
                    JSONObject jsonObject = ads.getJSONObject(i);
                    final AdResponse response = parseAd(jsonObject);
                    // Expiry is checked before inflating, so expired entries skip adapter work.
                    boolean adExpired = AdUtils.isAdExpired(response);
                    AdHandle view = null;
                    if (adExpired) {
                        discarded.add(new DiscardedAd(response, DiscardedAd.REASON_TTL));
                        logForAdType(describeAd(response) + " ad is expired - discarding");
                    } else {
                        try {
                            view = inflateAdView(response);
                        } catch(Exception e){
                            view = null;
                            response.setErrorMessage(e.getMessage());
                            logForAdType("Inflate ad exception : " + e.getMessage());
                        }
                        if(view != null){
                            inMemory.add(view);
                            logForAdType(describeAd(response) + " adding in inMemory cache");
                        } else {
                            discarded.add(new DiscardedAd(response, DiscardedAd.REASON_FAILED_TO_LOAD_FROM_CACHE));
                            logForAdType(describeAd(response) + " unable to create adView - discarding");
                        }
                    }
                }
                logForAdType("Ads loaded from persistent cache = " + inMemory.size());
                // Called even with an empty list. AdCacheManager then rewrites the store from its
                // queue, so discarded entries are not saved again.
                listener.onAdsReceived(inMemory);
                logForAdType("Ads to be discarded from persistent cache = " + discarded.size());
                CachedAdReporter.reportDiscardedAds(discarded);
            } catch (Exception e) {
                logForAdType("Unable to loadCachedAds : " + e.getMessage());
            }
        }
    }

    /**
     * Turned off whenever AdLogBuffer is enabled, whatever the feature flag says.
     */
    public static boolean isPersistenceEnabled() {
        boolean enabled = !AdLogBuffer.isEnabled() && MisadexFeatureFlags.isPersistentCacheEnabled();
        return enabled;
    }

    private void logForAdType(String msg) {
        logTo(getAdType(), msg);
    }

    private static void logTo(AdFormat adType, String msg) {
        AdLog.debugLogByAdType(adType, "[PersistentAdCacheManager] " + msg);
    }

    /**
     * Reads this format's stored string and times the rebuild.
     */
    public void loadCachedAds(AdsListener listener) {
        if(isPersistenceEnabled()) {
            logForAdType("Loading ads from persistent cache ...");
            String json = MisaDexStore.getInstance().getPersistedAds(getAdType());
            long started = System.currentTimeMillis();
            loadAdsFromJson(json, listener);
            logForAdType("load ended in " + (System.currentTimeMillis() - started) + "ms");
        } else {
            logForAdType("PersistentApiCache disabled - not loading ads from persistent cache.");
        }
    }

    /**
     * Rewrites the whole stored value on each call.
     */
    public void persistAds(List<AdResponse> valid) {
        String json = null;
        if (isPersistenceEnabled()) {
            logForAdType("[OnInMemoryCacheChanged] inMemoryCache ads = " + valid.size());
            JSONArray ads = new JSONArray();
            for (AdResponse r : valid) {
                try {
                    ads.put(serializeAd(r));
                } catch (JSONException e) {
                    logForAdType("[OnInMemoryCacheChanged] Unable to persist ad because : " + e.getMessage());
                }
            }
            // An empty array is stored as null instead of as an empty array.
            json = ads.length() > 0 ? ads.toString() : null;
        } else {
            logForAdType("[OnInMemoryCacheChanged] nothing to persist - Persistent Api Cache is disabled.");
        }
        // Runs even when persistence is disabled, so the stored value becomes null.
        MisaDexStore.getInstance().savePersistedAds(getAdType(), json);
    }

}
