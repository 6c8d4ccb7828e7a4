package com.galvidex.textfree.call.net.requests.account;

import android.os.Message;

import com.galvidex.common.messaging.HandleException;
import com.galvidex.common.net.requests.BaseSecureRequest;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fetches the signed-in user's username (message 2153); the message's obj is the username, or
 * null when the account has none.
 */
public class GetUserNameRequest extends BaseSecureRequest {

    public GetUserNameRequest() {
        super(2153, "/1.0/account/username");
    }

    // GET request, so there is no body
    @Override
    protected JSONObject getJSONBody() throws JSONException {
        return null;
    }

    @Override
    protected void handleResponse(JSONObject jsonObject, Message msg) throws JSONException, HandleException {
        msg.obj = jsonObject.optString("username", null);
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
