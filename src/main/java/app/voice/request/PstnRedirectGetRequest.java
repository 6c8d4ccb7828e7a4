/*
 * Fetches the PSTN redirect state with an HTTPS GET to the redirect path, under request code 2173
 * and authorisation level 4. The integer "state" from the response is wrapped in a
 * RedirectResponse and placed on the message. Whether the request is enabled is fixed at
 * construction.
 */
package app.voice.request;

import android.os.Message;

import com.galvidex.common.messaging.HandleException;
import com.galvidex.common.net.requests.BaseUrlRequest;

import org.json.JSONException;
import org.json.JSONObject;

public class PstnRedirectGetRequest extends BaseUrlRequest {
    private final boolean enabled;

    public PstnRedirectGetRequest(boolean enabled) {
        super(2173, "/1.0/pstn/redirect");

        this.enabled = enabled;
    }

    @Override
    public boolean isEnabled() {
        return enabled;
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
        // getInt throws JSONException when "state" is missing or cannot be read as an int, so no
        // response object is set in that case.
        message.obj = new RedirectResponse(jsonObject.getInt("state"));
    }

    @Override
    protected int getAuthorisationLevel() {
        return 4;
    }

    @Override
    protected String getScheme() {
        return "https";
    }

    public static class RedirectResponse {

        int state;

        public RedirectResponse(int state) {
            this.state = state;
        }

        public int getState() {
            return state;
        }
    }
}
