package com.galvidex.common.messaging;

import com.galvidex.common.net.requests.Request;

/**
 * The queue a {@link Request} runs on; told when a request starts, finishes or is cancelled.
 */
public interface RequestQueue {

	void onRequestStarted(Request request);

	void onRequestFinished(Request request);

	void onRequestCancelled(Request request);
}
