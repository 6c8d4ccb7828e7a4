/*
 * Screen that offers to sync photos from Facebook, or to skip back to the last used main activity.
 * Each lifecycle callback and activity result is forwarded to the FacebookSyncManager singleton,
 * which owns the sync; the get-photos button starts it and logs an event. Success messages report
 * back: 2130 shows a toast and 2133 ends the screen once. The layout text highlights the photos
 * string inside the Facebook text.
 */
package com.galvidex.textfree.activities;

import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.TypefaceSpan;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.galvidex.textfree.R;
import com.galvidex.textfree.activities.base.TFActivity;
import com.galvidex.textfree.ui.PButton;
import com.galvidex.textfree.ui.PTextView;

import core.AppActions;
import core.FacebookSyncManager;
import core.ViewStyler;

public class FBConnect extends TFActivity implements View.OnClickListener {

	private boolean syncFinished;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		initLayout();
		// initLayout runs before the manager's onCreate receives the saved state.
		FacebookSyncManager.getInstance().onCreate(this, savedInstanceState);
		AppActions.logEvent("FB Photo Sync", "User MOS",
				1);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		FacebookSyncManager.getInstance().onSaveInstanceState(outState);
	}

	@Override
	protected void onStart() {
		super.onStart();
		FacebookSyncManager.getInstance().onStart();
	}

	@Override
	protected void onStop() {
		super.onStop();
		FacebookSyncManager.getInstance().onStop();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		FacebookSyncManager.getInstance().onActivityResult(this, requestCode,
				resultCode, data);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_no_tks:
			returnToMain();
			break;
		case R.id.b_get_photos:
			FacebookSyncManager.getInstance().startSync(this);
			AppActions
					.logEvent("FB Photo Sync", "User FB Btn", 1);
			break;
		}

	}

	@Override
	public boolean onSuccessMessage(Message message) {
		switch (message.what) {
		// Toast text follows isSyncRunning: true shows facebook_sync_started, false shows
		// facebook_sync_running; the message then also goes to super.
		case 2130:
			if (FacebookSyncManager.getInstance().isSyncRunning()) {
				Toast.makeText(this, R.string.facebook_sync_started,
						Toast.LENGTH_LONG).show();
			} else {
				Toast.makeText(this, R.string.facebook_sync_running,
						Toast.LENGTH_LONG).show();
			}
			break;
		case 2133:
			// guard against this being handled twice
			if (syncFinished == false) {
				syncFinished = true;
				AppActions.logEvent("FB Photo Sync", "Sync Complete",
						1);
				returnToMain();
			}
			// Consumed whether or not it was already handled, so super never sees 2133.
			return true;
		default:
			break;
		}
		return super.onSuccessMessage(message);
	}

	/**
	 * Also rerun by onConfigurationChanged, which sets the content view again and rebinds both
	 * click listeners to the new views.
	 */
	public void initLayout() {
		setContentView(R.layout.fb_connect);
		final PButton button = (PButton) findViewById(R.id.b_get_photos);
		final PTextView tvNoThanks = (PTextView) findViewById(R.id.tv_no_tks);

		button.setOnClickListener(this);
		tvNoThanks.setOnClickListener(this);
		tvNoThanks.setSelected(false);
		ViewStyler.applyStyle(this);
		
		String photos = getString(R.string.photos_str);
		String fbText = getString(R.string.fb_string);
		TextView tvFbText = (TextView) findViewById(R.id.tv_fb_text);
		
		// The styled copy is photos plus a newline at 40dip in black; TextUtils.replace swaps each
		// occurrence of photos in fbText for it.
		Spannable spanned = new SpannableString(photos + "\n");
		spanned.setSpan(new AbsoluteSizeSpan(40, true), 0, spanned.length(), 0);
		spanned.setSpan(new ForegroundColorSpan(Color.BLACK), 0, spanned.length(), 0);
		spanned.setSpan(new TypefaceSpan("fonts/UniversLTStd-Roman.otf"), 0, spanned.length(), 0);
	
		
		tvFbText.setText(TextUtils.replace(fbText, new String[] { photos }, new Spannable[] { spanned }));
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
	    super.onConfigurationChanged(newConfig);
	    initLayout();
	}

	/**
	 * Shared by the no-thanks button, the back key and a finished sync.
	 */
	private void returnToMain() {
		AppActions.launchActivity(this, getLastUsedMainActivity());
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back returns to main, but the event still goes to super afterward.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			returnToMain();
		}

		return super.onKeyDown(keyCode, event);
	}
}
