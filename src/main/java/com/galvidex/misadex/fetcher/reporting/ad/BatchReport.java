/*
 * Serializes where an ad sat in its batch into a JSON object. batchId is always written, the
 * positions only when private info is allowed, and the auction marker only when set.
 */
package com.galvidex.misadex.fetcher.reporting.ad;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Report class responsible for the batch part of report
 */
public class BatchReport {
    private int batchId;
    private int position;
    private int filledPosition;
    private boolean isPartOfRealTimeAuction;

    public void setBatchId(int batchId) {
        this.batchId = batchId;
    }

    public void setFilledPosition(int filledPosition) {
        this.filledPosition = filledPosition;
    }

    public void setRealTimeAuction(boolean isPartOfRealTimeAuction) {
        this.isPartOfRealTimeAuction = isPartOfRealTimeAuction;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public JSONObject toJson(boolean hasToReportPrivateInfo) throws JSONException {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("batchId", batchId);

        // position is written even when zero, while filledPosition needs a value above zero, so an
        // unset filledPosition never appears.
        if(hasToReportPrivateInfo)
        {
            jsonObject.put("position", position);
            if(filledPosition > 0){
                jsonObject.put("filledPosition", filledPosition);
            }
        }

        // Only a true value adds the key, and it is written as 1; false leaves it out rather than
        // writing 0.
        if(isPartOfRealTimeAuction)
        {
            jsonObject.put("isPartOfRealTimeAuction", 1);
        }

        return jsonObject;
    }
}
