/*
 * Serializes the screen part of an ad report into a JSON object. The WaterfallId writes its own
 * keys first, then the screen name follows, and the waterfall position is added only when private
 * info is allowed.
 */
package com.galvidex.misadex.fetcher.reporting.ad;

import ad.report2.WaterfallId;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Class responsible for serializing ad report
 */
public class ScreenReport {
    private String screenName;
    private WaterfallId screenInfo;
    private int waterfallPosition;

    public void setScreenName(String screenName) {
        this.screenName = screenName;
    }

    public void setInfo(WaterfallId screenInfo) {
        this.screenInfo = screenInfo;
    }

    public void setWaterfallPosition(int waterfallPosition) {
        this.waterfallPosition = waterfallPosition;
    }

    public JSONObject toJson(boolean hasToReportPrivateInfo) throws JSONException {
        JSONObject jsonObject = new JSONObject();

        // setInfo must run before toJson, since a null screenInfo fails here.
        screenInfo.putInJSONObject(jsonObject);

        // Added after the WaterfallId keys, so it replaces any key of the same name written by it.
        jsonObject.put("screenName", screenName);

        if(hasToReportPrivateInfo)
            jsonObject.put("waterfallPosition", waterfallPosition);

        return jsonObject;
    }
}
