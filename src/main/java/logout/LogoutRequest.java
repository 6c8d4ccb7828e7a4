/*
 * Sends a POST over https with an empty JSON object to the logout path, under the authorization
 * level its override gives; handleResult reads nothing from the reply, so a completed request
 * changes no state here.
 */
package logout;

import android.os.Message;

import com.galvidex.common.net.requests.APIRequest;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Tells the server that the signed-in user logs out of this device.
 */
public class LogoutRequest extends APIRequest {

	public LogoutRequest() {
		super(2138, "/account/logout");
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
		return new JSONObject();
	}

	@Override
	protected void handleResult(JSONObject jsonResult, Message msg) throws JSONException {
	}
}
