/*
 * Base OpenRTB request for the InMobi endpoint. It keeps the tag id and sets the interstitial
 * flag, then edits the objects passed to applyTypeFields. The APP id is dropped, the tag id is
 * written into the impression, and the request object gets a test flag.
 */
package ads.request;

import org.json.JSONException;
import org.json.JSONObject;

import ad.nativeparse.OpenRtbBidRequest.ObjectType;
import ad.nativeparse.OpenRtbBidRequest2;
import ads.AdResponse;
import com.galvidex.misadex.store.MisaDexStore;

public abstract class InMobiBaseRequest extends OpenRtbBidRequest2 {

    protected String tagId;

    protected InMobiBaseRequest(String tagId, AdResponse config, boolean interstitial) {
        super("https://api.w.inmobi.com/ortb", config);
        setInterstitial(interstitial);
        this.tagId = tagId;
    }

    @Override
    protected void applyTypeFields(ObjectType type, JSONObject object) throws JSONException {

        // find the app tag and remove the id
        if (type == ObjectType.APP) {
            object.remove("id");
        }
        if (type == ObjectType.IMP) {
            object.put("tagid", tagId);
        }
        if (type == ObjectType.REQUEST) {
            // The test flag is read when the REQUEST object is filled, not at construction, and is
            // sent as 1 or 0.
            object.put("test", MisaDexStore.getInstance().isTestMode() ? 1 : 0);
        }
    }
}
