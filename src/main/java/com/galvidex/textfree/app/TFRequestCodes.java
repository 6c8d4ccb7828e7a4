/*
 * Request codes for activity results and pending intents, each defined as TEXTFREE_BASE plus an
 * offset so that each value is distinct; for example ASSIGN_NUMBER is 1003 and MMS is 1019.
 */
package com.galvidex.textfree.app;

import com.galvidex.common.app.RequestCodes;

public class TFRequestCodes extends RequestCodes
{
	protected static final int TEXTFREE_BASE = 1000;

	public static final int ASSIGN_NUMBER = TEXTFREE_BASE + 3;

	public static final int LOGIN = TEXTFREE_BASE + 5;

	public static final int ZIP_CODE = TEXTFREE_BASE + 6;

	/**
	 * The offsets are not in declaration order; OPTIONS is 1004, one below LOGIN.
	 */
	public static final int OPTIONS = TEXTFREE_BASE + 4;

	public static final int OPEN_URL = TEXTFREE_BASE + 8;

	/**
	 * Used by TFService as the PendingIntent request code for the new-message notification.
	 */
	public static final int NEW_MESSAGE_NOTIFICATION = TEXTFREE_BASE + 9;

	public static final int CHAT_VIEW = TEXTFREE_BASE + 10;

	public static final int FORWARD_MESSAGE = TEXTFREE_BASE + 11;

	public static final int SERVERS_LIST = TEXTFREE_BASE + 12;

	public static final int LOGS_LIST = TEXTFREE_BASE + 14;

	public static final int ACCOUNT_INFO = TEXTFREE_BASE + 15;

	public static final int GALLERY = TEXTFREE_BASE + 16;

	public static final int CAMERA = TEXTFREE_BASE + 17;

	public static final int FACEBOOK = TEXTFREE_BASE + 18;
	
	public static final int MMS = TEXTFREE_BASE + 19;
}
