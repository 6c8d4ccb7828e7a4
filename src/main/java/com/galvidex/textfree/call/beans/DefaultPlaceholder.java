/*
 * Holds one private string field, placeholderText, initialized to "Field1".
 */
package com.galvidex.textfree.call.beans;

public class DefaultPlaceholder {

	private String placeholderText = "Field1";
}
