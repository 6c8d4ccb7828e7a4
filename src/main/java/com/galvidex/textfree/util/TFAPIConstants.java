/*
 * Holds slash-prefixed resource paths for the text messaging service as static constants, adding
 * to those declared in APIConstants, which this class extends.
 */
package com.galvidex.textfree.util;

import com.galvidex.common.util.APIConstants;

public class TFAPIConstants extends APIConstants {
	
	/**
	 * Unlike the paths below, this one sits at the root rather than under /account or /messages.
	 */
	public static final String RES_EMAILDEBUGINFO = "/emailDebugInfo";
	
	// TextFree Service Resource Constants

	public static final String RES_PHONE_LIST_AVAILABLE = "/account/phone/listAvailable"; 
	
	public static final String RES_PHONE_NUMBER = "/account/phone"; 
	
	public static final String RES_GET_MESSAGES = "/messages/text/getList"; 	
	
	public static final String RES_GET_SENT_MESSAGES = "/messages/text/getSent";
	
	public static final String RES_READ_MESSAGES = "/messages/text/read";
	
	public static final String RES_SEND_MESSAGE = "/messages/text/send";
	
	public static final String RES_BLOCK_NUMBER = "/messages/text/block";
	
	public static final String RES_UPLOAD_IMAGE = "/messages/mms/uploadImage";
}
