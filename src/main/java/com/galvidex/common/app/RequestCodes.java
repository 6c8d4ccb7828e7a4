/*
 * Request code constants offset from a base, so SPLASH equals 101.
 */
package com.galvidex.common.app;

public class RequestCodes {

	public final static int APPLICATION_BASE = 0;
	protected final static int BASE = APPLICATION_BASE + 100;


	public final static int SPLASH = BASE + 1;
}
