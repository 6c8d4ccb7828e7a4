/*
 * Posts a username, password and udid to move the account to this device, and returns the server's
 * pin and account id in a Response on msg.obj. It is the three-field counterpart of the switch
 * request that also sends client and version details and receives a token.
 */
package com.galvidex.common.net.requests.account;

import android.os.Message;

import com.galvidex.common.messaging.HandleException;
import com.galvidex.common.net.requests.APIRequest;
import com.galvidex.common.net.requests.Request;

import org.json.JSONException;
import org.json.JSONObject;

public class SwitchDeviceRequest extends APIRequest {

	private String username;
	private String password;
	private String udid;
	
	public class Response extends Request.RequestHolder<SwitchDeviceRequest> {
		private String pin;
		private String userID;
		
		public Response(String pin, String userID) {
			this.pin = pin;
			this.userID = userID;
		}
		
		public String getPin() {
			return pin;
		}
		
		public String getUserID() {
			return userID;
		}
	}
	
	public SwitchDeviceRequest(String username, String password, String udid) {
		super(1018, "/account/username/switchDevice");
		this.username = username;
		this.password = password;
		this.udid = udid;
	}

    /**
     * Only the username can be read back; the password and udid stay private.
     */
    public String getUsername() {
        return username;
    }

	@Override
	protected String getProtocol() {
		return "https";
	}

	@Override
	protected int getAuthorizationLevel() {
		return 2;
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
        jObject.put("udid", udid);

		return jObject;
	}

	@Override
	protected void handleResult(JSONObject jsonResult, Message msg) throws JSONException, HandleException {
		// Both keys must be present, or getString throws JSONException and no Response is stored.
		// The account id arrives under the key accountId.
		String pin = jsonResult.getString("pin");
		String userID = jsonResult.getString("accountId");
		
		Response response = new Response(pin, userID);
		msg.obj = response;
	}
}
