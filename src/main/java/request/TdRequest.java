package request;

import org.json.JSONException;
import org.json.JSONObject;

import ads.AdResponse;
import ads.request.TrackIdBidRequest;
import app.ads.CommaList;

/**
 * The Vrtcal OpenRTB request for a static (banner) ad (see {@link TrackIdBidRequest}).
 */
public class TdRequest extends TrackIdBidRequest {

    public TdRequest(AdResponse data, CommaList trackIds, boolean interstitial) {
        super(data, trackIds, interstitial);
    }

    @Override
    protected void addImpExtensions(JSONObject imp) throws JSONException {
        buildBanner(imp);
    }
}
