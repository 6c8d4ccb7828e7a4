/*
 * Latency values for a leave-app report, in JSON form.
 */
package report;

import org.json.JSONException;
import org.json.JSONObject;

public class LatencyInfo {
    private long landingPage;
    private long close;

    public void setClose(long close) {
        this.close = close;
    }

    /**
     * Only positive values are written, so 0 or a negative value leaves the key out, and both at 0
     * yield {}.
     */
    public JSONObject toJson() throws JSONException {
        JSONObject json = new JSONObject();

        if (landingPage > 0) {
            json.put("landingPage", landingPage);
        }

        if (close > 0) {
            json.put("close", close);
        }

        return json;
    }
}
