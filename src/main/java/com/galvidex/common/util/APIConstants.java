/*
 * Holds the server resource paths used for requests, each starting with a slash, as plain string
 * constants with no behavior. They fall into general, connection, profile image and account or
 * authentication groups, and several share a common prefix such as /my or /account/username.
 */
package com.galvidex.common.util;

public class APIConstants {
	
	public static final String RES_MY = "/my";
	public static final String RES_MOS = "/marketingOpeningSequence";
	public static final String RES_DEFAULT_TEXT_TONE = "/texttones/default";
	public static final String RES_HIDE_ADS = "/account/hideAds";
	public static final String RES_BATCH = "/batch";
	
	public static final String RES_ADSERVER_CONNECT = "/adServer/connect";
	public static final String RES_POLLER_CONNECT = "/poller/connect";

	/**
	 * This path sits under the same /my prefix as RES_MY.
	 */
	public static final String RES_UPLOAD_PROFILE_IMAGE = "/my/uploadProfileImage";
	
	/**
	 * The paths from here down handle sign-in and account upkeep, and most share the /account or
	 * /account/username prefix.
	 */
	public static final String RES_USER_AUTH = "/userAuth";
	public static final String RES_CHECK_UDID = "/account/username/checkUdid";
	public static final String RES_USERNAME_AND_PASSWORD = "/account/usernameAndPassword";
	public static final String RES_RECOVER_PASSWORD = "/account/username/forgotPassword";
	public static final String RES_REGISTER_SIMPLE = "/account/registerSimple";
	public static final String RES_SWITCH_DEVICE = "/account/username/switchDevice";
	public static final String RES_SWITCH_DEVICE_AND_AUTH_USER = "/account/username/switchDeviceAndUserAuth";
	public static final String RES_ACCOUNT_CHECK_AVAILABILITY = "/account/username/checkAvailability";
	
}
