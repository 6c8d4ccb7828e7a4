package ad.report2;

import org.json.JSONException;
import org.json.JSONObject;

import com.galvidex.misadex.managers.AdManager;

/**
 * The fields every v2 ad report starts with: the app session it belongs to.
 */
final class ReportHeader {

    private ReportHeader() {
    }

    static void addTo(JSONObject json) throws JSONException {
        json.put("sessionId", AdManager.getConfig().getSessionId());
    }
}
