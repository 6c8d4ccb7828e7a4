/*
 * Holds address domain suffixes, each starting with "@", for dev, QA and production.
 */
package com.galvidex.common.util;

public class Constants {

	
	public static final String DOMAIN_TEXTFREE_DEV = "@imdev.galvidex.com";
	public static final String DOMAIN_TEXTFREE_QA = "@imqa.galvidex.com";
	public static final String DOMAIN_TEXTFREE_PRODUCTION = "@textfree.us";

}
