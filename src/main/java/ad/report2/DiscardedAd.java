/*
 * Describes an ad dropped before display by pairing its base info with a reason string, the
 * response time as timeToLive and the response's error message. The reason is one of the REASON_
 * constants or any value the caller passes. The static helpers let callers add or strip the
 * discard fields on JSON built elsewhere.
 */
package ad.report2;

import ads.AdResponse;

import org.json.JSONException;
import org.json.JSONObject;

public class DiscardedAd {
    public static String REASON_FORCED_CLOSED = "forcedClosed";
    public static String REASON_TTL = "ttl";
    public static String REASON_NETWORK_EXPIRED = "networkExpired";
    public static String REASON_FAILED_TO_LOAD_FROM_CACHE = "failedToLoadFromCache";

    private final AdBaseInfo adInfo;

    private final long timeToLive;
    private final String reason;
    private final String reasonDetails;


    public DiscardedAd(AdResponse adInfo, String reason) {
        this.adInfo = new AdBaseInfo(adInfo);
        this.timeToLive = adInfo.getResponseTime();
        this.reason = reason;
        this.reasonDetails = adInfo.getErrorMessage();
    }

    public static void putReason(JSONObject json, String reason) throws JSONException {
        json.put("reasonDiscarded", reason);
    }

    public static void putTimeDiscarded(JSONObject json) throws JSONException {
        json.put("timeDiscarded", System.currentTimeMillis());
    }

    /**
     * Removes trackId and the keys that toJson writes only under full, turning full output into
     * the short form while keeping reasonDiscarded.
     */
    public static void removeDiscardFields(JSONObject json) {
        json.remove("trackId");
        json.remove("timeToLive");
        json.remove("timeDiscarded");
        json.remove("reasonDiscardedDetails");
    }

    public JSONObject toJson(boolean full) throws JSONException {
        JSONObject json = new JSONObject();
        adInfo.fillJson(json, full);
        if (full) {
            // AdDiscarded group
            json.put("timeToLive", timeToLive);
            // Taken at serialization time rather than at construction, so each toJson call stamps
            // its own time.
            putTimeDiscarded(json);
            if (reasonDetails != null) {
                json.put("reasonDiscardedDetails", reasonDetails);
            }
        }
        putReason(json, reason);
        return json;
    }
}
