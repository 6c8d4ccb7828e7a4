/*
 * Holds compile-time constants shared by networking code: HTTP method names, a header name, URL
 * scheme names, one HTTP status value, a default buffer size and a table of integer error codes.
 * The class has no state and no methods. Every member is a public static final int or String, so
 * the Java compiler inlines each value into the classes that read it, and changing a value means
 * recompiling those readers as well.
 */
package com.galvidex.common.util;

public class NetworkConstants {
	
	/**
	 * Uppercase, as HTTP request methods are written on the wire; compare them with equals, since
	 * a string built at runtime will not be the same object as these literals.
	 */
	public static final String X_REST_METHOD_GET = "GET";
	public static final String X_REST_METHOD_POST = "POST";
	public static final String X_REST_METHOD_DELETE = "DELETE";
	
	/**
	 * A lowercase header field name. HTTP header names are case-insensitive, so any match against
	 * received headers has to ignore case.
	 */
	public static final String HK_X_REST_METHOD = "x-rest-method";
	
	/**
	 * Bare lowercase URL scheme names, without the "://" separator.
	 */
	public static final String PROTOCOL_HTTPS = "https";
	public static final String PROTOCOL_HTTP = "http";
	
	/**
	 * Equals the standard HTTP 404 Not Found status. ERROR_MESSAGING_DO_NOT_SEND further down also
	 * holds 404, so a bare 404 means nothing without the context it came from.
	 */
	public static final int INVALID_RESPONSE_CODE_FILE_NOT_FOUND = 404;
	
	/**
	 * 32768 bytes is 2^15, or 32 KiB.
	 */
	public static final int DEFAULT_REQUEST_BUFFER_SIZE = 32768;

	/**
	 * Codes 1 and 2 sit below every family base and outside the grouped ranges that follow.
	 */
	public static final int ERROR_   = 1;

	public static final int ERROR_BAD_ORDER_BY   = 2;
	
	/**
	 * Most families have a base ending in 00 (here 100), and their specific codes count upward
	 * from it: 101 through 122 are account errors. Integer division by 100 gives the family, for
	 * example 117 / 100 = 1.
	 */
	public static final int ERROR_ACCOUNT   = 100;
	public static final int ERROR_ACCOUNT_REGISTER_VALIDATION_ERROR   = 101;
	public static final int ERROR_ACCOUNT_REGISTER_BAD_VCODE   = 102;
	public static final int ERROR_ACCOUNT_REGISTER_BAD_TIMEZONE   = 103;
	public static final int ERROR_ACCOUNT_VCODE_BAD_PHONE_NUMBER   = 104;
	public static final int ERROR_ACCOUNT_VCODE_UNABLE_TO_SEND   = 105;
	public static final int ERROR_ACCOUNT_REGISTER_UNABLE_TO_CREATE   = 106;
	public static final int ERROR_ACCOUNT_INVALID_PIN_FORMAT   = 107;
	public static final int ERROR_ACCOUNT_PIN_SAME_DIGITS   = 108;
	public static final int ERROR_ACCOUNT_BAD_SERVICE_NAME   = 109;
	public static final int ERROR_ACCOUNT_BAD_MYSPACE_NO_EMAIL   = 110;
	public static final int ERROR_ACCOUNT_EXT_SERVICE_FAILURE   = 111;
	public static final int ERROR_ACCOUNT_INVITE_EXCEEDS_CHAR_LIMIT   = 112;
	public static final int ERROR_ACCOUNT_INVALID_BIRTHDAT_FORMAT   = 113;
	public static final int ERROR_ACCOUNT_INVALID_POST_FIELD   = 114;
	public static final int ERROR_ACCOUNT_INVALID_USERNAME   = 115;
	public static final int ERROR_ACCOUNT_USERNAME_UNAVAILABLE   = 116;
	public static final int ERROR_ACCOUNT_USERNAME_ALREADY_SET   = 117;
	public static final int ERROR_ACCOUNT_INVALID_EMAIL   = 118;
	public static final int ERROR_ACCOUNT_INVALID_CREDENTIALS   = 119;
	public static final int ERROR_ACCOUNT_MISSING_EMAIL_ADDRESS   = 120;
	public static final int ERROR_ACCOUNT_PHONE_ALREADY_SET = 121;
	public static final int ERROR_ACCOUNT_PHONE_UNAVAILABLE = 122;
	
	public static final int ERROR_CONTACT   = 200;
	public static final int ERROR_CONTACT_INVALID_SERVER_CONTACT_ID   = 201;
	public static final int ERROR_CONTACT_SERVER_CONTACT_ID_NOT_FOUND   = 202;
	public static final int ERROR_CONTACT_CLIENT_CONTACT_ID_NOT_FOUND   = 203;
	public static final int ERROR_CONTACT_SERVER_CLIENT_CONTACT_ID_MISMATCH   = 204;
	public static final int ERROR_CONTACT_PHONE_NOT_SPECIFIED   = 205;
	public static final int ERROR_CONTACT_EMAIL_NOT_SPECIFIED   = 206;
	public static final int ERROR_CONTACT_SERVICE_USERNAME_NOT_SPECIFIED   = 207;
	public static final int ERROR_CONTACT_INVALID_SERVICE   = 208;
	
	/**
	 * Families are not declared in numeric order (700 here, then 400, 300, and 600 at the end), so
	 * scan the whole file before picking a free value.
	 */
	public static final int ERROR_EXTSERVICES   = 700;
	public static final int ERROR_EXTSERVICES_UNSUPPORTED_SERVICE    = 701;
	public static final int ERROR_EXTSERVICES_NO_RECIPIENT    = 702;
	public static final int ERROR_EXTSERVICES_NO_MESSAGE    = 703;
	public static final int ERROR_EXTSERVICES_INFO_NOT_FOUND    = 704;
	public static final int ERROR_EXTSERVICES_MESSAGE_EXCEEDS_CHAR_LIMIT    = 705;
	public static final int ERROR_EXTSERVICES_SEND_MESSAGE_FAILED    = 706;
	public static final int ERROR_EXTSERVICES_NO_PASSWORD    = 707;
	public static final int ERROR_EXTSERVICES_EXTSERVICE_FAILED    = 708;
	public static final int ERROR_EXTSERVICES_NO_STATUS_TEXT    = 709;
	public static final int ERROR_EXTSERVICES_NO_STATUS_PERMISSION    = 710;
	public static final int ERROR_EXTSERVICES_STATUS_EXCEEDS_CHAR_LIMIT    = 711;
	public static final int ERROR_EXTSERVICES_NO_REPLY_TEXT    = 712;
	public static final int ERROR_EXTSERVICES_NO_STATUS_ID    = 713;
	

	public static final int ERROR_MESSAGING = 400;
	public static final int ERROR_MESSAGING_BAD_FOLDER_NAME = 401;
	public static final int ERROR_MESSAGING_UNSUPPORTED_PHONE = 402;
	public static final int ERROR_MESSAGING_RATE_LIMITED = 403;
	public static final int ERROR_MESSAGING_DO_NOT_SEND = 404;
	public static final int ERROR_MESSAGING_UNSUPPORTED_CONTENT_TYPE = 405; 
	public static final int ERROR_MESSAGING_INVALID_EMAIL_ADDRESS = 406; 
	public static final int ERROR_MESSAGING_I2I_USER = 407; 
	
	
	public static final int ERROR_ACTIVITIES = 300;
	public static final int ERROR_ACTIVITIES_NO_ACTORS = 301;
	public static final int ERROR_ACTIVITIES_NO_ACTOR_ID = 302;
	public static final int ERROR_ACTIVITIES_NO_INFO_TYPE = 303;
	public static final int ERROR_ACTIVITIES_BAD_CONTACT_ID = 304;
	public static final int ERROR_ACTIVITIES_BAD_SERVICE_NAME = 305;
	public static final int ERROR_ACTIVITIES_NO_USER_REQUEST = 306;
	
	/**
	 * FRIENDS defines only its base code, with no specific codes under it.
	 */
	public static final int ERROR_FRIENDS = 500;
	
	/**
	 * From here on some families have no generic base. 800, 900, 1000 and 1400 are each a specific
	 * error themselves.
	 */
	public static final int ERROR_XMPPNOTIFY_MISSING_PARAMETER = 800;
	public static final int ERROR_XMPP_BOSHCONNECT = 801;

	public static final int ERROR_EMAILDEBUGINFO_MISSING_PARAMETER = 900;
	public static final int ERROR_EMAILDEBUGINFO_EMAIL_DELIVERY_FAILED = 901;
	
	public static final int ERROR_BATCH_NO_METHOD    = 1000;
	public static final int ERROR_BATCH_NO_USEHTTPS    = 1001;
	public static final int ERROR_BATCH_NO_RESOURCE    = 1002;
	public static final int ERROR_BATCH_NO_QUERYPARAMS    = 1003;
	public static final int ERROR_BATCH_NO_BODY    = 1004;
	public static final int ERROR_BATCH_NO_USEAUTH    = 1005;
	public static final int ERROR_BATCH_NO_REQUEST    = 1006;
	
	public static final int ERROR_CHALKTALK   = 1100;
	public static final int ERROR_CHALKTALK_EMAIL_FAILED = 1101;
	public static final int ERROR_CHALKTALK_TUNNEL_FAILED = 1102;
	public static final int ERROR_CHALKTALK_SMS_FAILED = 1103;
	public static final int ERROR_CHALKTALK_INVALID_PHONE = 1104;
	public static final int ERROR_CHALKTALK_INVALID_EMAIL = 1105;
	public static final int ERROR_CHALKTALK_INVALID_EVENT = 1106;


	/**
	 * Like FRIENDS, STOREKIT has only its base value.
	 */
	public static final int ERROR_STOREKIT = 1200;
	
	public static final int ERROR_ENUM = 1300;
	public static final int ERROR_ENUM_BAD_PHONE = 1301;
	
	public static final int ERROR_ITUNES_MISSINGPARAMETER = 1400;
	public static final int ERROR_ITUNES_INVALIDPARAMETER = 1401;
	
	/**
	 * Declared last, yet numbered 600 to 604, which falls between the FRIENDS (500) and
	 * EXTSERVICES (700) ranges.
	 */
	public static final int ERROR_AUTH = 600;
	public static final int ERROR_AUTH_INVALID_PHONE_NUMBER = 601;
	public static final int ERROR_AUTH_INVALID_CREDENTIALS = 602;
	public static final int ERROR_AUTH_INVALID_ACCOUNT_ID   = 603;
	public static final int ERROR_AUTH_INVALID_UDID = 604;
	
}
