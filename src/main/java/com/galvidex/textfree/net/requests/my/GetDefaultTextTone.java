/*
 * Asks the server for the account's default text tone with an https GET and no request body. The
 * reply becomes a Response that carries a Tone. handleResult reads the optional "textTone" object,
 * passes its "path" to Tone.load, and stores the result in msg.obj for the caller.
 */
package com.galvidex.textfree.net.requests.my;

import android.os.Message;

import com.galvidex.common.messaging.HandleException;
import com.galvidex.common.net.requests.APIRequest;
import com.galvidex.common.net.requests.Request;
import com.galvidex.textfree.beans.Tone;

import org.json.JSONException;
import org.json.JSONObject;

public class GetDefaultTextTone extends APIRequest {

    public GetDefaultTextTone() {
        super(2022, "/texttones/default");
    }

    @Override
    protected String getProtocol() {
        return "https";
    }

    @Override
    protected int getAuthorizationLevel() {
        return 4;
    }

    @Override
    protected String getXRestMethod() {
        return "GET";
    }

    @Override
    protected JSONObject getInput() throws JSONException {
        return null;
    }

    @Override
    protected void handleResult(JSONObject json, Message msg) throws JSONException, HandleException {
        JSONObject jsonTone = json.optJSONObject("textTone");
        // If "textTone" is absent, the path stays null and is still passed to Tone.load. If the
        // object is present but has no "path", getString throws JSONException.
        final String path = jsonTone != null ? jsonTone.getString("path") : null;
        final Tone intend = Tone.load(path);
        msg.obj = new Response(intend);
    }

    public class Response extends Request.Response {

        private Tone tone;

        public Response(Tone tone) {
            super();
            this.tone = tone;
        }

        public Tone getTone() {
            return tone;
        }
    }
}
