/*
 * Groups the destination, latency and error reason of leaving the app after a click, and writes
 * them as one JSON object with the latency and error as nested objects.
 */
package report;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class LeaveAppInfo {
    private String destination;
    private LatencyInfo latency;
    private ErrorInfo errorReason;

    public void setDestination(String destination) {
        this.destination = destination;
    }

    public void setErrorReason(ErrorInfo errorReason) {
        this.errorReason = errorReason;
    }

    public void setLatency(LatencyInfo latency) {
        this.latency = latency;
    }

    /**
     * Each nested object is added only when its own JSON is not empty, so a LatencyInfo with both
     * values at 0 adds no latency key, and an info with nothing set gives {}.
     */
    public JSONObject toJson() throws JSONException {
        JSONObject json = new JSONObject();

        if (!TextUtils.isEmpty(destination)) {
            json.put("destination", destination);
        }

        if (latency != null) {
            JSONObject o = latency.toJson();

            if (o.length() > 0) {
                json.put("latency", o);
            }
        }

        if (errorReason != null) {
            JSONObject o = errorReason.toJson();
            if (o.length() > 0) {
                json.put("errorReason", o);
            }
        }

        return json;
    }
}
