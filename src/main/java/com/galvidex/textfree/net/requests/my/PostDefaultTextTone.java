/*
 * Sends a chosen Tone to the server as the new default text tone with an https POST. getInput
 * wraps the tone's name and path in a "textTone" object. On reply, handleJSON treats any body with
 * a "success" key as success and returns the same Tone in a Response; any other body goes to
 * handleError.
 */
package com.galvidex.textfree.net.requests.my;

import android.os.Message;

import com.galvidex.common.messaging.HandleException;
import com.galvidex.common.net.requests.APIRequest;
import com.galvidex.common.net.requests.Request;
import com.galvidex.textfree.beans.Tone;

import org.json.JSONException;
import org.json.JSONObject;

public class PostDefaultTextTone extends APIRequest {

    /**
     * This field is read when the body is built and again when the reply is handled, so the
     * Response returns this local object, not data from the server.
     */
    private Tone tone;

    public PostDefaultTextTone(Tone tone) {
        super(2023, "/texttones/default");
        this.tone = tone;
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
        return "POST";
    }

    @Override
    protected JSONObject getInput() throws JSONException {
        // A null tone throws NullPointerException here, when the body is built, not in the
        // constructor.
        JSONObject json = new JSONObject();
        JSONObject jsonTone = new JSONObject();
        jsonTone.put("name", tone.getName());
        jsonTone.put("path", tone.getPath());
        json.put("textTone", jsonTone);

        return json;
    }

    @Override
    protected void handleJSON(JSONObject json, Message msg) throws JSONException, HandleException {
        // Only the presence of the key is tested, not its value.
        if (json.has("success")) {
            handleResult(json, msg);
        } else {
            handleError(json, msg);
        }
    }

    @Override
    protected void handleResult(JSONObject json, Message msg) throws JSONException, HandleException {
        msg.obj = new Response(tone);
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
