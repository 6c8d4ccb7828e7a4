/*
 * Runs a Facebook login screen and returns the profile's gender and minimum age to the caller as
 * result extras. A button click starts the SDK login when online, or marks the login pending and
 * shows a no-network dialog when offline. A successful login fetches the profile through
 * FacebookSession. handleProfile turns profile JSON into the result intent, clears the in-progress
 * preference, logs out of Facebook and finishes. The loginRequested and callbackManager fields
 * carry state between the click, the SDK callbacks and onActivityResult.
 */
package com.galvidex.textfree.call.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.view.View;
import android.widget.TextView;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.facebook.login.widget.LoginButton;
import com.galvidex.common.store.Preferences;
import com.galvidex.textfree.R;
import com.galvidex.textfree.call.activities.base.TFActivity;

import java.util.Collections;
import java.util.logging.Level;

import com.debug.AppLog;
import o.ProfileCallback;
import o.FacebookSession;
import o.DialogHelper;
import com.galvidex.textfree.call.util.helpers.AppUtils;
import debug.BuildConfigFlags;
import debug.Preconditions;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handles the facebook login and returns the gender and minimum age of the profile to the caller.
 */
public class FacebookLoginActivity extends TFActivity implements View.OnClickListener {

	private CallbackManager callbackManager = null;

	/**
	 * Set on each button click and cleared only in handleProfile after both gender and age parse.
	 * onError uses it to show the dialog only for a login the user started.
	 */
	private boolean loginRequested;
	private FacebookCallback<LoginResult> loginCallback = new LoginCallback();
	private TextView supportText;
	private LoginButton loginButton;

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.facebook_login_layout);
		initViews();

		loginButton.setReadPermissions(FacebookSession.READ_PERMISSIONS);
		loginButton.setOnClickListener(this);

		// Cleared only in handleProfile, so a cancel or error leaves it set.
		Preferences.facebookPrefs.setLoginInProgress(true);
	}

	private void initViews() {
		supportText = (TextView) findViewById(R.id.support_text);
		loginButton = (LoginButton) findViewById(R.id.facebook_login_button);

		final String learnMore = getString(R.string.learn_more);
		@SuppressWarnings("deprecation") final Spanned text = Html.fromHtml(getString(R.string.can_t_create_new_account));
		supportText.setText(text);
		// The link runs from the first occurrence of the learn-more string to the end of the text.
		// For example, "Can't sign up? Learn more" with "Learn more" gives the range 15 to 25.
		AppUtils.linkifier.link(supportText, supportText.getText(), supportText.getText().toString().indexOf(learnMore),
								supportText.length(), this, false);
	}

	@Override
	public void onClick(final View v) {
		switch (v.getId()) {
			case R.id.support_text:
				AppUtils.navigator.open(this, getString(R.string.learn_more_link));
				break;

			case R.id.facebook_login_button:
				// Set before the connectivity check, so the offline path also counts as a
				// requested login.
				loginRequested = true;
				if (AppUtils.Connectivity.isConnected()) {
					startFacebookLogin();
				} else {
					setLoginPending();
					showNoNetworkDialog();
				}
				break;
			default:
				break;
		}
	}

	@Override
	public void checkLoggedState() {
		// the logged state is not checked on this screen
	}

	/**
	 * Starts the Facebook login process.
	 * 
	 */
	private void startFacebookLogin() {
		// This is the only place callbackManager is assigned, so onActivityResult skips it until a
		// login has been started.
		callbackManager = CallbackManager.Factory.create();
		// Each start makes a new CallbackManager and registers the same loginCallback on the
		// LoginManager singleton.
		LoginManager.getInstance().registerCallback(callbackManager, loginCallback);
		LoginManager.getInstance().logInWithReadPermissions(this, Collections.singleton("public_profile"));
	}

	private void setLoginPending() {
		// Writes the preference only when it is not already pending.
		if (!Preferences.loginState.isPending()) {
			Preferences.loginState.setPending(true);
		}
	}

	private void showNoNetworkDialog() {
		DialogHelper.show(getSupportFragmentManager(), DialogHelper.noNetworkDialog.create(AppUtils.Connectivity.isConnected()), "tag_no_network_connection");
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent i) {
		if (callbackManager != null) {
			// Hands the result to the Facebook SDK before super so the login callbacks run.
			callbackManager.onActivityResult(requestCode, resultCode, i);
		}
		super.onActivityResult(requestCode, resultCode, i);
	}

	/**
	 * Facebook Login Callback
	 * 
	 * 
	 */
	public class LoginCallback implements FacebookCallback<LoginResult> {

		private LoginCallback() {
		}

		@Override
		public void onSuccess(LoginResult loginResult) {
			handleLoginResult(loginResult);
		}

		public void handleLoginResult(LoginResult loginResult) {
			FacebookSession.getInstance().fetchProfile(loginResult.getAccessToken(), new ProfileCallback(this));
		}

		@Override
		public void onCancel() {
			// A cancel only logs; the pending and in-progress preferences stay unchanged.
			AppLog.getLogger().log(Level.INFO, "Facebook login canceled!");

		}

		@Override
		public void onError(FacebookException error) {
			if (!AppUtils.Connectivity.isConnected() && loginRequested) {
				showNoNetworkDialog();
			}

			setLoginPending();
			AppLog.getLogger().log(Level.SEVERE, error.toString());
		}
	}

	private void handleProfile(JSONObject profile) {
		// -1 means not received and keeps the matching extra out of the result.
		int minAge = -1;
		int gender = -1;
		final Intent intent = new Intent();
		try {
			final JSONObject ageJson = profile.getJSONObject("age_range");
			// getString throws if "gender" is missing, so minAge is never read and stays -1 even
			// when age_range is present.
			final String genderString = profile.getString("gender");

			// Matching ignores case, so "Male" gives 1 and "FEMALE" gives 2. Any other value
			// leaves gender at -1.
			if (genderString.toLowerCase().equals("male")) {
				gender = 1;
			} else if (genderString.toLowerCase().equals("female")) {
				gender = 2;
			}

			minAge = ageJson.getInt("min");
			loginRequested = false;
		} catch (final JSONException e) {
			setLoginPending();
			AppLog.getLogger().log(Level.SEVERE, e.getMessage());
		}

		// Runs on both the success and the failure path, so the login is always marked pending
		// here.
		setLoginPending();

		Preconditions.verify(BuildConfigFlags.DEBUG && gender > -1, "GENDER can not be empty from facebook");
		Preconditions.verify(BuildConfigFlags.DEBUG && minAge > -1, "MIN AGE can not be empty from facebook");

		// A missing value leaves out the extra entirely instead of sending -1.
		if (gender > -1) {
			intent.putExtra("gender", gender);
		} else {
			AppLog.getLogger().log(Level.SEVERE, "GENDER not received from facebook");
		}
		if (minAge > -1) {
			intent.putExtra("age", minAge);
		} else {
			AppLog.getLogger().log(Level.SEVERE, "AGE not received from facebook");
		}

		// The Facebook session is logged out once the two values are taken.
		Preferences.facebookPrefs.setLoginInProgress(false);
		FacebookSession.getInstance().logout();

		// Returns RESULT_OK even when neither extra was added.
		setResult(Activity.RESULT_OK, intent);
		finish();
	}
}
