/*
 * Items with a string key, and a filter keeping only Keyable items whose key equals the given
 * non-null key.
 */
package com.galvidex.common.store;

public interface Keyable {
	String getKey();
	
	class KeyFilter implements Filter {		
		private String key;
		
		public KeyFilter(String key) {
			this.key = key;
		}
		
		@Override
		public boolean accept(Object item) {		
			return item instanceof Keyable ? key.equals(((Keyable)item).getKey()) : false;
		}	
	}
}
