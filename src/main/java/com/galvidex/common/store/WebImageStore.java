/*
 * Keeps WebImage beans in a process-wide CachedStore backed by an ImageRecordStore, and finds one
 * by its key string.
 */
package com.galvidex.common.store;

import com.galvidex.common.net.S7;

import core.CachedStore;
import core.ImageRecordStore;
import core.KeyStore;
import core.Matcher2;
import com.galvidex.common.beans.WebImage;
@S7(value = "android")
public class WebImageStore extends CachedStore<WebImage> {

	private ImageRecordStore persistentStore;

	private static WebImageStore instance;

	protected WebImageStore() {
		persistentStore = new ImageRecordStore();
	}

	/**
	 * Synchronized so only one instance is created, and load runs once before the instance is
	 * handed out.
	 */
	public synchronized static WebImageStore getInstance() {
		if (instance == null) {
			instance = new WebImageStore();
			instance.load();
		}

		return instance;
	}

	@Override
	public KeyStore<WebImage> getPersistentStore() {
		return persistentStore;
	}

	public WebImage getByKey(String key) {

		return find(new KeyMatcher(key));
	}

	public static class KeyMatcher implements Matcher2<WebImage> {

		private String key;

		public KeyMatcher(String key) {
			this.key = key;
		}

		@Override
		public boolean matches(WebImage t) {
			// A null key throws NullPointerException here, while a null t.getKey() simply fails to
			// match.
			return key.equals(t.getKey());
		}
	}

}
