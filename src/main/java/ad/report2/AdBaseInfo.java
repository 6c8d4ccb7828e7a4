/*
 * Captures one ad's identifying fields (waterfall ID, numeric ad ID, network, track ID, tier,
 * screen name and udid) from either an AdResponse or explicit strings, and writes them into a
 * JSONObject through fillJson. An absent waterfall source falls back to
 * WaterfallId.UNKNOWN_WATERFALL_ID, and an unparseable ad ID falls back to 0, each with an error
 * log. Other report classes embed an instance and call fillJson to start their own JSON.
 */
package ad.report2;

import android.text.TextUtils;

import ads.AdResponse;

import app.misadex.log.AdLog;

import org.json.JSONException;
import org.json.JSONObject;

public class AdBaseInfo {

    /**
     * Written first by fillJson, through putInJSONObject, as the opportunityId and attempt keys.
     */
    private WaterfallId waterfallId; // Opportunity ID + Attempt Number
    private int adId;
    private String adNetwork;
    private String trackId;
    private String tier;
    private String screenName; // SourceConfig
    /**
     * Set only by the AdResponse path, so the string constructor leaves it null and fillJson omits
     * udid for such instances.
     */
    private String udid;

    public AdBaseInfo(AdResponse adResponse) {
        populate(adResponse);
    }

    /**
     * Builds from values already extracted elsewhere and never sets udid.
     */
    public AdBaseInfo(WaterfallId waterfallId, String adId, String adNetwork, String trackId, String tier, String sourceConfig) {
        if (waterfallId == null) {
            AdLog.errorLog(AdLog.LogArea.BASIC, "waterfallID is null. Creating dummy waterfallID.");
            this.waterfallId = WaterfallId.UNKNOWN_WATERFALL_ID;
        } else {
            this.waterfallId = waterfallId;
        }
        try {
            // parseInt also throws NumberFormatException for null, so a null or non-numeric string
            // such as "12a" gives 0.
            this.adId = Integer.parseInt(adId);
        } catch (NumberFormatException e) {
            AdLog.errorLog(AdLog.LogArea.BASIC, "adIdString could not be parsed as Int: " + adId + ". Fallback to 0");
            this.adId = 0;
        }
        this.adNetwork = adNetwork;
        this.trackId = trackId;
        this.tier = tier;
        this.screenName = sourceConfig;
    }

    private void populate(AdResponse adResponse) {

        if (adResponse.getAdSource() != null) {
            this.waterfallId = adResponse.getAdSource().getCurrentWaterfallId();
        } else {
            AdLog.errorLog(AdLog.LogArea.BASIC, "AdInfo.getWfInfo() is null. Creating dummy waterfallID.");
            this.waterfallId = WaterfallId.UNKNOWN_WATERFALL_ID;
        }
        try {
            this.adId = Integer.parseInt(adResponse.getCreativeId());
        } catch (NumberFormatException e) {
            AdLog.errorLog(AdLog.LogArea.BASIC, "adInfo.getAdId() could not be parsed as Int: " + adResponse.getCreativeId() + ". Fallback to 0");
            this.adId = 0;
        }
        // The network is the request type, tier is the slot ID, and trackId is the ad position.
        this.adNetwork = adResponse.getRequest().getType();
        this.tier = adResponse.getSlotId();
        this.trackId = adResponse.getAdPosition();
        this.screenName = adResponse.getSourceConfig().getValue();
        this.udid = adResponse.getAdId();
    }

    /**
     * full adds trackId, and tier and udid are written only when non-empty. adNetwork and
     * screenName are put as they are, so under org.json a null value leaves that key out.
     */
    public void fillJson(JSONObject json, boolean full) throws JSONException {
        // WaterfallID values
        waterfallId.putInJSONObject(json);
        json.put("adId", adId);
        json.put("adNetwork", adNetwork);
        if (full) {
            json.put("trackId", trackId);
        }
        if (!TextUtils.isEmpty(tier)) {
            json.put("tier", tier);
        }
        json.put("screenName", screenName);
        if (!TextUtils.isEmpty(udid)) {
            json.put("udid", udid);
        }
    }

    /**
     * Always serializes with full set and two-space indentation, and returns null if fillJson
     * throws.
     */
    public String toJsonString() {
        JSONObject json = new JSONObject();
        String result = null;
        try {
            fillJson(json, true);
            result = json.toString(2);
        } catch (JSONException e) {
            // result stays null
        }
        return result;
    }

}
