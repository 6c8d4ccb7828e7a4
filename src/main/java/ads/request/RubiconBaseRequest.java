/*
 * Base OpenRTB request for the Rubicon exchange. The app id becomes the APP id, the site and
 * account ids go into the APP ext and publisher, and the zone id goes into each impression's ext.
 * Every connection carries a Basic Authorization header and a versioned User-Agent.
 */
package ads.request;

import android.util.Base64;

import org.json.JSONException;
import org.json.JSONObject;

import ad.nativeparse.OpenRtbBidRequest.ObjectType;
import ad.nativeparse.OpenRtbBidRequest2;
import ads.AdResponse;
import misadex.support.JsonUtils;
import com.galvidex.misadex.managers.AdManager;
import http.HttpConnector;

public abstract class RubiconBaseRequest extends OpenRtbBidRequest2 {

	private final int accountId;
	private final int siteId;
	private final int zoneId;

	public RubiconBaseRequest(int accountId, String appId, int siteId, int zoneId, AdResponse data) {
		super("https://exapi-us-west.rubiconproject.com/a/api/exchange.json", data);
		this.accountId = accountId;
		this.siteId = siteId;
		this.zoneId = zoneId;
		setObjectId(ObjectType.APP, appId);
	}

	@Override
	protected void applyTypeFields(ObjectType type, JSONObject object) throws JSONException {
		if (type == ObjectType.APP) {

			// site id
			JSONObject rp2 = JsonUtils.createJsonObject("site_id", siteId);

			// app extension
			object.put("ext", JsonUtils.createJsonObject("rp", rp2));

			// publisher
			JSONObject publisher = object.getJSONObject("publisher");
			// The account id is sent twice: as a string publisher id and as a number inside the
			// publisher's ext.
			publisher.put("id", Integer.toString(accountId));

			// Assumes the APP object already holds a publisher; getJSONObject throws otherwise.
			JSONObject rp3 = JsonUtils.createJsonObject("rp", JsonUtils.createJsonObject("account_id", accountId));
			publisher.put("ext", rp3);

		}
		if (type == ObjectType.IMP) {
			JSONObject ext = JsonUtils.createJsonObject("rp", JsonUtils.createJsonObject("zone_id", zoneId));
			// put replaces any ext already on the impression object.
			object.put("ext", ext);

		}
	}

	@Override
	public void onConfigureConnector(HttpConnector connector) {
		// NO_WRAP keeps the encoded value on a single line, as a header value requires.
		String encoded = Base64.encodeToString("YOUR_USERNAME:YOUR_PASSWORD".getBytes(), Base64.NO_WRAP);
		connector.addHeader("Authorization", "Basic " + encoded);
		connector.addHeader("User-Agent", "acme/" + (AdManager.getConfig().getVersion()));
	}

}
