package com.tapjoy;

import android.os.AsyncTask;

/**
 * 
 * Refreshes the Tapjoy featured app webview by firing its
 * onorientationchange event after a short delay.
 * 
 */
class TapjoyFeaturedAppWebView$RefreshTask extends AsyncTask<Void, Void, Boolean> {
	final TapjoyFeaturedAppWebView featuredAppWebView;
	
	TapjoyFeaturedAppWebView$RefreshTask(final TapjoyFeaturedAppWebView fawv) {
		super();
		this.featuredAppWebView = fawv;
	}

	@Override
	protected Boolean doInBackground(Void... arg0) {
		try {
			// Waits 200 ms off the UI thread. An interrupted sleep still returns true, so the
			// refresh still fires.
			Thread.sleep(200);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		return true;
	}

	@Override
	protected void onPostExecute(Boolean result) {
		// Runs on the UI thread; skipped when the web view is already gone.
		if (featuredAppWebView.webView != null) {
			featuredAppWebView.webView.loadUrl("javascript:window.onorientationchange();");
		}
	}
	

}
