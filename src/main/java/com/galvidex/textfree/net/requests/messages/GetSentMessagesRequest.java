/*
 * Fetches the user's sent text messages and returns them in a Response whose list is empty when
 * the server's count is zero or less.
 */
package com.galvidex.textfree.net.requests.messages;

import android.os.Message;

import com.galvidex.common.messaging.HandleException;
import com.galvidex.textfree.beans.TextMessage;
import com.galvidex.textfree.messaging.TFMessages;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class GetSentMessagesRequest extends GetMessagesRequest {
	public GetSentMessagesRequest() {
		super(TFMessages.WHAT_GET_SENT_MESSAGES, "/messages/text/getSent");
	}	
	
	@Override
	protected void handleResult(JSONObject result, Message msg) throws JSONException, HandleException {
		List<TextMessage> messages = new ArrayList<TextMessage>();
		
		int count = result.getInt("count");
		if (count > 0) {			
			messages = extractMessages(result);
		}
		
		msg.obj = new Response(messages);
	}

	@Override
	protected int getDirection() {
		// Direction 2 is stamped on every message extracted by this request, unlike the 1 used for
		// the received list.
		return 2;
	}
	
	/**
	 * Adds nothing to the base Response, but gives receivers a distinct type to check against.
	 */
	public class Response extends GetMessagesRequest.Response {		
		public Response(List<TextMessage> messages) {
			super(messages);
		}
	}		
}
