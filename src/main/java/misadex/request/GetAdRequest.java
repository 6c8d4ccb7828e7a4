/*
 * Fetches ads for one format from the ad zone and turns each JSON entry into an AdResponse. The
 * constructor and setters accumulate query parameters. dispatchJson sends an array under result to
 * handleAds, which parses it with the static parseAds and parseAd, logs the networks found, and
 * saves the raw array in GetAdResponseCache when the URL carries an account id. It then puts a
 * GetAdResult, or null, into the reply Message. isFakeRequest follows AdLogBuffer.isEnabled(), and
 * createStream supplies a body built from AdLogBuffer's default message for the format.
 */
package misadex.request;

import android.os.Message;
import android.text.TextUtils;

import com.galvidex.misadex.managers.AdLogBuffer;
import com.galvidex.misadex.managers.AdManager;
import com.galvidex.common.messaging.HandleException;
import com.galvidex.misadex.store.MisaDexStore;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import ad.types.AdFormat;
import ad.types.AdNetworkType;
import ads.AdDetails;
import ads.AdResponse;
import ads.NativeAsset;
import misadex.support.AdUtils;
import misadex.support.GetAdResponseCache;
import app.misadex.log.AdLog;
import net.rentarex.JsonRequest;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetAdRequest extends JsonRequest {

    private final AdFormat adType;
    private final String type;
    private String cachedUrl = null;

    /**
     * Each instance logs its start under its own hex hash tag, which later log lines from the same
     * request reuse.
     */
    public GetAdRequest(AdFormat adType, String type) {
        setTag("GetAd");
        this.adType = adType;
        this.type = type;
        addParam("type", type);
        addParam("lang", Locale.getDefault().getLanguage());

        logRequest2("Start Request");
    }

    /**
     * Returns null for a missing, empty or NoAd adId and for a src that names no known network,
     * while a missing src throws JSONException. "inline" is read as "pinger" before the lookup.
     */
    public static AdResponse parseAd(JSONObject json, AdFormat adType) throws JSONException {

        String adId = json.optString("adId");
        if (TextUtils.isEmpty(adId) || adId.equals("NoAd")) {
            return null;
        }

        String adNetworkString = json.getString("src");
        if ("inline".equals(adNetworkString)) {
            adNetworkString = "pinger";
        }

        AdNetworkType adNetwork = AdNetworkType.parseAdNetworkType(adNetworkString);
        if (adNetwork == null) {
            AdLog.debugLogByAdType(adType,
                    "Could not find an valid adNetwork for: " + adNetworkString);
            return null;
        }

        // When a key is absent, string fields default through optString to "", timeToLive defaults
        // to -1, and the numeric values and flags default to 0 or false.
        AdResponse adResponse = new AdResponse(adNetwork);
        adResponse.setRawJson(json);
        adResponse.setRequestId(json.optString("trackid"));
        adResponse.setImpressionUrl(json.optString("linkurl"));
        adResponse.setVideoUrl(json.optString("imgurl"));
        adResponse.setAdSlot(json.optString("inaName"));
        adResponse.setCreativeType(json.optString("inaText"));
        adResponse.setClickUrl(json.optString("inaButtonLabel"));
        adResponse.setTitle(json.optString("inaSponsoredLabel"));
        adResponse.setCreativeId(adId);
        adResponse.setSlotId(json.optString("tier", ""));
        adResponse.setAdIndex(AdUtils.randomId());
        adResponse.setResponseTime(json.optLong("timeToLive", -1));

        // Integer flags count as true only above zero: parallelBid 1 sets cached, while 0 or a
        // missing key does not.
        adResponse.setCached(json.optInt("parallelBid", 0) > 0);
        adResponse.setInterstitial(json.optInt("realTimeAuction", 0) > 0);
        adResponse.setDefaultDuration((float) json.optDouble("expectedECPM", 0.0));
        adResponse.setVolumeLevels((float) json.optDouble("floorPrice", 0.0));
        adResponse.setLocked(json.optBoolean("omSdkEnabled", false));

        // Native ads default to a 10 second timeout and to the store's minimum display time, while
        // other formats default to 4 seconds and 0. The timeout may be fractional and is rounded,
        // so 2.5 gives 2500 ms; minDisplayTime is read as whole seconds, so 3 gives 3000.
        if (adType == AdFormat.NATIVE_AD) {
            // convert seconds to mills
            adResponse.setRequestTime(Math.round(json.optDouble("timeout", 10) * 1000));
            adResponse.setRenderTime(json.optLong("minDisplayTime", MisaDexStore.getInstance()
                    .getDefaultMinDisplayTime()) * 1000);

            InaType type = InaType.parseInaType(json.optString("natType"));
            // Details are attached only when natType parses and inaName, inaPictURL and inaText
            // are all present, plus inaStoreAppId for INSTALL or linkurl otherwise. If any is
            // missing, the response is still returned, just without details.
            if (type != null && json.has("inaName") && json.has("inaPictURL") && json.has("inaText") &&
                    json.has("inaName") && json.has("inaPictURL") && json.has("inaText") &&
                    (type == InaType.INSTALL ? json.has("inaStoreAppId") : json.has("linkurl"))) {

                AdDetails details = new AdDetails(json.getString("inaPictURL"),
                        json.getString("inaName"),
                        json.getString("inaText"));

                details.setSecondaryMedia(new NativeAsset(json.optString("inaButtonLabel"), "AdManager"));
                details.setMainMedia(new NativeAsset(json.optString("inaSponsoredLabel"), "AdManager"));

                // INSTALL stores a Google Play details link built from inaStoreAppId as the
                // description; STORY stores linkurl instead.
                if (type == InaType.INSTALL) {
                    details.setDescription("https://play.google.com/store/apps/details?id=" + json.getString
                            ("inaStoreAppId"));
                } else {
                    details.setDescription(json.getString("linkurl"));
                }

                adResponse.setAdDetails(details);
            }
        } else {
            // convert seconds to mills
            adResponse.setRequestTime(Math.round(json.optDouble("timeout", 4) * 1000));
            // convert seconds to mills
            adResponse.setRenderTime(json.optLong("minDisplayTime", 0) * 1000);
        }

        return adResponse;
    }

    /**
     * Kept entries stay in input order. A JSONException from any entry ends the whole parse and
     * propagates to the caller.
     */
    public static List<AdResponse> parseAds(AdFormat adType, JSONArray jsonArray) throws JSONException {
        List<AdResponse> responses = new ArrayList<>();

        for (int i = 0; i < jsonArray.length(); i++) {
            AdResponse newResponse = parseAd(jsonArray.getJSONObject(i), adType);
            // only add if hasAdNetwork
            if (AdUtils.hasAdNetwork(newResponse)) {
                responses.add(newResponse);
            }
        }

        return responses;
    }

    private void logRequest2(final String msg) {
        AdLog.debugLogByAdType(adType, "[GetAdRequest_" + Integer.toHexString(hashCode()) + "] " + msg);
    }

    @Override
    protected String getBaseUrl() {
        // The URL is fixed on first use, so later changes to the ad zone or session id do not
        // affect this request.
        if (cachedUrl == null) {
            cachedUrl = AdManager.getAdZone() + "?" + AdManager.getAdSessionId();
        }

        return cachedUrl;
    }

    @Override
    protected JSONObject buildPayload() throws JSONException {
        return null;
    }

    @Override
    protected String getMethodName() {
        return "GET";
    }

    @Override
    protected void dispatchJson(JSONObject ret, Message msg) throws JSONException, HandleException {
        // Only an array under result is handled here; a single object or any other reply goes to
        // the base JsonRequest handling.
        if (ret.has("result") && ret.get("result") instanceof JSONArray) {
            handleAds(ret.getJSONArray("result"), msg);
        } else {
            super.dispatchJson(ret, msg);
        }
    }

    @Override
    protected void handleResult(JSONObject ret, Message msg) throws JSONException, HandleException {
    }

    protected void handleAds(JSONArray jsonArray, Message msg) throws JSONException {
        List<AdResponse> responses = parseAds(adType, jsonArray);

        // if we want to log something
        if (AdLog.isEnabled(AdLog.toLogArea(adType))) {
            logRequest2("Retrieved adObjects:");
            for (AdResponse ao : responses) {
                logRequest2("  adNetwork: " + ao.getRequest() + " tier: " + ao.getSlotId());
            }
        }

        // Caching depends on the URL holding acctId=. The raw array is stored as received,
        // including entries that failed to parse.
        String url = getUrl();
        logRequest2("GetAdRequest URL: " + url);

        if (url != null && url.contains("acctId=")) {
            logRequest2("SavingGetAd response for: " + adType.getValue());
            GetAdResponseCache.getInstance().putResponse(adType, jsonArray);
        }

        // An empty parse gives a null obj rather than an empty GetAdResult, so receivers must test
        // for null.
        msg.obj = responses.isEmpty() ? null : new GetAdResult(jsonArray, responses);
    }

    public void setIdfa(String idfa) {
        addParam("idfa", idfa);
    }

    public void setMulti(boolean multi) {
        // Sent as "1" for true and "0" for false.
        addParam("useMulti", "" + (multi ? 1 : 0));
    }

    public void setScreenName(String name) {
        addParam("screenName", name);
    }

    @Override
    protected InputStream createStream() {
        String message = AdLogBuffer.getDefaultMessage(adType);
        // getBytes uses the platform default charset.
        return new ByteArrayInputStream(message.getBytes());
    }

    /**
     * The supported set without the unsupported entries is sent comma-joined as "adn", in HashSet
     * order. An empty result adds no param. The log prints five per line, so 12 networks give
     * lines of 5, 5 and 2.
     */
    public void setAdNetworks(Set<String> supported, Set<String> unsupported) {
        // Working on a new HashSet leaves the caller's sets unchanged; a name present in both sets
        // is left out.
        Set<String> whiteList = new HashSet<>();
        whiteList.addAll(supported);
        whiteList.removeAll(unsupported);

        if (!whiteList.isEmpty()) {
            addParam("adn", TextUtils.join(",", whiteList));

            if (AdLog.isEnabled(AdLog.toLogArea(adType))) {
                logRequest2("Allowed adNetworks:");

                List<String> adNetworks = new ArrayList<>();
                for (String adNetwork : whiteList) {
                    adNetworks.add(adNetwork);
                    if (adNetworks.size() >= 5) {
                        logRequest2("  " + TextUtils.join(", ", adNetworks));
                        adNetworks.clear();
                    }
                }

                if (adNetworks.size() > 0) {
                    logRequest2("  " + TextUtils.join(", ", adNetworks));
                }
            }
        }
    }

    @Override
    public AdLog.LogArea getLogLevel() {
        return AdLog.toLogArea(adType);
    }

    @Override
    protected boolean isFakeRequest() {
        return AdLogBuffer.isEnabled();
    }

    /**
     * Maps the natType string to the two native layouts. Matching ignores case, so "INBOXAPP"
     * gives INSTALL, and an unknown, empty or null string gives null.
     */
    private enum InaType {
        INSTALL("inboxApp"),
        STORY("inboxBrand");

        private final String type;

        InaType(String type) {
            this.type = type;
        }

        public static InaType parseInaType(String type) {
            for (InaType inaType : values()) {
                if (inaType.getType().equalsIgnoreCase(type)) {
                    return inaType;
                }
            }

            return null;
        }

        public String getType() {
            return type;
        }
    }

    /**
     * Pairs the raw result array with the parsed list; the array may hold entries that the list
     * dropped.
     */
    public static class GetAdResult {

        private final JSONArray adJson;
        private final List<AdResponse> ads;

        public GetAdResult(JSONArray adJson, List<AdResponse> ads) {
            this.adJson = adJson;
            this.ads = ads;
        }

        public List<AdResponse> getAds() {
            return ads;
        }

        public JSONArray getJson() {
            return adJson;
        }
    }

}
