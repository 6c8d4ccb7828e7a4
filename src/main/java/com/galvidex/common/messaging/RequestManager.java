/*
 * Contract for beginning, cancelling and ending single requests, or for cancelling all of them.
 */
package com.galvidex.common.messaging;

import com.galvidex.common.net.requests.Request;

public interface RequestManager {
	
	public void begin(Request req);
	
	public void cancel(Request req);
	
	public void end(Request req);
	
	public void cancelAll();
	
}
