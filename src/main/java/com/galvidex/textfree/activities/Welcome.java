/*
 * Entry screen shown before sign-in, with the app name formatted into two styled lines of text and
 * two buttons. The login and sign-up buttons each record an analytics event, open the matching
 * screen and finish this one. It also hides the action bar, consumes the search key and gives the
 * base class's logged-state and expired-number hooks empty bodies.
 */
package com.galvidex.textfree.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;

import com.galvidex.textfree.R;
import com.galvidex.textfree.activities.base.TFActivity;
import com.galvidex.textfree.ui.PTextView;

import util.Analytics;
import util.TypefaceManager;
import util.ViewUtils;

public class Welcome extends TFActivity implements View.OnClickListener {

	private Button loginButton;
	private Button signUpButton;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.welcome);

		PTextView welcomeToText = (PTextView) findViewById(R.id.welcome_screen_text_1);
		welcomeToText.setTypeface(TypefaceManager.getInstance().getTypeface(1));
		// The app name fills the placeholder of the welcome_to string resource.
		welcomeToText.setText(getString(R.string.welcome_to, getString(R.string.app_name)));
		
		PTextView tfVoiceText = (PTextView) findViewById(R.id.welcome_screen_text_2);
		tfVoiceText.setTypeface(TypefaceManager.getInstance().getTypeface());
		tfVoiceText.setText(getString(R.string.textfree_voice_talk_free_planet, getString(R.string.app_name)));

		loginButton = (Button) findViewById(R.id.login_button);
		loginButton.setOnClickListener(this);

		signUpButton = (Button) findViewById(R.id.sign_up_button);
		signUpButton.setOnClickListener(this);

		ViewUtils.adjustView(this, findViewById(R.id.iv_welcome));
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Recorded in onStart, so it counts each time the screen becomes visible, not only on
		// creation.
		Analytics.getInstance().trackScreen("Welcome Screen");
	}

	/**
	 * Empty body, so this screen does nothing when the base class calls this hook.
	 */
	@Override
	protected void handleExpiredPhoneNumber() {
	}

	@Override
	public void checkLoggedState() {
	}

    @Override
    protected void configureActionBar() {
        getSupportActionBar().hide();
    }

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.login_button:
			startLoginOrSignUp(true);
			break;
		case R.id.sign_up_button:
			startLoginOrSignUp(false);
			break;
		}

	}

	/**
	 * isLogIn chooses both the analytics labels and the target screen: true leads to Login, false
	 * to CreateAccount.
	 */
	private void startLoginOrSignUp(boolean isLogIn) {
		Intent loginSignupIntent;
		if (isLogIn) {
			Analytics.getInstance().trackEvent("Welcome Screen", "Login", "Login", true);
			loginSignupIntent = new Intent(this, Login.class);	
		} else {
			Analytics.getInstance().trackEvent("Welcome Screen", "Sign Up!", "SignUp!", true);
			loginSignupIntent = new Intent(this, CreateAccount.class);	
		}
		// If the target is already in the task, the activities above it are cleared and that
		// instance gets the intent rather than a new copy being created.
		loginSignupIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                | Intent.FLAG_ACTIVITY_SINGLE_TOP);
		startActivity(loginSignupIntent);
		// Finishing removes the welcome screen, so Back from the next screen does not return to
		// it.
		finish();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// if search pressed, do nothing
		if (keyCode == KeyEvent.KEYCODE_SEARCH) {
			// Returning true consumes the key so the system search does not open.
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

}
