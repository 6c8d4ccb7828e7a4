/*
 * Process-wide store of inline ads, created lazily by a synchronized getInstance that fills the
 * in-memory list from the inline_ads table once, on first access.
 */
package com.galvidex.common.store;

import com.galvidex.common.ads.InlineAd;

public class InlineAdStore extends Store<InlineAd> {

	private static InlineAdStore instance;

	private InlineAdPersistentStore persistentStore;

	protected InlineAdStore() {
		persistentStore = new InlineAdPersistentStore();
	}

	@Override
	public PersistentStore<InlineAd> getPersistentStore() {
		return persistentStore;
	}
	
	public static synchronized InlineAdStore getInstance() {
		if (instance == null) {
			instance = new InlineAdStore();
			instance.load();
		}
		
		return instance;
	}
}
