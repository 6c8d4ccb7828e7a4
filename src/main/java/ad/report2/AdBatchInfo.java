/*
 * Mutable record of one ad batch that callers fill through setters and markStart/markStop, then
 * serialize with toJson. setWaterfallId must be called before toJson, because toJson calls
 * putInJSONObject on it directly.
 */
package ad.report2;

import android.os.Build;

import misadex.support.CalendarIntents;

import org.json.JSONException;
import org.json.JSONObject;

public class AdBatchInfo {

    private int batchId;
    private String screenName;
    private int numAds;
    private long startTime;
    private long stopTime;
    private int batchSize;
    private float timeout;

    private WaterfallId waterfallId;

    public long getStartTime() {
        return startTime;
    }

    public long getStopTime() {
        return stopTime;
    }

    public void setBatchId(int batchId) {
        this.batchId = batchId;
    }

    public void setBatchSize(int batchSize) {
        this.batchSize = batchSize;
    }

    /**
     * Stores wall-clock milliseconds, and stopTime stays 0 until markStop runs.
     */
    public void markStart() {
        startTime = System.currentTimeMillis();
    }

    public void markStop() {
        stopTime = System.currentTimeMillis();
    }

    public void setNumAds(int numAds) {
        this.numAds = numAds;
    }

    public void setScreenName(String screenName) {
        this.screenName = screenName;
    }

    public void setTimeout(float timeout) {
        this.timeout = timeout;
    }

    public void setWaterfallId(WaterfallId waterfallId) {
        this.waterfallId = waterfallId;
    }

    /**
     * full adds batchSize and a deviceInfo block with the OS version, while every other field is
     * written in both modes.
     */
    public JSONObject toJson(boolean full) throws JSONException {
        JSONObject json = new JSONObject();
        // Waterfall ID values
        waterfallId.putInJSONObject(json);
        json.put("batchId", batchId);

        if (full) {
            json.put("batchSize", batchSize);
            JSONObject deviceInfo = new JSONObject();
            deviceInfo.put("osVersion", Build.VERSION.RELEASE);
            json.put("deviceInfo", deviceInfo);
        }
        json.put("screenName", screenName);
        json.put("numAds", numAds);
        json.put("startTime", startTime);
        // The reported stopTime is not the raw field but CalendarIntents.clamp applied to
        // startTime, stopTime and 60000L.
        json.put("stopTime", CalendarIntents.clamp(startTime, stopTime, 60000L));
        json.put("timeout", timeout);
        return json;
    }
}
