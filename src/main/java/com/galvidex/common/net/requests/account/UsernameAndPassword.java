/*
 * Posts a username, password and email address to set the account's credentials, and treats any
 * reply without a success key as an error. The overridden handleJSON handles the whole reply
 * itself, so handleResult is left empty and this class puts nothing in msg.obj on success.
 */
package com.galvidex.common.net.requests.account;

import android.os.Message;

import com.galvidex.common.messaging.HandleException;
import com.galvidex.common.net.requests.APIRequest;

import org.json.JSONException;
import org.json.JSONObject;

public class UsernameAndPassword extends APIRequest {

    public static final int SERVER_ERROR_MISSING_PARAMETER = 100;
    public static final int SERVER_ERROR_INVALID_USERNAME = 115;
    public static final int SERVER_ERROR_USERNAME_UNAVAILABLE = 116;
    public static final int SERVER_ERROR_INVALID_EMAIL = 118;

    private String username;
    private String password;
    private String email;

    /**
     * The username and email can be read back through getters after the request is built; the
     * password has no getter.
     */
    public UsernameAndPassword(String username, String password, String email) {
        super(1016, "/account/usernameAndPassword");
        this.username = username;
        this.password = password;
        this.email = email;
    }

    public String getUsername() {
        return username;
    }

    public String getEmail() {
        return email;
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
        JSONObject jObject = new JSONObject();
        jObject.put("username", username);
        jObject.put("password", password);
        // The email is sent under the key emailAddress, not email.
        jObject.put("emailAddress", email);

        return jObject;
    }

    @Override
    protected void handleResult(JSONObject jsonResult, Message msg) throws JSONException, HandleException {
        // There is nothing to handle here but I need to override this method.
    }

	/**
	 * Only the presence of success is checked, whatever its value, so a reply with success:false
	 * still passes here and the method returns without touching msg.
	 */
	@Override
	protected void handleJSON(JSONObject jsonResult, Message msg) throws JSONException, HandleException {
		// A reply without "success" is treated as an error
		if (!jsonResult.has("success")) {
			handleError(jsonResult, msg);
		}
	}
}
