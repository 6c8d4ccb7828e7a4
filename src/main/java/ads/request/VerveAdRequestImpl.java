/*
 * Verve banner request: buildBanner fills its impression. As a TrackIdBidRequest, it ends unfilled
 * without being sent.
 */
package ads.request;

import org.json.JSONException;
import org.json.JSONObject;

import ads.AdResponse;
import app.ads.CommaList;

/**
 * The Verve API request for a static (banner) ad.
 */
public class VerveAdRequestImpl extends VerveAdRequest {

    public VerveAdRequestImpl(AdResponse data, CommaList trackIds, boolean interstitial) {
        super(data, trackIds, interstitial);
    }

    @Override
    protected void addImpExtensions(JSONObject imp) throws JSONException {
        buildBanner(imp);
    }
}
