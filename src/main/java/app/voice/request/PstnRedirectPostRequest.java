/*
 * Sends a PSTN redirect state with an HTTPS POST to the same path the GET request uses, under code
 * 2174 and authorisation level 4. The body is {"state": n}.
 */
package app.voice.request;

import android.os.Message;

import com.galvidex.common.messaging.HandleException;
import com.galvidex.common.net.requests.BaseUrlRequest;

import org.json.JSONException;
import org.json.JSONObject;

public class PstnRedirectPostRequest extends BaseUrlRequest {

    private int state;

    public PstnRedirectPostRequest(int state) {
        super(2174, "/1.0/pstn/redirect");
        this.state = state;
    }

    @Override
    protected JSONObject getJsonBody() throws JSONException {
        JSONObject request = new JSONObject();
        request.put("state", state);
        return request;
    }

    @Override
    protected String getMethod() {
        return "POST";
    }

    /**
     * The response body is ignored and the message is left untouched.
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
