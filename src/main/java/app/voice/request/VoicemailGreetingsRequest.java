/*
 * Fetches the voicemail greeting list with an HTTPS GET and no JSON body, under code 2188 and
 * authorisation level 4. The response's "greetings" array is placed on the message without being
 * parsed.
 */
package app.voice.request;

import android.os.Message;

import com.galvidex.common.messaging.HandleException;
import com.galvidex.common.net.requests.BaseUrlRequest;

import org.json.JSONException;
import org.json.JSONObject;

public class VoicemailGreetingsRequest extends BaseUrlRequest {

    public VoicemailGreetingsRequest() {
        super(2188, "/1.0/voice/voicemail/greetings");
    }

    @Override
    protected JSONObject getJsonBody() throws JSONException {
        return null;
    }

    @Override
    protected String getMethod() {
        return "GET";
    }

    @Override
    protected void handleResponse(JSONObject jsonObject, Message message) throws JSONException, HandleException {
        // getJSONArray throws JSONException when "greetings" is missing or is not an array, and
        // message.obj then stays unset.
        message.obj = jsonObject.getJSONArray("greetings");
    }

    @Override
    protected int getAuthorisationLevel() {
        return 4;
    }

    @Override
    protected String getScheme() {
        return "https";
    }
}
