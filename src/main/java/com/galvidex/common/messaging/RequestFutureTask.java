/*
 * Runs a Request as a FutureTask that yields a Message and keeps the request reachable. Ordering
 * between tasks follows the wrapped requests' compareTo.
 */
package com.galvidex.common.messaging;

import android.os.Message;

import com.galvidex.common.net.requests.Request;

import java.util.concurrent.FutureTask;

class RequestFutureTask extends FutureTask<Message> implements Comparable<RequestFutureTask> {

	private Request request;
	
	public RequestFutureTask(Request request) {
		super(request);
		this.request = request;
	}

	public Request getRequest() {
		return request;
	}

	@Override
	public int compareTo(RequestFutureTask rft) {
		return request.compareTo(rft.request);
	}
}
