/*
 * Sends the old and new password as a JSON body, posted over https and signed at authorisation
 * level 4. A success reply leaves the message as it is, so callers learn only that no error came
 * back.
 */
package com.galvidex.common.net.requests.account;

import android.os.Message;

import com.galvidex.common.messaging.HandleException;
import com.galvidex.common.net.requests.BaseSecureRequest;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Changes the signed-in user's password (message 1041). The server answers error 119 when the old
 * password is wrong.
 */
public class ChangePasswordRequest extends BaseSecureRequest {

    private final String oldPassword;
    private final String newPassword;

    /**
     * Both passwords are kept as given and only read when the body is built; nothing here checks
     * them for null, emptiness or equality.
     */
    public ChangePasswordRequest(String oldPassword, String newPassword) {
        super(1041, "/1.0/account/changePassword");
        this.oldPassword = oldPassword;
        this.newPassword = newPassword;
    }

    @Override
    protected JSONObject getJSONBody() throws JSONException {
        JSONObject body = new JSONObject();
        body.put("oldPassword", oldPassword);
        body.put("newPassword", newPassword);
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
        return 4;
    }

    @Override
    protected String getMethod() {
        return "POST";
    }
}
