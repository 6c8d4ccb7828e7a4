/*
 * Reports a list of message ids to the server as read by HTTPS POST. On a success reply it hands
 * the same id list back in a Response.
 */
package com.galvidex.textfree.net.requests.messages;

import android.os.Message;

import com.galvidex.common.messaging.HandleException;
import com.galvidex.common.net.requests.APIRequest;
import com.galvidex.textfree.messaging.TFMessages;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ReadMessagesRequest extends APIRequest {
	private List<Long> ids;

	public ReadMessagesRequest(List<Long> ids) {
		super(TFMessages.WHAT_READ_MESSAGES, "/messages/text/read");
		
		this.ids = ids;	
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
		// The ids go out as a JSON array under readMessageIds, for example [5, 9].
		JSONArray buddyIds = new JSONArray(ids);
		input.put("readMessageIds", buddyIds);
		return input;
	}
	
	@Override
	protected void handleJSON(JSONObject input, Message msg) throws JSONException, HandleException {
		// A reply without success goes to error handling; otherwise the reply body is ignored.
		if (!input.has("success")) {
			handleError(input, msg);
		} else {
			handleResult(null, msg);
		}
	}
	
	@Override
	protected void handleResult(JSONObject result, Message msg) throws JSONException, HandleException {
		Response response = new Response();
		// The Response receives the request's own list object, so the receiver sees exactly the
		// ids that were sent.
		response.setIds(ids);				
		msg.obj = response;
	}
	
	public class Response {
		private List<Long> ids;
		
		public List<Long> getIds() {
			return ids;
		}

		protected void setIds(List<Long> ids) {
			this.ids = ids;
		}
	}
}
