package ads.request;

import org.json.JSONException;
import org.json.JSONObject;

import ads.AdResponse;
import app.ads.CommaList;

/**
 * The OpenRTB request for a VAST video ad of a network these sources hold no VAST endpoint for
 * (Verve, OpenX); see {@link TrackIdBidRequest}.
 */
public class InstreamAdRequest extends TrackIdBidRequest {

    public InstreamAdRequest(AdResponse data, CommaList trackIds, boolean interstitial) {
        super(data, trackIds, interstitial);
    }

    @Override
    protected void addImpExtensions(JSONObject imp) throws JSONException {
        buildVideo(imp);
    }
}
