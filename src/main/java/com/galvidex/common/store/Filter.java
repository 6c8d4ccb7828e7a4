/*
 * Untyped predicate that store filtering uses to keep or skip items.
 */
package com.galvidex.common.store;

public interface Filter {
	boolean accept(Object obj);
}
