/*
 * Base OpenRTB request for the PubMatic translator endpoint. The profile id is sent as pubId and
 * is also used as both the APP id and the publisher id. The placement id tags each impression. The
 * REQUEST object gets the test-mode flag and US privacy fields, and the DEVICE object gets an ip
 * value.
 */
package ads.request;

import org.json.JSONException;
import org.json.JSONObject;

import ad.nativeparse.OpenRtbBidRequest.ObjectType;
import ad.nativeparse.OpenRtbBidRequest2;
import ads.AdResponse;
import misadex.support.JsonUtils;
import com.galvidex.misadex.managers.AdManager;
import com.galvidex.misadex.store.MisaDexStore;
import ads.google.UsPrivacyUtil;

public abstract class PubmaticBaseRequest extends OpenRtbBidRequest2 {

    private final String publisherId;
    private final String zoneId;

    public PubmaticBaseRequest(String profileId, String placementId, boolean interstitial, AdResponse data) {
        super("https://openbid.pubmatic.com/translator", data);
        addParam("pubId", profileId);
        publisherId = profileId;
        zoneId = placementId;
        setInterstitial(interstitial);
        setObjectId(ObjectType.APP, profileId);
    }

    @Override
    protected void applyTypeFields(ObjectType type, JSONObject object) throws JSONException {
        if (type == ObjectType.REQUEST) {
            // Test mode is read when the request object is filled, not at construction.
            object.put("test", MisaDexStore.getInstance().isTestMode() ? 1 : 0);
            UsPrivacyUtil.applyToJson(object);
        }
        if (type == ObjectType.APP) {
            // Expects the APP object to already hold a publisher; getJSONObject throws otherwise.
            JSONObject publisher = object.getJSONObject("publisher");
            publisher.put("id", publisherId);
        }
        if (type == ObjectType.IMP) {
            object.put("tagid", zoneId);
            // The placement id is written twice: as tagid and as pmZoneId inside ext.
            object.put("ext", JsonUtils.createJsonObject("pmZoneId", zoneId));
        }
        if (type == ObjectType.DEVICE) {
            object.put("ip", AdManager.getPublisherId());
        }
    }

}
