/*
 * Sends messages to the server and records what the server sends back. sendMessage builds a
 * SendMessageRequest with the message's media ids and submits it. markMessagesAsReadOnServer
 * submits a ReadMessagesRequest when there are ids. The singleton registers for request results
 * 2015 and 2016; on a successful 2015 the returned messages go into TextMessageStore and the
 * server time is saved as the last-sent marker, while errors and 2016 results have no effect.
 */
package com.galvidex.textfree.messages;

import android.os.Message;

import com.galvidex.common.messaging.Messages;
import com.galvidex.common.messaging.RequestListener;
import com.galvidex.common.messaging.RequestService;
import com.galvidex.common.net.requests.Request;
import com.galvidex.textfree.beans.MediaObject;
import com.galvidex.textfree.beans.TextMessage;
import com.galvidex.textfree.net.requests.messages.ReadMessagesRequest;
import com.galvidex.textfree.net.requests.messages.SendMessageRequest;
import com.galvidex.textfree.store.TFSettings;
import com.galvidex.textfree.store.TextMessageStore;

import java.util.List;

/**
 * A manager class used to handle and store messages on the device.
 *
 */
public class TFMessageManager implements RequestListener {

	private static TFMessageManager instance;

	protected TFMessageManager() {
	}

	public static TFMessageManager getInstance() {
		if (instance == null) {
			instance = new TFMessageManager();
			// Registration happens only when the singleton is first created, so results arrive
			// only after getInstance has been called once.
			RequestService.getDefault().addListener(2015, instance, Integer.MIN_VALUE);
			RequestService.getDefault().addListener(2016, instance, Integer.MIN_VALUE);
		}
		return instance;
	}

	public void sendMessage(TextMessage message) {
		SendMessageRequest reqSend = new SendMessageRequest(message);
		for (MediaObject mo : message.getMediaObjects()) {
			reqSend.addMediaId(mo.getId());
		}
		reqSend.submit();
	}

	/**
	 * Marks the given messages as read via a ReadMessagesRequest.
	 *
	 * @param ids The ids of the messages to mark as read.
	 */
	public void markMessagesAsReadOnServer(List<Long> ids) {
		// An empty list sends no request.
		if (ids.size() > 0) {
			ReadMessagesRequest rmr = new ReadMessagesRequest(ids);
			RequestService.getDefault().submit(rmr);
		}
	}

	@Override
	public void onRequestCompleted(Request req, Message msg) {
		if (Messages.isError(msg)) {
			switch (msg.what) {
			case 2015:

				break;
			case 2016:

				break;
			}
		} else {
			switch (msg.what) {
			case 2015:
				SendMessageRequest.Response srResponse = (SendMessageRequest.Response) msg.obj;
				// The server's copies of the messages are merged into the store, and the
				// response's "now" time becomes the message-since-sent setting.
				TextMessageStore.getInstance().addAll(srResponse.getMessages(), true);
				TFSettings.getTFInstance().setMessageSinceSent(srResponse.getNow());
				break;
			case 2016:
				break;
			}
		}
	}

}
