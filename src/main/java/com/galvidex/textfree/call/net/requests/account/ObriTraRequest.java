package com.galvidex.textfree.call.net.requests.account;

import android.os.Message;

import com.galvidex.common.messaging.HandleException;
import com.galvidex.common.net.requests.BaseSecureRequest;
import com.galvidex.common.net.requests.Request;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fetches the user's auto replies (message 2185): the text replies and the call replies, each as
 * the list the server keeps; a list the answer leaves out is null.
 */
public class ObriTraRequest extends BaseSecureRequest {

    public ObriTraRequest() {
        super(2185, "/1.0/account/obritra");
    }

    // GET request, so there is no body
    @Override
    protected JSONObject getJSONBody() throws JSONException {
        return null;
    }

    @Override
    protected void handleResponse(JSONObject jsonObject, Message msg) throws JSONException, HandleException {
        msg.obj = new Result(jsonObject.optJSONArray("text"), jsonObject.optJSONArray("call"));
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

    public class Result extends Request.RequestHolder<ObriTraRequest> {
        private final JSONArray textObriTra;
        private final JSONArray callObriTra;

        public Result(JSONArray textObriTra, JSONArray callObriTra) {
            super();
            this.textObriTra = textObriTra;
            this.callObriTra = callObriTra;
        }

        public JSONArray getTextObriTra() {
            return textObriTra;
        }

        public JSONArray getCallObriTra() {
            return callObriTra;
        }
    }
}
