/*
 * Rubicon banner request. The source config sets the ad format and marks full screen and app open
 * as interstitial. It also picks a Rubicon size id, which goes into each impression's banner ext
 * along with the api frameworks and position.
 */
package ads.request;

import org.json.JSONException;
import org.json.JSONObject;

import ad.types.AdFormat;
import misadex.support.JsonUtils;
import ads.AdResponse;

public class RubiconBannerRequest extends RubiconBaseRequest {

	private final int sizeId;

	public RubiconBannerRequest(int accountId, String appId, int siteId, int zoneId, AdResponse data) {
		super(accountId, appId, siteId, zoneId, data);
		AdFormat info = data.getSourceConfig();
		setAdConfig(info);
		// Only FULL_SCREEN and APP_OPEN set the interstitial flag; every other format leaves it
		// false.
		setInterstitial(info == AdFormat.FULL_SCREEN || info == AdFormat.APP_OPEN);
		sizeId = resolveSizeId(info);
	}

	private JSONObject buildBannerObject() throws JSONException {

		JSONObject result = JsonUtils.createJsonObject("id", "1");
		result.put("api", getApiFrameworks());
		result.put("pos", getPosition());
		JSONObject banner = JsonUtils.createJsonObject("size_id", sizeId);
		banner.put("mime", "text/html");

		JSONObject rp = JsonUtils.createJsonObject("rp", banner);
		result.put("ext", rp);

		return result;
	}

	private int resolveSizeId(AdFormat config) {
		// A null config throws NullPointerException on this enum switch; any format not listed
		// falls to 43.
		switch (config) {
		case RECT:
			return 15;
		case APP_OPEN:
		case FULL_SCREEN:
			return 67;
		default:
			return 43;
		}
	}

	@Override
	protected void addImpExtensions(JSONObject imp) throws JSONException {
		imp.put("banner", buildBannerObject());
	}
}
