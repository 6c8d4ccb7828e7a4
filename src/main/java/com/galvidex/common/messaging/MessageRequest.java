/*
 * Wraps an already built Message as a Request whose id is the message's what code. Running it only
 * copies that message into the result, so the outcome is fixed up front.
 */
package com.galvidex.common.messaging;

import android.os.Message;

import com.galvidex.common.net.requests.Request;

class MessageRequest extends Request {

	private Message msg;
	private boolean handleInUIThread;
	
	protected MessageRequest(Message msg, boolean handleInUIThread) {
		super(msg.what);
		this.msg = msg;
		this.handleInUIThread = handleInUIThread;
	}
	
	public boolean handleInUIThread() {
		return handleInUIThread;
	}

	@Override
	protected void performRequest(Message msg) throws Exception {
		msg.copyFrom(this.msg);
	}

}
