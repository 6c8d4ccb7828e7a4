package tones;

import android.media.RingtoneManager;
import android.os.Message;

import com.galvidex.common.messaging.HandleException;
import com.galvidex.common.net.requests.BaseSecureRequest;
import com.galvidex.textfree.call.beans.RingtoneSelection;
import com.galvidex.textfree.call.util.helpers.RingtoneHelper;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads the account's default tone of one type (message 2112): RingtoneManager.TYPE_NOTIFICATION
 * for the text tone, RingtoneManager.TYPE_RINGTONE for the ringtone. The message's obj is a
 * {@link RingtoneSelection}; a reply without a tone path selects the default tone.
 */
public class ToneRequest extends BaseSecureRequest {

    private final int type;
    private final RingtoneHelper ringtoneHelper;

    public ToneRequest(int type, RingtoneHelper ringtoneHelper) {
        super(2112, type == RingtoneManager.TYPE_NOTIFICATION ? "/1.0/texttones/default" : "/1.0/ringtones/default");
        this.type = type;
        this.ringtoneHelper = ringtoneHelper;
    }

    // GET request, so there is no body
    @Override
    protected JSONObject getJSONBody() throws JSONException {
        return null;
    }

    @Override
    protected void handleResponse(JSONObject jsonObject, Message msg) throws JSONException, HandleException {
        JSONObject jsonTone = jsonObject.optJSONObject(type == RingtoneManager.TYPE_NOTIFICATION ? "textTone" : "ringtone");
        String path = jsonTone != null ? jsonTone.optString("path", null) : null;
        msg.obj = new RingtoneSelection(path != null ? path : "default_tone", type, ringtoneHelper);
    }

    @Override
    protected String getProtocol() {
        return "https";
    }

    @Override
    protected int getSecurityType() {
        return 4;
    }

    @Override
    protected String getMethod() {
        return "GET";
    }
}
