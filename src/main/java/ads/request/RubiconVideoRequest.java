/*
 * Rubicon video request: the base request takes the ids, and buildVideo adds the video part to
 * each impression.
 */
package ads.request;

import org.json.JSONException;
import org.json.JSONObject;

import ads.AdResponse;

/**
 * Rubicon request for a VAST video ad.
 */
public class RubiconVideoRequest extends RubiconBaseRequest {

	public RubiconVideoRequest(int accountId, String appId, int siteId, int zoneId, AdResponse data) {
		super(accountId, appId, siteId, zoneId, data);
	}

	@Override
	protected void addImpExtensions(JSONObject imp) throws JSONException {
		buildVideo(imp);
	}
}
