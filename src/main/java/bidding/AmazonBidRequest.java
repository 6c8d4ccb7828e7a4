package bidding;

import android.text.TextUtils;

import com.amazon.device.ads.DTBAdResponse;
import com.amazon.device.ads.SDKUtilities;

import ad.types.AdFormat;
import app.misadex.log.AdLog;

/**
 * Reads the price of an Amazon bid. Amazon answers with a price point, a key into the
 * publisher's price grid; no grid is configured in these sources, so no price point maps to a
 * price and the bid is reported with a price of 0 (the caller then fails the bid).
 */
public class AmazonBidRequest {

    private AmazonBidRequest() {
    }

    /**
     * Returns the bid's price for the given format, or 0 when its price point gives no price.
     */
    public static float getBidPrice(DTBAdResponse response, AdFormat format) {
        String pricePoint = SDKUtilities.getPricePoint(response);
        if (TextUtils.isEmpty(pricePoint)) {
            AdLog.debugLogByAdType(format, "[AmazonBidRequest] bid has no price point");
            return 0f;
        }
        AdLog.debugLogByAdType(format, "[AmazonBidRequest] no price known for price point: " + pricePoint);
        return 0f;
    }
}
