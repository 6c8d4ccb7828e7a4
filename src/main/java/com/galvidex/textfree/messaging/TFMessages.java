/*
 * Defines the integer codes that the requests in this package pass to their superclass
 * constructors, and registers a readable label for each code in the inherited whatDescriptions
 * map. The labels added here are present only after initDescriptions has run.
 */
package com.galvidex.textfree.messaging;

import com.galvidex.common.messaging.Messages;

public class TFMessages extends Messages {	
	/**
	 * Codes sit between 2001 and 2028 with gaps. A new code must differ from every value here, or
	 * its put in initDescriptions would overwrite another code's label.
	 */
	public static final int WHAT_PHONE_LIST_AVAILABLE = 2001;
    public static final int WHAT_GET_RECEIVED_MESSAGES = 2004;    
    public static final int WHAT_GET_SENT_MESSAGES = 2005;  
    public static final int WHAT_NEW_SMS_MESSAGE = 2006;
    public static final int WHAT_PHONE_POST_NUMBER = 2007;
    public static final int WHAT_PHONE_GET_NUMBER = 2008;
    public static final int WHAT_BLOCK_NUMBER = 2009;
    public static final int WHAT_SEND_NATIVE_MESSAGE = 2013;
    public static final int WHAT_SEND_MESSAGE = 2015;
    public static final int WHAT_READ_MESSAGES = 2016;   
    public static final int WHAT_EMAIL_DEBUG_INFO = 2019;
    public static final int WHAT_GET_DEFAULT_TEXT_TONE = 2022;
    public static final int WHAT_POST_DEFAULT_TEXT_TONE = 2023;
    public static final int WHAT_HIDE_ADS = 2024;
    public static final int WHAT_UPLOAD_IMAGE = 2025;
    public static final int WHAT_THUMB_LOAD = 2026;
    public static final int WHAT_PLAY_TONE = 2028;
    
    /**
     * Each entry is a plain put keyed by number, so running this again rewrites the same entries.
     * If two keys were equal, only the later label would survive.
     */
    public static void initDescriptions() {
    	// facebook requests
    	whatDescriptions.put(8001, "FB Authorize");
    	whatDescriptions.put(8002, "FB Logout");
    	whatDescriptions.put(8003, "FB Profile");
    	whatDescriptions.put(8004, "FB Friends");
    	whatDescriptions.put(8005, "FB Publish");
    	
    	whatDescriptions.put(WHAT_PHONE_LIST_AVAILABLE, "Phone List Available");
    	whatDescriptions.put(WHAT_GET_RECEIVED_MESSAGES, "Get Received Messages");
    	whatDescriptions.put(WHAT_GET_SENT_MESSAGES, "Get Sent Messages");
    	whatDescriptions.put(WHAT_NEW_SMS_MESSAGE, "New SMS Message");
    	whatDescriptions.put(WHAT_PHONE_POST_NUMBER, "Phone Post Number");
    	whatDescriptions.put(WHAT_PHONE_GET_NUMBER, "Phone Get Number");
    	whatDescriptions.put(WHAT_BLOCK_NUMBER, "Block Number");
    	whatDescriptions.put(WHAT_SEND_NATIVE_MESSAGE, "Send Native Message");
    	whatDescriptions.put(WHAT_SEND_MESSAGE, "Send Message");
    	whatDescriptions.put(WHAT_READ_MESSAGES, "Read Message");
    	whatDescriptions.put(WHAT_EMAIL_DEBUG_INFO, "Email Debug Info");
    	whatDescriptions.put(WHAT_GET_DEFAULT_TEXT_TONE, "Get Default Text Tone");
    	whatDescriptions.put(WHAT_POST_DEFAULT_TEXT_TONE, "Post Default Text Tone");
    	whatDescriptions.put(WHAT_HIDE_ADS, "Get Hide Ads");
    	whatDescriptions.put(WHAT_UPLOAD_IMAGE, "Upload Image");
    	whatDescriptions.put(WHAT_THUMB_LOAD, "Thumbnail Load");
    	whatDescriptions.put(WHAT_PLAY_TONE, "Play Tone");
	}
}
