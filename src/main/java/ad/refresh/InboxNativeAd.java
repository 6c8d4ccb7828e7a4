/*
 * Holds the single inbox native ad the app may show, in a static field that the synchronized
 * static methods read and replace. The ad is built either from a fetched creative and response or
 * by restoring JSON saved in MisaDexStore. setCurrentAd and loadAdFromStorage install it,
 * InboxNativeAdHandler reads it through getCurrentAd and forwards impressions and clicks, and
 * clearCurrentAd drops it along with its saved copy. Impressions fire tracking URLs; the first one
 * stamps showTimestamp, schedules the next fetch and saves non-SDK ads again. An ad stays
 * displayable until its minimum display time after the first impression runs out or its time to
 * live lapses.
 */
package ad.refresh;

import android.text.TextUtils;
import android.view.View;

import ad.fetch.AdFetcher;
import ad.fetch2.WaterfallInfo;
import ad.history.AdHistoryRecorder;
import ad.model.AdInfo;
import ad.report.AdImpressionTracker;
import ad.report2.AdBaseInfo;
import ad.types.AdFormat;
import ad.types.AdNetworkType;
import ad.types.AdRequestType;
import misadex.support.AdCache;
import misadex.support.AdLabels;
import misadex.support.AdUtils;
import misadex.support.EventTracker;
import ads.AdDetails;
import ads.AdResponse;
import ads.AdTrackingInfo;
import ads.core.AdManagerUtils;
import com.galvidex.misadex.analytics.AdAnalytics;
import com.galvidex.misadex.managers.PrireTraChecker;
import com.galvidex.misadex.managers.AdManager;
import com.galvidex.misadex.store.MisaDexStore;
import report.ClickInfo;
import report.ClickReportHelper;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class InboxNativeAd implements AdInfo {

    /**
     * The one ad that getCurrentAd hands out. It is null when none is set, after clearCurrentAd,
     * or when saving a new non-SDK ad fails.
     */
    private static InboxNativeAd currentAd;

    private int adId;
    private String iconUrl;
    private String name;
    private String description;
    private String trackId;
    private String tier;
    private AdNetworkType adNetwork;
    private String buttonLabel;
    private String sponsoredLabel;

    private String impressionUrls;      //comma-separated impression tracking urls
    private String uniqueImpressionUrls;
    private String clickTrackingUrls;   //comma-separated click tracking urls

    private String clickUrl;            //where user gets taken when ad is clicked
    private String mediaPageTitle;      //used when clickUrl is empty
    private String mediaPageIcon;       //used when clickUrl is empty
    private String adResponse;
    /**
     * Milliseconds after the first impression during which isDisplayable keeps the ad; it is
     * persisted and restored unchanged.
     */
    private long minDisplayTime;
    private String pingerAdId;
    private View trackingView;          //reference to the layout used by this ad

    private long timestamp;             //when the ad was created
    private long timeToLive;            //how long ad is valid for
    /**
     * Stays -1 until recordFirstImpression stamps it; isDisplayable treats any value of zero or
     * less as not yet shown.
     */
    private long showTimestamp;         //when the first impression of this ad happened

    private String waterfall;
    private long wfLatency;
    private int wfFailedNum;
    private Map<String, String> adRequestParams;
    private String adRequestUrl;
    private String adRequestBody;

    private JSONObject latencyJson;
    private String reportJson;

    private String sourceTag;

    /**
     * Set once by recordFirstImpression and persisted, so a restored ad does not repeat its
     * first-impression work.
     */
    private boolean firstImpressionSeen = false;
    private int impressionCount = 0;
    private int clickCount = 0;

    /**
     * Set only by loadFromSettings and passed to the native impression report to mark an ad that
     * was restored from storage.
     */
    private boolean loadedFromStorage = false;

    private InboxNativeAd() {
        /*used to init the class with no loaded data for loadFromSettings*/
    }

    /**
     * Builds a fresh ad from fetched data, stamping the creation time now and marking it as not
     * yet shown. Minimum display time example: a stored override of 30 gives 30000 ms; with no
     * override and a render time of 5000 the ad keeps 5000 ms; with neither it keeps 3600000 ms.
     */
    private InboxNativeAd(AdDetails creativeDetails, AdResponse ad) {

        adId = ad.getAdIndex();
        timestamp = System.currentTimeMillis();
        showTimestamp = -1;
        timeToLive = ad.getResponseTime();
        iconUrl = creativeDetails.getTitle();
        name = creativeDetails.getUrl();
        description = creativeDetails.getVastUrl();
        sponsoredLabel = AdLabels.getSponsoredLabel(creativeDetails, ad);
        buttonLabel = AdLabels.getCtaText(creativeDetails, ad);
        clickUrl = creativeDetails.getDescription();
        mediaPageTitle = creativeDetails.getLandingPage();
        mediaPageIcon = creativeDetails.getCaption();
        adNetwork = ad.getRequest();
        pingerAdId = ad.getCreativeId();

        // stored override is in seconds; otherwise the ad's render time, else one hour
        minDisplayTime = MisaDexStore.getInstance().getInaMinDisplayTimeSeconds() > 0 ? (MisaDexStore.getInstance().getInaMinDisplayTimeSeconds() * 1000L) :
                ad.getRenderTime() > 0 ? ad.getRenderTime() : 3600000L;

        wfFailedNum = ad.getAdSource().getAttempt();
        // Computed as the end time minus the start time of the ad source; for example, 1000 and
        // 1450 give 450.
        wfLatency = ad.getAdSource().getEndTime() - ad.getAdSource().getStartTime();
        tier = ad.getSlotId();

        adRequestParams = ad.getExtras();
        adRequestUrl = ad.getPreviewUrl();
        adRequestBody = ad.getTrackingUrl();
        trackId = ad.getAdPosition();
        latencyJson = ad.getRawJson();

        sourceTag = ad.getClickThroughUrl();

        // Each tracker list is joined into one comma-separated string. A null list leaves its
        // field null, and saveToSettings then omits the key because JSONObject.put drops null
        // values.
        if (creativeDetails.getClickTrackers() != null) {
            impressionUrls = TextUtils.join(",", creativeDetails.getClickTrackers());
        }
        if (creativeDetails.getViewTrackers() != null) {
            uniqueImpressionUrls = TextUtils.join(",", creativeDetails.getViewTrackers());
        }
        if (creativeDetails.getErrorTrackers() != null) {
            clickTrackingUrls = TextUtils.join(",", creativeDetails.getErrorTrackers());
        }
        if (creativeDetails.getSubtitle() != null) {
            adResponse = creativeDetails.getSubtitle();
        }

        // Stays null if building the report JSON throws, which makes reportJson an empty string
        // below.
        String reportString = null;
        // A failure reading the waterfall is only logged and leaves waterfall null; the rest of
        // the constructor still runs.
        try {
            this.waterfall = ad.getAdSource().getWaterfall().toString();
        } catch (Exception ex) {
            InboxNativeAdHandler.logError(null, "[InaInfo] Unable to get Latencies or Waterfall ex : " + ex.getMessage());
        }

        AdBaseInfo baseline = new AdBaseInfo(ad);
        JSONObject json = new JSONObject();
        try {
            // The report starts from the AdBaseInfo fields of the response. Floor price entries
            // are added only when the price is above zero, and the Google price point is added as
            // well for Google networks.
            baseline.fillJson(json, true);
            float floorPrice = ad.getCurrentVolume();
            if (floorPrice > 0) {
                json.put("floorPrice", floorPrice);

                if (ad.getRequest().isGoogleAdNetwork()) {
                    json.put("floorPriceGoogleConverted", AdManagerUtils.findPricePoint(floorPrice).getFloorPrice());
                }
            }
            // Pretty-printed with an indent of two spaces.
            reportString = json.toString(2);
        } catch (JSONException ex) {
        }
        // reportJson is never null after construction, so later impression and click reports
        // always get a string.
        this.reportJson = reportString != null ? reportString : "";
    }

    /**
     * @return true if a saved ad was found and restored
     */
    private boolean loadFromSettings() throws JSONException {

        // Set first; loadAdFromStorage keeps this instance only when the full restore succeeds and
        // the ad is displayable.
        this.loadedFromStorage = true;

        // The report JSON is stored under the native format separately from the ad JSON, and it is
        // read even when no ad was saved.
        this.reportJson = MisaDexStore.getInstance().getReportJson(AdFormat.NATIVE_AD);
        this.reportJson = (this.reportJson != null) ? this.reportJson : "";

        String json = MisaDexStore.getInstance().getSavedInaJson();
        if (json == null) return false;

        // Keys read with get* are required and throw JSONException when missing, which aborts the
        // restore; opt* keys fall back to null or -1.
        JSONObject obj = new JSONObject(json);

        adId = obj.getInt("inaAdId");
        adNetwork = AdNetworkType.parseAdNetworkType(obj.getString("adNetwork"));
        name = obj.optString("name", null);
        iconUrl = obj.optString("iconUrl", null);
        description = obj.optString("description", null);
        timestamp = obj.getLong("timestamp");
        showTimestamp = obj.optLong("showTimestamp", -1);
        buttonLabel = obj.optString("buttonLabel", null);
        sponsoredLabel = obj.optString("sponsoredLabel", null);
        clickUrl = obj.optString("clickUrl", null);
        impressionUrls = obj.optString("impressionUrls", null);
        uniqueImpressionUrls = obj.optString("uniqueImpressionUrls", null);
        clickTrackingUrls = obj.optString("clickTrackingUrls", null);
        mediaPageTitle = obj.optString("mediaPageTitle", null);
        mediaPageIcon = obj.optString("mediaPageIcon", null);
        pingerAdId = obj.optString("pingerAdId", null);
        minDisplayTime = obj.getLong("minDisplayTime");
        tier = obj.optString("tier", null);
        timeToLive = obj.getInt("timeToLive");
        firstImpressionSeen = obj.getBoolean("firstImpression");
        impressionCount = obj.getInt("impressionCount");
        clickCount = obj.getInt("clickCount");
        wfFailedNum = obj.getInt("wfFailedNum");
        wfLatency = obj.getLong("wfLatency");
        waterfall = obj.optString("waterfall", null);
        // This key is present only when the saved value was non-null, because null values are
        // dropped on save.
        if (obj.has("adRequestUrl")) {
            adRequestUrl = obj.optString("adRequestUrl");
        }
        if (obj.has("adRequestBody")) {
            adRequestBody = obj.optString("adRequestBody");
        }
        adResponse = obj.optString("adResponse", null);
        // adRequestParams, latencyJson and sourceTag are not saved, so on a restored ad they stay
        // null and createAdRecord passes null for them.
        trackId = obj.optString("trackId", null);

        return true;
    }

    /**
     * Loads INA from local storage
     */
    public static synchronized void loadAdFromStorage() {

        // While ads are hidden nothing is restored, and currentAd stays as it was.
        if (AdManager.isHideAds()) {

            InboxNativeAdHandler.logInfo(null, "[InaInfo] [loadAdFromStorage] We are in HideAds mode - do not load INA from storage.");
            return;
        }

        InboxNativeAdHandler.logInfo(null, "[InaInfo] Loading INA from storage.");

        // The ad is restored into a separate instance, so currentAd is replaced only when the
        // saved ad parsed fully and is still displayable.
        InboxNativeAd inaAdLoaded = new InboxNativeAd();

        try {
            if (inaAdLoaded.loadFromSettings()) {

                if (inaAdLoaded.isDisplayable()) {
                    currentAd = inaAdLoaded;
                    InboxNativeAdHandler.logInfo(inaAdLoaded, "[InaInfo] Loaded from storage.");
                    InboxNativeAdHandler.logInfo(inaAdLoaded, "[InaInfo] INA valid.");
                } else {
                    InboxNativeAdHandler.logError(inaAdLoaded, "[InaInfo] INA loaded from storage but is invalid or expired.");
                }
            } else {
                InboxNativeAdHandler.logError(null, "[InaInfo] INA not loaded from storage.");
            }
        } catch (Exception ex) {
            // Parse errors from loadFromSettings end up here and leave currentAd unchanged.
            InboxNativeAdHandler.logError(null, "[InaInfo] Unable to load INA, exception: " + ex.getMessage());
        }
    }

    /*remember ina object in storage by converting to JSON*/
    private void saveToSettings() throws JSONException {
        // Writes the report JSON and the ad JSON as two separate entries; the key names must match
        // those read in loadFromSettings.
        MisaDexStore.getInstance().setReportJson(AdFormat.NATIVE_AD, this.reportJson);

        JSONObject result = new JSONObject();

        result.put("inaAdId", adId);
        result.put("adNetwork", adNetwork.getType());
        result.put("name", name);
        result.put("iconUrl", iconUrl);
        result.put("description", description);
        result.put("timestamp", timestamp);
        result.put("showTimestamp", showTimestamp);
        result.put("buttonLabel", buttonLabel);
        result.put("sponsoredLabel", sponsoredLabel);
        result.put("clickUrl", clickUrl);
        result.put("impressionUrls", impressionUrls);
        result.put("uniqueImpressionUrls", uniqueImpressionUrls);
        result.put("clickTrackingUrls", clickTrackingUrls);
        result.put("mediaPageTitle", mediaPageTitle);
        result.put("mediaPageIcon", mediaPageIcon);
        result.put("pingerAdId", pingerAdId);
        result.put("minDisplayTime", minDisplayTime);
        result.put("tier", tier);
        result.put("timeToLive", timeToLive);
        // The flag is saved under the key firstImpression, not under its field name.
        result.put("firstImpression", firstImpressionSeen);
        result.put("impressionCount", impressionCount);
        result.put("clickCount", clickCount);
        result.put("wfFailedNum", wfFailedNum);
        result.put("wfLatency", wfLatency);
        result.put("waterfall", waterfall);
        result.put("adRequestUrl", adRequestUrl);
        result.put("adRequestBody", adRequestBody);
        result.put("adResponse", adResponse);
        result.put("trackId", trackId);

        MisaDexStore.getInstance().setSavedInaJson(result.toString());
    }

    public static synchronized void setCurrentAd(AdDetails creativeDetails, AdResponse ad) {

        // When ads are hidden, both the current ad and its saved JSON are cleared instead of the
        // new ad being stored.
        if (AdManager.isHideAds()) {

            InboxNativeAdHandler.logError(null, "[InaInfo] [setCurrentAd] We are in HideAds mode - clear INA.");
            clearCurrentAd();
            return;
        }

        InboxNativeAdHandler.logInfo(null, "[InaInfo] Setting INA.");
        // Replaces any previous ad outright; its counters and first-impression state are not
        // carried over.
        currentAd = new InboxNativeAd(creativeDetails, ad);
        InboxNativeAdHandler.logInfo(currentAd, "[InaInfo] New ad with minDisplayTime of : " + currentAd.minDisplayTime / 1000 + "sec");

        // Only non-SDK ads are persisted. For SDK ads the old saved JSON is cleared, so a restart
        // cannot restore a different ad.
        if (!currentAd.getFormat().isInaSdk()) {
            try {
                currentAd.saveToSettings();
                InboxNativeAdHandler.logInfo(currentAd, "[InaInfo] INA saved as Json in Settings.");
            } catch (Exception ex) {

                InboxNativeAdHandler.logError(currentAd, "[InaInfo] Error. Clear currentAd.");
                // A failed save leaves no current ad rather than one that is missing from storage.
                currentAd = null;
                InboxNativeAdHandler.logError(null, "[InaInfo] Unable to save INA, exception: " + ex.getMessage());
            }
        } else {
            MisaDexStore.getInstance().clearSavedIna();
            InboxNativeAdHandler.logInfo(currentAd, "[InaInfo] Cleared INA saved as Json in Settings.");
        }
    }

    /**
     * Does its work only once per ad. It stamps showTimestamp, which starts the minimum display
     * window checked by isDisplayable, and for non-SDK ads it saves the ad again so the stamp and
     * flag survive a restart.
     */
    private void recordFirstImpression() {

        if (!isFirstImpressionSeen()) {
            showTimestamp = System.currentTimeMillis();
            firstImpressionSeen = true;
            InboxNativeAdHandler.logInfo(InboxNativeAd.currentAd, "[InaInfo] First Impression!");

            if (!adNetwork.isInaSdk()) {
                try {
                    this.saveToSettings();
                } catch (JSONException ex) {
                    InboxNativeAdHandler.logError(currentAd, "[InaInfo] Unable to save : " + ex.getMessage());
                }
            }
        }
    }

    public static synchronized void clearCurrentAd() {
        InboxNativeAdHandler.logInfo(currentAd, "[InaInfo] Clear current ad.");
        currentAd = null;
        MisaDexStore.getInstance().clearSavedIna();
        InboxNativeAdHandler.logInfo(null, "[InaInfo] Cleared INA.");
    }

    /**
     * Rebuilds a response for the ad history from the stored request fields, with a fresh
     * waterfall for the native request type.
     */
    private AdResponse createAdRecord() {
        AdResponse record = new AdResponse(getFormat());
        record.setAdSource(new WaterfallInfo(AdRequestType.NATIVE_AD));
        record.setAdIndex(adId);
        record.setExtras(adRequestParams);
        record.setPreviewUrl(adRequestUrl);
        record.setTrackingUrl(adRequestBody);
        record.setRawJson(latencyJson);
        record.setAdTag(adResponse);
        record.setClickThroughUrl(sourceTag);
        record.setAdPosition(trackId);
        record.setSlotId(tier);
        return record;
    }

    /**
     * Returns currentAd whether or not it is still displayable. With isRemoveAllowed set and ads
     * not hidden, a missing or stale ad triggers a throttled fake impression, while a live ad
     * stores its minimum display time, which later paces those fake impressions.
     */
    public static synchronized InboxNativeAd getCurrentAd(boolean isRemoveAllowed) {

        if (isRemoveAllowed) {

            if (!AdManager.isHideAds()) {

                if (!InboxNativeAd.isCurrentAdLive()) {
                    InboxNativeAdHandler.logInfo(null, "[InaInfo] [reportFakeImpression]");
                    InboxNativeAdHandler.reportFakeImpression();
                } else {
                    MisaDexStore.getInstance().setLastInaMinDisplayTime(currentAd.getMinDisplayTime());
                }
            }
        }

        return currentAd;
    }

    /**
     * Looks up the SDK cache holder by the current ad's id; returns null when no ad is set or the
     * cache has no entry.
     */
    static AdCache.AdHolder getInaSdkAd() {
        AdCache.AdHolder result = null;
        InboxNativeAd inaAd = InboxNativeAd.getCurrentAd(false);
        if (inaAd != null) {
            result = AdCache.getInstance().getHolder(inaAd.getPriority());
        }
        return result;
    }

    public static synchronized boolean hasCurrentAd() {
        return currentAd != null;
    }

    static boolean isCurrentAdLive() {
        synchronized (InboxNativeAd.class) {
            return (currentAd != null) && currentAd.isDisplayable();
        }
    }

    private void incrementClickCount() {
        // The counters live in memory and reach storage only on the next saveToSettings.
        clickCount += 1;
    }

    private void incrementImpressionCount() {
        impressionCount += 1;
    }

    private boolean isDisplayable() {
        // Example: an ad shown at 1,000,000 with a minimum of 60,000 stays displayable while now
        // is below 1,060,000. An ad never shown (-1) stays displayable until it expires.
        return ((showTimestamp <= 0) || ((showTimestamp + minDisplayTime) > System.currentTimeMillis()))
            && !isExpired();
    }

    void reportClick(ClickInfo clickInfo) {

        AdFormat adType = AdFormat.NATIVE_AD;
        // Fires the click trackers, then increments the count and sends the click report with the
        // current time and the click URL.
        EventTracker.trackEvent(adType, "click", clickTrackingUrls, adNetwork.getType());
        incrementClickCount();

        clickInfo.setTimestamp(System.currentTimeMillis());
        clickInfo.setClickUrl(clickUrl);
        ClickReportHelper.sendReport(clickInfo);

        AdAnalytics.logAdTypeClick(adType);
    }

    public void setTrackingView(View view) {
        // With the store flag off the view is not kept, and the history save on first impression
        // receives null.
        if (MisaDexStore.getInstance().isTrackingViewEnabled()) {
            trackingView = view;
        }
    }

    public String getAdResponse() {
        return adResponse;
    }

    @Override
    public long getExpiryTime() {
        return getCreatedAt();
    }

    @Override
    public String getPlacementId() {
        return iconUrl;
    }

    @Override
    public String getAdUnitId() {
        return sponsoredLabel == null ? "" : sponsoredLabel;
    }

    @Override
    public String getUrl() {
        return buttonLabel == null ? "" : buttonLabel;
    }

    @Override
    public AdNetworkType getFormat() {
        return adNetwork;
    }

    /**
     * The ad id doubles as the priority; handler callbacks compare it with the id they receive so
     * that stale calls are ignored.
     */
    @Override
    public int getPriority() {
        return adId;
    }

    @Override
    public String getDescription() {
        return description == null ? "" : description;
    }

    @Override
    public String getName() {
        return name == null ? "" : name;
    }

    void recordImpression() {
        // Every call counts the impression and fires the impression trackers; only the first call
        // runs the block below.
        incrementImpressionCount();

        if (!isFirstImpressionSeen()) {
            PrireTraChecker.insertImpression(new AdTrackingInfo(AdFormat.NATIVE_AD.getValue(),
                adNetwork.getType(), tier, System.currentTimeMillis()));

            InboxNativeAdHandler.logInfo(InboxNativeAd.currentAd, "[InaInfo] Handling first impression");
            EventTracker.trackEvent(AdFormat.NATIVE_AD, "unique_impression", uniqueImpressionUrls, adNetwork.getType());

            // Schedules the next native fetch using this ad's minimum display time.
            AdFetcher.runTasks(AdRequestType.NATIVE_AD, minDisplayTime);
            AdResponse response = createAdRecord();
            AdHistoryRecorder.saveAdFromView(trackingView, response, "[InaInfo] ", 500L);

            // Must follow the steps above, because it sets the flag that keeps this block from
            // running again.
            recordFirstImpression();
            // Sends the report with the creation time and with loadedFromStorage, so restored ads
            // are marked as such.
            AdImpressionTracker.sendNativeAdImpression(reportJson, timestamp, true, loadedFromStorage);
        }

        EventTracker.trackEvent(AdFormat.NATIVE_AD, "impression", impressionUrls, adNetwork.getType());
    }

    ClickInfo buildClickInfo() {
        return ClickReportHelper.createForIna(reportJson);
    }

    public String getClickUrl() {
        return clickUrl;
    }

    String getMediaPageTitle() {
        return mediaPageTitle;
    }

    String getMediaPageIcon() {
        return mediaPageIcon;
    }

    public long getMinDisplayTime() {
        return minDisplayTime;
    }

    long getCreatedAt() {
        return timestamp;
    }

    public long getTimeToLive() {
        return timeToLive;
    }

    public boolean isExpired() {
        // Delegates the expiry check to AdUtils with the time to live and the creation timestamp.
        return AdUtils.isTimedOut(getTimeToLive(), getCreatedAt());
    }

    boolean isFirstImpressionSeen() {
        return firstImpressionSeen;
    }
}
