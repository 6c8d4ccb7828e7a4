package ads.request;

import org.json.JSONException;
import org.json.JSONObject;

import ads.AdResponse;
import app.ads.CommaList;

/**
 * PubMatic request for a VAST video ad. The pair's first value is the profile id and its last is
 * the placement id.
 */
public class PubmaticVideoRequest extends PubmaticBaseRequest {

	public PubmaticVideoRequest(AdResponse data, CommaList pair, boolean interstitial) {
		super(pair.getFirst(), pair.getLast(), interstitial, data);
	}

	@Override
	protected void addImpExtensions(JSONObject imp) throws JSONException {
		buildVideo(imp);
	}
}
