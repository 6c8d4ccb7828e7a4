/*
 * Collects one auction batch's results and writes them into a JSON report after the base batch
 * fields. markBidsReceived stamps the time, and setResults stores the lists as given. toJson reads
 * those lists only when it runs, so later changes to them show in the report.
 */
package ad.report2;

import java.util.List;

import ad.fetch2.BidLoaded;
import ads.AdResponse;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Timing and outcome of one real-time auction batch: when the bids came back, which networks took
 * part and which bid won.
 */
public class RealTimeAuctionInfo extends AdBatchInfo {

    private long bidsReceivedTime;
    private List<AdResponse> dynamicFloorAds;
    private List<AdResponse> auctionAds;
    private List<BidLoaded> bids;
    private BidLoaded winner;

    public void markBidsReceived() {
        // Wall-clock milliseconds; if this is never called the report carries 0.
        bidsReceivedTime = System.currentTimeMillis();
    }

    /**
     * @param winner the winning bid whose ad loaded, or null
     */
    public void setResults(List<AdResponse> dynamicFloorAds, List<AdResponse> auctionAds, List<BidLoaded> bids, BidLoaded winner) {
        this.dynamicFloorAds = dynamicFloorAds;
        this.auctionAds = auctionAds;
        this.bids = bids;
        this.winner = winner;
    }

    @Override
    public JSONObject toJson(boolean full) throws JSONException {
        JSONObject json = super.toJson(full);
        json.put("bidsReceivedTime", bidsReceivedTime);
        json.put("auctionAdNetworks", networks(auctionAds));
        json.put("dynamicFloorAdNetworks", networks(dynamicFloorAds));
        JSONArray bidValues = new JSONArray();
        // A null bid list or network list is written as an empty array, not left out.
        if (bids != null) {
            for (BidLoaded bid : bids) {
                JSONObject value = new JSONObject();
                value.put("adNetwork", bid.getAdInfo().getRequest().getType());
                // Cast so the bid is written as a JSON double.
                value.put("bid", (double) bid.getBidRequestImplementor().getBidValue());
                bidValues.put(value);
            }
        }
        json.put("bids", bidValues);
        // With no winner the "winner" key is left out of the report.
        if (winner != null) {
            json.put("winner", winner.getAdInfo().getRequest().getType());
        }
        return json;
    }

    private static JSONArray networks(List<AdResponse> ads) {
        JSONArray array = new JSONArray();
        if (ads != null) {
            for (AdResponse ad : ads) {
                array.put(ad.getRequest().getType());
            }
        }
        return array;
    }
}
