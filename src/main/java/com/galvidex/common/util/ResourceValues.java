package com.galvidex.common.util;

import java.util.HashMap;

/**
 * This class is used to hold resource Ids useful for commonized code. When making a reference to a specific application's resource id, this
 * class will be instantiated and When one is handed down to the commonized code, it can reference specific application resources.
 *
 */
public abstract class ResourceValues {
	
	//These IDs should be set in extender classes.
	public static final int ERROR_LOGGED_OUT_RESOURCE_ID = 1;
	public static final int TITLE_WARNING_RESOURCE_ID = 2;
	public static final int ERROR_NO_NETWORK_RESOURCE_ID = 3;
	public static final int ERROR_SERVER_UNREACHABLE_RESOURCE_ID = 4;
	public static final int TITLE_ERROR_RESOURCE_ID = 5;
	public static final int SPLASH_LAYOUT_RESOURCE_ID = 6;
	public static final int GOOGLE_ADD_CLIENT_ID_RESOURCE_ID  = 7;
	public static final int PINGER_NAME_RESOURCE_ID = 8;
	public static final int APP_NAME_RESOURCE_ID = 9;
	public static final int GOOGLE_ADD_DEFAULT_KEYWORD_RESOURCE_ID = 10;
	
	//Facebook specific resource ids - move these to facebook addon class?
	public static final int FACEBOOK_LOGOUT_BUTTON = 11;
	public static final int FACEBOOK_LOGIN_BUTTON = 12;
	public static final int FACEBOOK_ICON = 13;
	
	//set this as the starting base for extended classes. May not be necessary if every class implements its own unique ids.
	protected static final int RESOURCE_ID_BASE = 0; 
	
	/**
	 * Null until setInstance is called; getInstance returns null before that.
	 */
	private static ResourceValues instance;
	
	public static ResourceValues getInstance() {
		return instance;
	}
	
	/**
	 * Maps the key constants above to application resource ids. It starts empty and is filled by
	 * extender classes or through getResources().
	 */
	protected HashMap<Integer, Integer> resources = new HashMap<Integer, Integer>();
	

	protected ResourceValues() {
		
	}
	
	/**
	 * There is no guard: each call replaces the previous instance.
	 */
	public static void setInstance(ResourceValues resourceValues) {
		instance = resourceValues;
	}
	
	/**
	 * Returns the live map as a raw type, so entries put by callers change later lookups.
	 */
	public HashMap getResources() {
		return resources;
	}
	
	/**
	 * Every getter unboxes the map value, so a key that was never put throws NullPointerException
	 * rather than returning 0.
	 */
	public int getErrorLoggedOutResourceId() {
		return resources.get(ERROR_LOGGED_OUT_RESOURCE_ID);
	}
	
	public int getErrorNoNetworkResourceId() {
		return resources.get(ERROR_NO_NETWORK_RESOURCE_ID);
	}
	
	public int getErrorServerUnreachableResourceId() {
		return resources.get(ERROR_SERVER_UNREACHABLE_RESOURCE_ID);
	}
	
	public int getTitleWarningResourceId() {
		return resources.get(TITLE_WARNING_RESOURCE_ID);
	}
	
	public int getTitleErrorResourceId() {
		return resources.get(TITLE_ERROR_RESOURCE_ID);
	}
	
	public int getAppNameResourceId() {
		return resources.get(APP_NAME_RESOURCE_ID);
	}
	
	public int getGoogleAddClientIdResourceId() {
		return resources.get(GOOGLE_ADD_CLIENT_ID_RESOURCE_ID);
	}

	public int getGoogleAddDefaultKeywordResourceId() {
		return resources.get(GOOGLE_ADD_DEFAULT_KEYWORD_RESOURCE_ID);
	}
	
	public int getPingerNameResourceId() {
		return resources.get(PINGER_NAME_RESOURCE_ID);
	}
	
	public int getSplashLayoutResourceId() {
		return resources.get(SPLASH_LAYOUT_RESOURCE_ID);
	}
	
	public int getFacebookLoginButtonResourceId() {
		return resources.get(FACEBOOK_LOGIN_BUTTON);
	}
	
	
	public int getFacebookLogoutButtonResourceId() {
		return resources.get(FACEBOOK_LOGOUT_BUTTON);
	}

	
	public int getFacebookIconResourceId() {
		return resources.get(FACEBOOK_ICON);
	}
	
	
}
