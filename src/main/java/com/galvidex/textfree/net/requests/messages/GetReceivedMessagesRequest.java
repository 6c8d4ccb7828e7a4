/*
 * Fetches received text messages along with the ids the server reports as read and the server's
 * current time, and packs all three into one Response.
 */
package com.galvidex.textfree.net.requests.messages;

import android.os.Message;
import android.text.TextUtils;

import com.galvidex.common.messaging.HandleException;
import com.galvidex.common.util.DateHelper;
import com.galvidex.textfree.beans.TextMessage;
import com.galvidex.textfree.messaging.TFMessages;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetReceivedMessagesRequest extends GetMessagesRequest {
	public GetReceivedMessagesRequest() {
		super(TFMessages.WHAT_GET_RECEIVED_MESSAGES, "/messages/text/getList");
	}
	
	@Override
	protected void handleResult(JSONObject result, Message msg) throws JSONException, HandleException {
		List<TextMessage> messages = new ArrayList<TextMessage>();
		List<Long> readMessagesIds = new ArrayList<Long>();
		
		String strNow = result.optString("now");
		
		long now;
		try {
			// A missing or empty now becomes -1. A present but unparsable one aborts handling with
			// a HandleException, unlike message times, which fall back to the device clock.
			now = TextUtils.isEmpty(strNow) ? -1 : DateHelper.parseISODate(strNow);
		} catch (ParseException e) {
			throw new HandleException(e);
		}
		
		int count = result.getInt("count");
		// When count is 0 or less, neither the messages array nor readMessageIds is read, and the
		// Response carries two empty lists.
		if (count > 0) {			
			messages = extractMessages(result);
			JSONArray jsonMessages = result.optJSONArray("readMessageIds");
			if (jsonMessages != null) {
				for (int i = 0; i < jsonMessages.length(); i++) {
					String strMessageId = jsonMessages.getString(i);
					// Ids arrive as strings and are parsed with Long.valueOf, which throws
					// NumberFormatException on a non-numeric entry.
					readMessagesIds.add(Long.valueOf(strMessageId));
				}
			}
		}
		
		msg.obj = new Response(messages, readMessagesIds, now);
	}
	
	@Override
	protected int getDirection() {
		// Direction 1 is stamped on every message extracted by this request.
		return 1;
	}
	
	public class Response extends GetMessagesRequest.Response {		
		private List<Long> readMessagesIds;
		
		private long now;
		
		public Response(List<TextMessage> messages, List<Long> readMessagesIds, long now) {
			super(messages);
			this.readMessagesIds = readMessagesIds;	
			this.now = now;
		}
		
		public List<Long> getReadMessagesIds() {
			return readMessagesIds;
		}
		
		public long getNow() {
			return now;
		}
	}	
}
