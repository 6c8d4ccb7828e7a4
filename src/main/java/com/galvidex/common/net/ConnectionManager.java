/*
 * Holds a process-wide default manager and the shared connection state, while subclasses supply
 * registration, authentication and request signing. The state is a plain int: 0 until init, 1 once
 * initialized, then registered (2) and authenticated (3); reset drops only the last two back to 1.
 * The one- and two-argument registerSimple forward with force on and synchronous off, and the
 * one-argument authenticate does the same. Each of them rewraps any checked exception in a
 * RuntimeException.
 */
package com.galvidex.common.net;

import com.galvidex.common.messaging.RequestService;
import com.galvidex.common.net.requests.connectors.Connector;

public abstract class ConnectionManager {
	
	private static ConnectionManager defaultManager;
	/**
	 * 
	 * Registered and not authenticated
	 * 
	 */  
	public static final int STATE_REGISTERED		= 0x2;
	/**
	 * 
	 * Registered and authenticated
	 * 
	 */
	public static final int STATE_AUTHENTICATED		= 0x3;

	/**
	 * These are bit flags, so a caller may pass several at once (0x2 | 0x4 = 0x6), and authorize
	 * then reduces the mask to one level.
	 */
	public static final int AUTHORIZATION_LEVEL_NONE			= 0x1;
	public static final int AUTHORIZATION_LEVEL_APPLICATION 	= 0x2;
	public static final int AUTHORIZATION_LEVEL_USER			= 0x4;

	protected int state 			= 0;
	
	/**
	 * Throws IllegalStateException until setDefault has stored a non-null manager.
	 */
	public static ConnectionManager getDefault() {
		if (defaultManager == null)
			throw new IllegalStateException("Default Connection Manager not set !");
		return defaultManager;
	}
	
	public static void setDefault(ConnectionManager manager) {
		defaultManager = manager;
	}

	public int getState() {
		return state;
	}
	
	public void reset() {
		switch (state) {
			case STATE_REGISTERED:
			case STATE_AUTHENTICATED:
				// back to the initialized, not registered state
				setState(1);
				break;
			default:
				break;
		}
	}
	
	public void init() {
		setState(1);
	}
	
	public void registerSimple(String pin) {
		registerSimple(pin, false);
	}
	
	public void registerSimple(String pin, boolean requireNewAccount) {
		try {
			registerSimple(pin, requireNewAccount, true, false);
		} catch (Exception anExc) {
			throw new RuntimeException(anExc);
		}
	}

	public void authenticate(String pin) {
		try {
			authenticate(pin, true, false);
		} catch (Exception anExc) {
			throw new RuntimeException(anExc);
		}
	}
	
	public void setState(int state) {
		this.state = state;
	}
	
	/**
	 * 
	 * Getters
	 * 
	 */
	public abstract String getHost();
	
	public abstract String getVersion();
	
	public abstract String getUserToken();
	
	public abstract RequestService getService(); 

	/**
	 * Registration and authentication methods
	 *  @throws Exception 
	 */
	public abstract void registerSimple(String pin, boolean requireNewAccount, boolean force, boolean synchronous) throws Exception;
	
	public abstract void authenticate(String pin, boolean force, boolean synchronous) throws Exception;
	
	public abstract void authorize(Connector aConnector, int theAuthorizationLevel) throws Exception;

	public abstract void setHost(String host);

}
