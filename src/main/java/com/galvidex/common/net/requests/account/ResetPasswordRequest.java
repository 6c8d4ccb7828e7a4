package com.galvidex.common.net.requests.account;

import android.os.Message;

import com.galvidex.common.messaging.HandleException;
import com.galvidex.common.net.requests.BaseSecureRequest;
import com.galvidex.common.util.APIConstants;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Asks the server to send a password reset link for the account found by the given identifier
 * (message 1057). The server answers error 100 or 119 when no account matches, and 166 or 167 when
 * it is deactivated or deleted.
 */
public class ResetPasswordRequest extends BaseSecureRequest {

    /**
     * What kind of identifier is sent.
     */
    public enum IdentifierType {
        PHONE_NO, EMAIL_ADDRESS, USERNAME
    }

    private final String identifier;
    private final IdentifierType identifierType;
    private final boolean sendResetLink;

    public ResetPasswordRequest(String identifier, IdentifierType identifierType, boolean sendResetLink) {
        super(1057, APIConstants.RES_RECOVER_PASSWORD);
        this.identifier = identifier;
        this.identifierType = identifierType;
        this.sendResetLink = sendResetLink;
    }

    @Override
    protected JSONObject getJSONBody() throws JSONException {
        JSONObject body = new JSONObject();
        body.put("identifier", identifier);
        body.put("identifierType", identifierType.name());
        body.put("sendResetLink", sendResetLink ? 1 : 0);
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
