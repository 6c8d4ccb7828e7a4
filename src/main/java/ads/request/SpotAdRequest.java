package ads.request;

import org.json.JSONException;
import org.json.JSONObject;

import ads.AdResponse;
import app.ads.CommaList;

/**
 * The MobileFuse OpenRTB request for a static (banner) ad (see {@link TrackIdBidRequest}).
 */
public class SpotAdRequest extends TrackIdBidRequest {

    public SpotAdRequest(AdResponse data, CommaList trackIds, boolean interstitial) {
        super(data, trackIds, interstitial);
    }

    @Override
    protected void addImpExtensions(JSONObject imp) throws JSONException {
        buildBanner(imp);
    }
}
