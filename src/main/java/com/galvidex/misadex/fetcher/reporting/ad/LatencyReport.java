package com.galvidex.misadex.fetcher.reporting.ad;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Report class responsible for the latency part of the report
 */
public class LatencyReport {
    private float latency;

    public void setLatency(float latency) {
        this.latency = latency;
    }

    /**
     * latencyGet is always written. If setLatency was never called, it is sent as 0.0.
     */
    public JSONObject toJson() throws JSONException{
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("latencyGet", latency);
        return jsonObject;
    }
}
