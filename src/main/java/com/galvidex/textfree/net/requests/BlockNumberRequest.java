/*
 * Asks the server by HTTPS POST to block the address of a given text message. On a success reply
 * it hands that same message back to the caller inside a Response on the Android Message.
 */
package com.galvidex.textfree.net.requests;

import android.os.Message;

import com.galvidex.common.messaging.HandleException;
import com.galvidex.common.net.requests.APIRequest;
import com.galvidex.textfree.beans.TextMessage;
import com.galvidex.textfree.messaging.TFMessages;

import org.json.JSONException;
import org.json.JSONObject;

public class BlockNumberRequest extends APIRequest {	
	private TextMessage message;
	
	public BlockNumberRequest(TextMessage message) {
		super(TFMessages.WHAT_BLOCK_NUMBER, "/messages/text/block");
		
		this.message = message;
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
		JSONObject input = new JSONObject();
		input.put("address", message.getAddress());
		input.put("addressType", message.getAddressTypeName());
		return input;
	}
	
	@Override
	protected void handleJSON(JSONObject input, Message msg) throws JSONException, HandleException {
		// A reply without a success key goes to the shared error handling. When the key is
		// present, the reply's content is ignored and handleResult receives null.
		if (!input.has("success")) {
			handleError(input, msg);
		} else {
			handleResult(null, msg);
		}
	}

	@Override
	protected void handleResult(JSONObject result, Message msg) throws JSONException, HandleException {
		// The Response wraps the original message rather than any server data, so the receiver can
		// tell which message's address was blocked.
		msg.obj = new Response(message);
	}
	
	/**
	 * Because this is a non-static inner class, each Response also keeps a reference to its
	 * enclosing request.
	 */
	public class Response {
		private TextMessage message;
		
		public Response(TextMessage message) {
			this.message = message;
		}
		
		public TextMessage getMessage() {
			return message;
		}
	}
}
