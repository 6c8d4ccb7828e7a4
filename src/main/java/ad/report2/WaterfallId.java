package ad.report2;

import misadex.support.JsonUtils;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Identifies one ad opportunity plus the waterfall attempt that produced the ad.
 */
public class WaterfallId implements Serializable {

    private String opportunityID;
    private int attempt = 1; // Count of the number of waterfall attemps that have been tried when getting the ad.

    public static final String DEFAULT_AD_ID = "DefaultAd_";


    /** Placeholder used when no waterfall ID is available. **/
    public static final WaterfallId UNKNOWN_WATERFALL_ID = new WaterfallId("Unknown",0);

    public WaterfallId() {
        // Fresh opportunity ID from JsonUtils.generateUuid, with attempt left at 1.
        this.opportunityID = JsonUtils.generateUuid();
    }

    public WaterfallId(String opportunityID, int attempt) {
        this.opportunityID = opportunityID;
        this.attempt = attempt;
    }

    public int getAttempt() {
        return attempt;
    }

    public String getOpportunityID() {
        return opportunityID;
    }

    /**
     * Writes opportunityId and attempt into the given object, replacing any existing values under
     * those keys.
     */
    public void putInJSONObject(JSONObject json) throws JSONException {
        json.put("opportunityId", opportunityID);
        json.put("attempt", attempt);
    }

    @Override
    public String toString() {
        return "WaterfallID [opportunityId=" + opportunityID + " attempt=" + attempt + "]";
    }

}
