package com.galvidex.textfree.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.galvidex.common.ads.InlineAd;
import com.galvidex.common.ui.AdView;
import com.galvidex.common.util.Helper;
import com.galvidex.facebook.FacebookManager;
import com.galvidex.textfree.R;
import com.galvidex.textfree.app.TFService;
import com.galvidex.textfree.beans.TFProfile;

/**
 * Class used to view ads. URLs of type "connect://facebook" are intercepted
 * and the Facebook authorization process is started. All other URLs lead to
 * real web pages.
 */
public class TFAdView extends AdView {
	/**
	 * Matched as a prefix of the redirected URL.
	 */
	public static final String URL_CONNECT_FACEBOOK = "connect://facebook";

	private WebView wvTester;

	@Override
	public void onClick(View view) {
		// load the ad link in a hidden WebView to follow its redirects
		if (wvTester == null) {
			// A click is ignored while a probe WebView exists. The probe is cleared on the first
			// redirect, error or finished load.
			wvTester = new WebView(getContext());
			wvTester.setWebViewClient(new RedirectClient());
			// The clicked view's tag must be an InlineAd.
			wvTester.loadUrl(((InlineAd) view.getTag()).getLinkUrl());
		}
	}

	class RedirectClient extends WebViewClient {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// Once the ad view is no longer alive nothing is opened, but the probe is still
			// destroyed below.
			if (TFAdView.this.isAlive()) {
				if (url.startsWith(URL_CONNECT_FACEBOOK)) {
					TFProfile profile = TFService.getTFInstance().getProfile();
					// Facebook connect needs the profile to have a number. Otherwise the user is
					// prompted to get one.
					if (profile.getNumber() != null) {
						// getContext() must be an Activity here.
						FacebookManager.getInstance().authorize((Activity) getContext(), 1018);
					} else {
						AlertDialog additionalInfo = Helper.createAlert(getContext(), R.string.get_number_facebook_message, R.string.options_get_number);
						additionalInfo.show();
					}
				} else {
					Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
					getContext().startActivity(intent);
				}
			}
			// Only the first redirect is handled. Returning true stops the probe from loading the
			// URL itself.
			wvTester.destroy();
			wvTester = null;

			return true;
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			// A link that loads without a redirect is handled like a redirect to itself.
			if (wvTester != null) {
				shouldOverrideUrlLoading(view, url);
			}
		}

		@Override
		public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
			// Dropping the probe on error lets the next click try again.
			wvTester.destroy();
			wvTester = null;
		}
	}

	public TFAdView(Context context, AttributeSet attr) {
		super(context, attr);
	}

	public TFAdView(Context context) {
		super(context);
	}
}
