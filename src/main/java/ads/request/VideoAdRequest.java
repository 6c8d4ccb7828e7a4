package ads.request;

import org.json.JSONException;
import org.json.JSONObject;

import ads.AdResponse;
import app.ads.CommaList;

/**
 * The Smaato OpenRTB request for a VAST video ad (see {@link TrackIdBidRequest}).
 */
public class VideoAdRequest extends TrackIdBidRequest {

    public VideoAdRequest(AdResponse data, CommaList trackIds, boolean interstitial) {
        super(data, trackIds, interstitial);
    }

    @Override
    protected void addImpExtensions(JSONObject imp) throws JSONException {
        buildVideo(imp);
    }
}
