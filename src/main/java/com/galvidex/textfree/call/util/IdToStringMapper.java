/*
 * Looks up the text for a string resource id.
 */
package com.galvidex.textfree.call.util;

public interface IdToStringMapper {

	String resolve(int stringResourceId);
}
