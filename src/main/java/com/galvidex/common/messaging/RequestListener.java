/*
 * Callback that receives a finished request together with the Message it produced.
 */
package com.galvidex.common.messaging;

import android.os.Message;

import com.galvidex.common.net.requests.Request;

public interface RequestListener extends RequestCompletionListener {

	public void onRequestCompleted(Request req, Message msg);
}
