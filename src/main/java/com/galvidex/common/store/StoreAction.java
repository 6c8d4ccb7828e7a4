/*
 * Payload of a store change message: the originating store and the affected items.
 */
package com.galvidex.common.store;

import com.galvidex.common.beans.Bean;

import java.util.ArrayList;
import java.util.Collection;

public class StoreAction<E extends Bean> {

	private Store store;
	private Collection<E> items;
	
	protected StoreAction(Store store) {
		this.store = store;
	}

	public Store getStore() {
		return store;
	}
	
	public void setItems(E item) {
		// A single item is wrapped in a fresh list; the collection overload keeps the caller's
		// collection as given.
		items = new ArrayList<E>();
		items.add(item);
	}
	
	public void setItems(Collection<E> items) {
		this.items = items;
	}
	
	public Collection<E> getItems() {
		return items;
	}
	
	@Override
	public String toString() {
		String s = "Store Action: ";
		s += "store = " + store;
		s += "\titems = " + items;
		
		return s;
	}
}
