package ads.request;

import android.os.Message;

import org.json.JSONException;
import org.json.JSONObject;

import ad.nativeparse.OpenRtbBidRequest.ObjectType;
import ad.nativeparse.OpenRtbBidRequest2;
import ads.AdResponse;
import app.ads.CommaList;
import com.galvidex.misadex.net.base.exceptions.HandleUnfilledException;
import com.galvidex.misadex.store.MisaDexStore;

/**
 * OpenRTB request to an API network that these sources know only by its track id: the first part
 * is the app id and the last part the placement id. The network's endpoint is not part of the
 * sources, so the request is never sent: it ends as unfilled and the waterfall moves on.
 */
public abstract class TrackIdBidRequest extends OpenRtbBidRequest2 {

    private final String placementId;

    protected TrackIdBidRequest(AdResponse data, CommaList trackIds, boolean interstitial) {
        super("", data);
        placementId = trackIds.getLast();
        setInterstitial(interstitial);
        setObjectId(ObjectType.APP, trackIds.getFirst());
    }

    @Override
    protected void execute(Message msg) throws Exception {
        throw new HandleUnfilledException("No endpoint known for " + getAdInfo().getRequest().getType());
    }

    @Override
    protected void applyTypeFields(ObjectType type, JSONObject object) throws JSONException {
        if (type == ObjectType.IMP) {
            object.put("tagid", placementId);
        }
        if (type == ObjectType.REQUEST) {
            object.put("test", MisaDexStore.getInstance().isTestMode() ? 1 : 0);
        }
    }
}
