/*
 * Serializes the price part of an ad report into a JSON object. ECPM and floor are private and
 * sent only when positive, while RTP is public and sent whenever it has been set.
 */
package com.galvidex.misadex.fetcher.reporting.ad;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Report class responsible for the price part of the report
 */
public class PriceReport {
    private float expectedECPM;
    private float floorPrice;
    /**
     * NaN marks RTP as not set, so a real RTP of 0 is still reported.
     */
    private float rtp = Float.NaN;

    public void setExpectedECPM(float expectedECPM) {
        this.expectedECPM = expectedECPM;
    }

    public void setFloorPrice(float floorPrice) {
        this.floorPrice = floorPrice;
    }

    public void setRtp(float rtp) {
        this.rtp = rtp;
    }

    public JSONObject toJson(boolean hasToReportPrivateInfo) throws JSONException{
        JSONObject jsonObject = new JSONObject();

        if(hasToReportPrivateInfo)
        {
            // Zero or negative prices count as missing and are skipped.
            if(expectedECPM > 0)
                jsonObject.put("expectedECPM", expectedECPM);

            if(floorPrice > 0)
                jsonObject.put("floorPrice", floorPrice);
        }

        if(!Float.isNaN(rtp))
            jsonObject.put("RTP", rtp);

        return jsonObject;
    }
}
