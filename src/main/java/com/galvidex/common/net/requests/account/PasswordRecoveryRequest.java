package com.galvidex.common.net.requests.account;

import android.os.Message;

import com.galvidex.common.messaging.HandleException;
import com.galvidex.common.net.requests.BaseSecureRequest;
import com.galvidex.common.util.APIConstants;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Asks the server to send the password of the account with the given login identifier to its
 * email address (message 1017). The server answers error 120 when the account has no email, and
 * 166 or 167 when it is deactivated or deleted.
 */
public class PasswordRecoveryRequest extends BaseSecureRequest {

    private final String loginIdentifier;

    public PasswordRecoveryRequest(String loginIdentifier) {
        super(1017, APIConstants.RES_RECOVER_PASSWORD);
        this.loginIdentifier = loginIdentifier;
    }

    @Override
    protected JSONObject getJSONBody() throws JSONException {
        JSONObject body = new JSONObject();
        body.put("username", loginIdentifier);
        return body;
    }

    @Override
    protected void handleResponse(JSONObject result, Message msg) throws JSONException, HandleException {
        // Success carries no data
    }

    @Override
    protected String getProtocol() {
        return "https";
    }

    @Override
    protected int getSecurityType() {
        return 2;
    }

    @Override
    protected String getMethod() {
        return "POST";
    }
}
