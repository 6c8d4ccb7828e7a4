package com.galvidex.common.net.requests;

/**
 * Provides URL information for an arbitrary object
 * 
 */
public interface URLProvider {

	/**
	 * Get the URL
	 * 
	 * @return The URL
	 */
	String getURL();
	
}
