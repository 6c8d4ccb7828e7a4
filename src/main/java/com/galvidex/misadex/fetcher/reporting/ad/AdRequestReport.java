/*
 * Serializes the request part of an ad report into a JSON object, mixing the values set through
 * the setters with state read from AdManager and MisadexFeatureFlags at the moment toJson runs.
 * Two calls can therefore give different output if ads are switched on or off in between.
 */
package com.galvidex.misadex.fetcher.reporting.ad;

import android.text.TextUtils;

import com.galvidex.misadex.managers.AdManager;
import com.galvidex.misadex.managers.MisadexFeatureFlags;

import org.json.JSONException;
import org.json.JSONObject;

public class AdRequestReport {
    private int status;
    private long requestTime;
    private boolean wasRequested;
    private long cachedTime;
    private String reason;
    private String adBuyer;

    public void setAdBuyer(String adBuyer) {
        this.adBuyer = adBuyer;
    }

    public void setCachedTime(long cachedTime) {
        this.cachedTime = cachedTime;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }

    public void setRequestTime(long requestTime) {
        this.requestTime = requestTime;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setWasRequested(boolean wasRequested) {
        this.wasRequested = wasRequested;
    }

    public JSONObject toJson(boolean hasToReportPrivateInfo) throws JSONException{
        JSONObject jsonObject = new JSONObject();

        jsonObject.put("status", status);
        jsonObject.put("requestTime", requestTime);
        // Written as 1 or 0 rather than a JSON boolean.
        jsonObject.put("wasRequested", wasRequested ? 1 : 0);

        // The value comes from AdManager.isAdEnabled(), not from any category data held here, so
        // it is 1 exactly when ads are enabled.
        int hasCustomIABCategories = AdManager.isAdEnabled() ? 1: 0;
        jsonObject.put("hasCustomIABCategories", hasCustomIABCategories);
        // The category string needs both ads enabled and the feature flag on; with either off only
        // the 0 or 1 marker is sent.
        if(hasCustomIABCategories == 1 && MisadexFeatureFlags.isIabCategoryReportingEnabled()){
            jsonObject.put("IABCategories", AdManager.getAdnIdsString());
        }

        // reason and adBuyer are private, and each is also dropped when null or empty.
        if(hasToReportPrivateInfo)
        {
            if(!TextUtils.isEmpty(reason))
                jsonObject.put("reason", reason);
            if(!TextUtils.isEmpty(adBuyer)){
                jsonObject.put("adBuyer", adBuyer);
            }
        }

        // Zero, the default, and negative values mean no cache time and leave the key out.
        if(cachedTime > 0)
            jsonObject.put("cachedTime", cachedTime);

        return jsonObject;
    }
}
