/*
 * Sends one text message, with any uploaded media ids, by HTTPS POST through an ApacheConnector.
 * It then gives the message its server id and a send time shifted onto the device clock. Optional
 * info and error strings in the reply become extra incoming notes placed just after the message,
 * and the message plus its notes go back in a Response with the local time of handling. Media ids
 * must be added before the body is built, since getInput reads them then.
 */
package com.galvidex.textfree.net.requests.messages;

import android.os.Message;
import android.text.TextUtils;

import com.galvidex.common.app.PingerService;
import com.galvidex.common.messaging.HandleException;
import com.galvidex.common.net.requests.APIRequest;
import com.galvidex.common.net.requests.Request;
import com.galvidex.common.net.requests.connectors.ApacheConnector;
import com.galvidex.common.net.requests.connectors.Connector;
import com.galvidex.common.util.DateHelper;
import com.galvidex.textfree.beans.TextMessage;
import com.galvidex.textfree.messaging.TFMessages;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SendMessageRequest extends APIRequest {
	public static final String ERROR_TOO_MANY_MESSAGES = "too many messages";
	
	private TextMessage message;
	
	private List<Long> mediaIds;
	
	public SendMessageRequest(TextMessage message) {
		super(TFMessages.WHAT_SEND_MESSAGE, "/messages/text/send");
		
		this.message = message;
		mediaIds = new ArrayList<Long>();
		
		// The language is taken from the device locale at construction, for example "en", so a
		// later locale change is not reflected.
		getQueryParameters().put("lang", Locale.getDefault().getLanguage());
	}
	
	@Override
	protected Connector getConnector() {
		// Overrides the base class's connector choice for this request only.
		return new ApacheConnector();
	}

	public void addMediaId(long mediaId) {
		mediaIds.add(mediaId);
	}
	
	public void addMediaIds(Collection<Long> mediaIds) {
		this.mediaIds.addAll(mediaIds);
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
		JSONObject result = new JSONObject();
		result.put("messageTxt", message.getText());			
		result.put("recipientId", message.getRecipientId());
		result.put("recipientType", message.getRecipientTypeName());
		result.put("senderId", message.getSenderId());
		result.put("senderType", message.getSenderTypeName());
		result.put("senderName", message.getSenderName());
		// The mediaIds key is left out entirely when no ids were added, rather than sent as an
		// empty array.
		if (mediaIds.size() > 0) {
			JSONArray array = new JSONArray(mediaIds);
			result.put("mediaIds", array);
		}
		return result;
	}
	
	@Override
	protected void handleResult(JSONObject result, Message msg) throws JSONException, HandleException {
		// Both now and timeSent are required. A missing one throws JSONException, and an
		// unparsable one throws HandleException before the message is changed.
		String strTimestamp = result.getString("now");
		String strTimesent = result.getString("timeSent");
		String info = result.optString("infoMessage");
		
		long timestamp;
		long timesent;
		try {
			timestamp = DateHelper.parseISODate(strTimestamp);		
			timesent = DateHelper.parseISODate(strTimesent);
		} catch (ParseException e) {
			throw new HandleException(e);
		}
		
		String error = result.optString("error");
		
		message.setExternalId(result.getLong("messageId"));
		message.setTimestamp(timesent);
		
		List<TextMessage> messages = new ArrayList<TextMessage>();
		messages.add(message);

		// Moves the server send time onto the device clock by the gap between the device time and
		// the server's now. For example, timeSent 1000, server now 1200 and device now 1500 give
		// an offset of 300 and a timestamp of 1300.
		long now = System.currentTimeMillis();
		long offset = now - timestamp;
		message.setTimestamp(message.getTimestamp() + offset);
		
		// The info note is dated one millisecond after the message and the error note two, so they
		// sort right after it in that order.
		if (!TextUtils.isEmpty(info)) {
			TextMessage tmInfo = new TextMessage(1);
			tmInfo.setText(info);
			tmInfo.setTFType(4);
			tmInfo.setTimestamp(message.getTimestamp() + 1);
			tmInfo.setStatus(2);
			tmInfo.setDirection(1);
			// Each note is marked read with direction 1, sent from the message's address to the
			// current user's id.
			tmInfo.setSenderId(message.getAddress());
			tmInfo.setRecipientId(PingerService.getInstance().getProfile().getUserId());
			messages.add(tmInfo);
		} 
		
		if (!TextUtils.isEmpty(error)) {			
			TextMessage tmError = new TextMessage(1);
			tmError.setText(error);
			tmError.setTFType(3);
			tmError.setTimestamp(message.getTimestamp() + 2);
			tmError.setStatus(2);
			tmError.setDirection(1);
			tmError.setSenderId(message.getAddress());
			tmError.setRecipientId(PingerService.getInstance().getProfile().getUserId());
			messages.add(tmError);
		}		
			
		// The now passed here is the device time captured above, not the server's now.
		msg.obj = new Response(messages, now);
	}
	
	public class Response extends Request.Response {
		private List<TextMessage> messages;
		
		private long now;
		
		public Response(List<TextMessage> messages, long now) {
			this.messages = messages;
			this.now = now;
		}
		
		public List<TextMessage> getMessages() {
			return messages;
		}
		
		public long getNow() {
			return now;
		}
	}
}
