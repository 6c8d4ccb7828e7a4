package com.galvidex.textfree.ui;

/**
 * Types of users that can open the TextFree preference screen
 */
public interface SecretUserType {
	/** no special type */
	static final int TYPE_NONE = 0;
	/** Pinger user type */
	static final int TYPE_PINGER = 1;
	/** simple TextFree user type */
	static final int TYPE_USER = 2;
}
