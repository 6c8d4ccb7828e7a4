/*
 * Diagnostic screen that shows how much of each Volley disk cache is in use. onCreate injects the
 * VolleyManager and builds two tabs. It then runs an AsyncTask that reads each cache's size and
 * entry count in the background and writes the results into two text views on the main thread. The
 * scope opened for injection is closed again in onDestroy.
 */
package com.galvidex.textfree.call.activities;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Pair;
import android.widget.TabHost;
import android.widget.TextView;

import app.resources.Layouts;
import app.resources.ResourceIds;

import com.galvidex.textfree.call.volley.PingerDiskCache;
import com.galvidex.textfree.call.volley.VolleyManager;

import javax.inject.Inject;

import toothpick.Toothpick;

/**
 * Helper activity to test cache
 */
public class CacheHelperActivity extends Activity{

	private TextView misadexSizeText;
	private TextView clientSizeText;
	@Inject VolleyManager volleyManager;

	/**
	 * The flag works opposite to its name: true returns the Misadex cache and false the client
	 * cache. The result pairs the current size with the entry count.
	 */
	private Pair<Long, Integer> getCacheStats(boolean client) {
		PingerDiskCache cache;
		if (client) {
			cache = volleyManager.getMisadexCache();
		} else {
			cache = volleyManager.getClientCache();
		}
		return new Pair<>(cache.getCurrentSize(), cache.getEntryCount());
	}

	/**
	 * Integer division truncates, and the strict greater-than keeps exactly 1 MB in KB: 1,048,576
	 * gives "1024 KB", 1,572,864 gives "1 MB", and 500 gives "0 KB".
	 */
	private String formatSize(long size) {
		if (size > 1024 * 1024) {
			return (size / 1024 / 1024) + " MB";
		} else {
			return (size / 1024) + " KB";
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Opens the application scope and a child scope for this activity, then fills the @Inject
		// field; the activity scope is closed in onDestroy.
		Toothpick.inject(this, Toothpick.openScopes(getApplication(), this));

	    this.setContentView(Layouts.cache_activity);

	    TabHost tabHost = (TabHost) findViewById(ResourceIds.tab_host);
	    tabHost.setup();

	    TabHost.TabSpec spec1=tabHost.newTabSpec("Client Cache");
	    spec1.setContent(ResourceIds.tab1);
	    spec1.setIndicator("Client Cache");

	    tabHost.addTab(spec1);

	    TabHost.TabSpec spec2=tabHost.newTabSpec("Misadex Cache");
	    spec2.setContent(ResourceIds.tab2);
	    spec2.setIndicator("Misadex Cache");

	    tabHost.addTab(spec2);

		misadexSizeText = (TextView) findViewById(ResourceIds.tv_cache_size_misadex);
		clientSizeText = (TextView) findViewById(ResourceIds.tv_cache_size_client);

		new AsyncTask<Void, Void, Void>() {

			private Pair<Long, Integer> clientCacheStats;
			private Pair<Long, Integer> misadexCacheStats;

			@Override
			protected Void doInBackground(Void... params) {
				clientCacheStats = getCacheStats(true);
				misadexCacheStats = getCacheStats(false);
				return null;
			}

			@Override
			protected void onPostExecute(Void result) {
				super.onPostExecute(result);
				// Because getCacheStats(false) returns the client cache, misadexCacheStats holds
				// the client figures and goes into clientSizeText, while clientCacheStats holds
				// the Misadex figures; the two swaps cancel, so each view shows its own cache.
				if (misadexCacheStats != null) {
					clientSizeText.setText("Client has " + formatSize(misadexCacheStats.first) + " out of " + formatSize(VolleyManager.getClientCacheMaxSize()) + "\n files count = " + misadexCacheStats.second);
				}
				if (clientCacheStats != null) {
					misadexSizeText.setText("Misadex has " + formatSize(clientCacheStats.first) + " out of " + formatSize(VolleyManager.getMisadexCacheMaxSize()) + "\n files count = " + clientCacheStats.second);
				}
			}

			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				misadexSizeText.setText("Counting...");
				clientSizeText.setText("Counting...");
			}
		}.execute();

	}

	@Override
	protected void onDestroy() {
		Toothpick.closeScope(this);
		super.onDestroy();
	}
}
