package com.galvidex.textfree.call.net.requests.account;

import android.os.Message;

import com.galvidex.common.messaging.HandleException;
import com.galvidex.common.net.requests.BaseSecureRequest;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Deactivates the signed-in user's account (message 2222), keeping its personal data. The close
 * account reasons screen waits for this message.
 */
public class DeactivateAccountRequest extends BaseSecureRequest {

    /** Authorization level of the request: the signed-in user. */
    public static final int REQUEST_TYPE = 4;

    public DeactivateAccountRequest() {
        super(2222, "/1.0/account/deactivate");
    }

    @Override
    protected String getProtocol() {
        return "https";
    }

    @Override
    protected int getSecurityType() {
        return REQUEST_TYPE;
    }

    @Override
    protected String getMethod() {
        return "POST";
    }

    @Override
    protected JSONObject getJSONBody() throws JSONException {
        JSONObject body = new JSONObject();
        body.put("removePiiData", false);
        return body;
    }

    @Override
    protected void handleResponse(JSONObject jsonObject, Message msg) throws JSONException, HandleException {
        // Success carries no data
    }
}
