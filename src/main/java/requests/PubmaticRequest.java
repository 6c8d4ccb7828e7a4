package requests;

import org.json.JSONException;
import org.json.JSONObject;

import ads.AdResponse;
import ads.request.TrackIdBidRequest;
import app.ads.CommaList;

/**
 * The OpenX OpenRTB request for a static (banner) ad (see {@link TrackIdBidRequest}).
 */
public class PubmaticRequest extends TrackIdBidRequest {

    public PubmaticRequest(AdResponse data, CommaList trackIds, boolean interstitial) {
        super(data, trackIds, interstitial);
    }

    @Override
    protected void addImpExtensions(JSONObject imp) throws JSONException {
        buildBanner(imp);
    }
}
