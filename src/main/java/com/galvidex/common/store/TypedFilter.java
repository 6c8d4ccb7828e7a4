/*
 * Generic predicate that the typed filterItems overloads apply to each item.
 */
package com.galvidex.common.store;

public interface TypedFilter <T> {	
	boolean accept(T item);	
}
