/*
 * Base for HTTPS GET requests that fetch lists of text messages. Subclasses supply the what code,
 * the resource, a direction and their own handleResult. This class turns the since and paging
 * options into query parameters and turns the reply's messages array into TextMessage objects
 * through extractMessages. Callers set since and interval before the request is sent, and each
 * subclass wraps the extracted list in a subclass of Response.
 */
package com.galvidex.textfree.net.requests.messages;

import com.galvidex.common.messaging.HandleException;
import com.galvidex.common.net.requests.APIRequest;
import com.galvidex.common.net.requests.Request;
import com.galvidex.common.util.DateHelper;
import com.galvidex.textfree.beans.MediaObject;
import com.galvidex.textfree.beans.TextMessage;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class GetMessagesRequest extends APIRequest {
	protected GetMessagesRequest(int what, String resource) {
		super(what, resource);
	}
	
	/**
	 * A since of -1 means "no start time" and sends DateHelper.DEFAULT_SINCE. Any other value is
	 * formatted as a server date-time. Calling this again replaces the earlier value.
	 */
	public void setSince(long since) {
		if (since != -1) {
			String strSince = DateHelper.formatServerDateTime(since);
			getQueryParameters().put("since", strSince);
		} else {
			getQueryParameters().put("since", DateHelper.DEFAULT_SINCE);
		}		
  	}
	
	/**
	 * Both values are sent as decimal strings, so start 20 and count 10 give startIndex=20 and
	 * count=10. Neither number is checked.
	 */
	public void setInterval(int start, int count) {
		getQueryParameters().put("startIndex", "" + start);
		getQueryParameters().put("count", "" + count);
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
		return "GET";
	}

	@Override
	protected JSONObject getInput() throws JSONException {
		// A GET carries no body; all input travels in the query parameters.
		return null;
	}
	
	/**
	 * A missing messages array, or a missing messageId, messageText, senderId, recipientId or time
	 * in any entry, throws JSONException and fails the whole list. The fields senderName,
	 * messageStatus, messageType and mediaUrls are optional.
	 */
	protected List<TextMessage> extractMessages(JSONObject result) throws JSONException, HandleException {
		List<TextMessage> messages = new ArrayList<TextMessage>();
		
		JSONArray jsonMessages = result.getJSONArray("messages");
		for (int i = 0; i < jsonMessages.length(); i++) {
			JSONObject message = jsonMessages.getJSONObject(i);

			TextMessage tfMessage = new TextMessage(1);
			tfMessage.setExternalId(message.getLong("messageId"));
			tfMessage.setText(message.getString("messageText"));
			tfMessage.setSenderId(message.getString("senderId"));
			tfMessage.setSenderName(message.optString("senderName"));
			tfMessage.setRecipientId(message.getString("recipientId"));

			// Only "read" gives status 2; "sent", an absent field or any other value gives 1.
			String strStatus = message.optString("messageStatus");
			if (strStatus.equals("read")) {
				tfMessage.setStatus(2);
			} else if (strStatus.equals("sent")) {
				tfMessage.setStatus(1);
			} else {
				tfMessage.setStatus(1);
			}			
			
			// An unknown or absent type leaves the TextMessage's own TF type unchanged. The error
			// and info types also force status 2, whatever messageStatus said.
			String strType = message.optString("messageType");
			if (strType.equals("normal")) {
				tfMessage.setTFType(1);	
			} else if (strType.equals("html")) {
				tfMessage.setTFType(2);				
			} else if (strType.equals("error")) {
				tfMessage.setTFType(3);	
				tfMessage.setStatus(2);
			} else if (strType.equals("info")) {
				tfMessage.setTFType(4);
				tfMessage.setStatus(2);
			}			
			
			String string = message.getString("time"); 

			long timestamp;
			// An unparsable time falls back to the device's current clock instead of failing the
			// list.
			try {
				timestamp = DateHelper.parseISODate(string);
			} catch (ParseException e) {
				timestamp = System.currentTimeMillis();
			}

			tfMessage.setTimestamp(timestamp);
			
			// The direction comes from the subclass: 1 in the received request and 2 in the sent
			// request.
			tfMessage.setDirection(getDirection());
		
			// Each URL becomes one MediaObject with only its url set, added in array order.
			if (message.has("mediaUrls")) {
				JSONArray mediaUrls = message.getJSONArray("mediaUrls");
				for (int j = 0; j < mediaUrls.length(); j++) {
					MediaObject mo = new MediaObject();
					mo.setUrl(mediaUrls.getString(j));
					tfMessage.addMediaObject(mo);
				}
			}
			
			messages.add(tfMessage);
		}
		
		return messages;
	}
	
	protected abstract int getDirection();
	
	/**
	 * The constructor is protected and the class is non-static, so only subclasses build it, and
	 * each instance holds its enclosing request.
	 */
	protected class Response extends Request.Response {
		
		private List<TextMessage> messages;
		
		public Response(List<TextMessage> messages) {
			this.messages = messages;
		}
	
		public List<TextMessage> getMessages() {
			return messages;
		}
	}		
}
