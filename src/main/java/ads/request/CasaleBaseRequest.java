/*
 * Base OpenRTB bid request for the Casale bidder. The endpoint is chosen once, at construction,
 * from the store's test mode: sandbox when testing, live otherwise. The site id is appended to
 * that URL and is also used as the APP object id. Subclasses fill in the impression content.
 */
package ads.request;

import org.json.JSONException;
import org.json.JSONObject;

import ad.nativeparse.OpenRtbBidRequest.ObjectType;
import ad.nativeparse.OpenRtbBidRequest2;
import ads.AdResponse;
import com.galvidex.misadex.store.MisaDexStore;

public abstract class CasaleBaseRequest extends OpenRtbBidRequest2 {

	public CasaleBaseRequest(String siteId, AdResponse data) {
		super((MisaDexStore.getInstance().isTestMode() ?
			"https://ssp-sandbox.casalemedia.com/bidder?s=" : "https://htlb.casalemedia.com/bidder?s=") + siteId, data);
		setObjectId(ObjectType.APP, siteId);
	}

	@Override
	protected void applyTypeFields(ObjectType type, JSONObject object) throws JSONException {
		if (type == ObjectType.USER) {
			// Copies the user object's existing id into buyeruid; getString throws JSONException
			// if that object has no id.
			object.put("buyeruid", object.getString("id"));
		}
	}

}
