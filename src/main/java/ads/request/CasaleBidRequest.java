/*
 * Casale banner bid request: the ad format comes from the response's source config, and each
 * impression gets a banner object.
 */
package ads.request;

import org.json.JSONException;
import org.json.JSONObject;

import ad.types.AdFormat;
import ads.AdResponse;

public class CasaleBidRequest extends CasaleBaseRequest {

	public CasaleBidRequest(String siteId, AdResponse data) {
		super(siteId, data);
		AdFormat config = data.getSourceConfig();
		setAdConfig(config);
	}

	@Override
	protected void addImpExtensions(JSONObject imp) throws JSONException {
		buildBanner(imp);
	}

}
