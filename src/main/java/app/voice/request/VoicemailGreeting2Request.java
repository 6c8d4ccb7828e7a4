/*
 * Posts a voicemail greeting, as the JSON its toJson returns, over HTTPS to the greeting2 path,
 * under code 2189 and authorisation level 4.
 */
package app.voice.request;

import android.os.Message;

import com.galvidex.common.messaging.HandleException;
import com.galvidex.common.net.requests.BaseUrlRequest;
import com.galvidex.textfree.call.beans.Greeting;

import org.json.JSONException;
import org.json.JSONObject;

public class VoicemailGreeting2Request extends BaseUrlRequest {

    private Greeting greeting;

    public VoicemailGreeting2Request(Greeting greeting) {
        super(2189, "/1.0/voice/voicemail/greeting2");
        this.greeting = greeting;
    }

    @Override
    protected JSONObject getJsonBody() throws JSONException {
        return greeting.toJson();
    }

    @Override
    protected String getMethod() {
        return "POST";
    }

    /**
     * The response body is ignored and nothing is placed on the message.
     */
    @Override
    protected void handleResponse(JSONObject jsonObject, Message message) throws JSONException, HandleException {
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
