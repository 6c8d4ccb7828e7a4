/*
 * Serializes one ad's identity into a JSON object for the report, writing adId and adNetwork every
 * time and adding trackId and tier only when the flags and values allow it.
 */
package com.galvidex.misadex.fetcher.reporting.ad;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The report about the ad itself
 */
public class AdDetails {
    private String adNetwork;
    private int adId;
    private String tier;
    private String trackId;

    public void setAdId(int adId) {
        this.adId = adId;
    }

    public void setAdNetwork(String adNetwork) {
        this.adNetwork = adNetwork;
    }

    public void setTier(String tier) {
        this.tier = tier;
    }

    public void setTrackId(String trackId) {
        this.trackId = trackId;
    }

    public JSONObject toJson(boolean hasToReportPrivateInfo) throws JSONException {
        JSONObject jsonObject = new JSONObject();

        jsonObject.put("adId", adId);
        jsonObject.put("adNetwork", adNetwork);

        // trackId counts as private and is left out unless the caller allows private info.
        if(hasToReportPrivateInfo)
            jsonObject.put("trackId", trackId);

        // A null or empty tier leaves the key out, so readers can't tell unset from empty.
        if(!TextUtils.isEmpty(tier))
            jsonObject.put("tier", tier);

        return jsonObject;
    }
}
