package requests;

import android.media.RingtoneManager;
import android.os.Message;

import com.galvidex.common.messaging.HandleException;
import com.galvidex.common.net.requests.BaseSecureRequest;
import com.galvidex.textfree.call.beans.RingtoneSelection;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Saves the account's default tone of the selection's type (message 2023): the text tone for
 * RingtoneManager.TYPE_NOTIFICATION, the ringtone otherwise. The body carries the tone's name and
 * path in the same shape the default-tone read returns.
 */
public class ToneSelectionPoster extends BaseSecureRequest {

    private final RingtoneSelection selection;

    public ToneSelectionPoster(RingtoneSelection selection) {
        super(2023, selection.getType() == RingtoneManager.TYPE_NOTIFICATION ? "/1.0/texttones/default" : "/1.0/ringtones/default");
        this.selection = selection;
    }

    @Override
    protected JSONObject getJSONBody() throws JSONException {
        JSONObject jsonTone = new JSONObject();
        jsonTone.put("name", selection.getTitle());
        jsonTone.put("path", selection.getSoundUri());
        JSONObject json = new JSONObject();
        json.put(selection.getType() == RingtoneManager.TYPE_NOTIFICATION ? "textTone" : "ringtone", jsonTone);
        return json;
    }

    // The reply carries nothing the app keeps.
    @Override
    protected void handleResponse(JSONObject jsonObject, Message msg) throws JSONException, HandleException {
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
        return "POST";
    }
}
