package com.galvidex.common.messaging;

import android.os.Message;

import com.galvidex.common.net.requests.Request;

/**
 * Receives a finished request and its result message. The message's what names the kind and its
 * arg1 holds success (0) or a negative error code (see {@link Messages}).
 */
public interface RequestCompletionListener {

	void onRequestCompleted(Request request, Message message);
}
