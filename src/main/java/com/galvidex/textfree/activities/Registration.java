/*
 * Collects sign-up details on a form page, checks them locally, then shows a terms page in a
 * ViewSwitcher, and accepting the terms submits a username, password and email request. The result
 * comes back through the message callbacks under code 1016. On success, gender and age are stored
 * on the profile, the profile is saved, Inbox and ZipCode are opened, and the activity finishes
 * with result 3. On an error with arg1 -6, the form is shown again with an alert. The focus
 * listener switches each field's keyboard action between Next and Done, and the editor-action
 * handler reads that setting to decide when to advance.
 */
package com.galvidex.textfree.activities;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.galvidex.common.app.PingerService;
import com.galvidex.common.net.requests.account.UsernameAndPassword;
import com.galvidex.common.util.Helper;
import com.galvidex.common.util.IOHelper;
import com.galvidex.textfree.R;
import com.galvidex.textfree.activities.base.TFActivity;
import com.galvidex.textfree.app.TFService;
import com.galvidex.textfree.beans.TFProfile;
import com.galvidex.textfree.util.PingerLogoHelper;

import java.io.IOException;
import java.io.InputStream;

public class Registration extends TFActivity implements View.OnClickListener, TextView.OnEditorActionListener, View.OnFocusChangeListener{
	
	/**
	 * These five inputs are the ones onFocusChange counts against EDIT_TEXTS_COUNT; etAge's text
	 * is later parsed into the profile age.
	 */
	private EditText etUsername, etPassword, etRepeatPassword, etEmail, etAge;
	private RadioButton rbMale, rbFemale;
	/**
	 * This is non-null while a registration request is outstanding, so register() can refuse a
	 * second submit; closeRegisteringDialog() sets it back to null.
	 */
	private ProgressDialog pdRegistering;
	private ViewSwitcher switcher;
	
	private static final int MINIMUM_AGE = 13;
	private static final int EDIT_TEXTS_COUNT = 5;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		switcher = new ViewSwitcher(this);
		
		View regV = View.inflate(this, R.layout.registration, null);
		// The form is added first, so it is the page shown at start.
		switcher.addView(regV);
		
		View tacV = View.inflate(this, R.layout.tac, null);
		// The terms page is the second child and is reached with showNext().
		switcher.addView(tacV);
		
		// This must come before the findViewById calls below, which search the window content and
		// so find views in both switcher children.
		setContentView(switcher);
		
		etUsername = (EditText) findViewById(R.id.et_username);
		etPassword = (EditText) findViewById(R.id.et_password);
		etRepeatPassword = (EditText) findViewById(R.id.et_repeat_password);
		etEmail = (EditText) findViewById(R.id.et_email);
		etAge= (EditText) findViewById(R.id.et_age);
		
		rbMale = (RadioButton) findViewById(R.id.rb_gender_male);
		rbFemale = (RadioButton) findViewById(R.id.rb_gender_female);
		
		TextView tC = (TextView) findViewById(R.id.tac_content);
		// The terms text is loaded once, from a raw resource, through readTC().
		tC.setText(readTC());
		
		Button bDone = (Button)findViewById(R.id.button_done);
		Button bAccept = (Button)findViewById(R.id.button_accept);
		Button bCancel = (Button)findViewById(R.id.button_cancel);
		
		bDone.setOnClickListener(this);
		bAccept.setOnClickListener(this);
		bCancel.setOnClickListener(this);
		
		etUsername.setOnEditorActionListener(this);
		etPassword.setOnEditorActionListener(this);
		etRepeatPassword.setOnEditorActionListener(this);
		etEmail.setOnEditorActionListener(this);
		etAge.setOnEditorActionListener(this);
		
		etUsername.setOnFocusChangeListener(this);
		etPassword.setOnFocusChangeListener(this);
		etRepeatPassword.setOnFocusChangeListener(this);
		etEmail.setOnFocusChangeListener(this);
		etAge.setOnFocusChangeListener(this);
		
		TextView tvLoginLink = (TextView) findViewById(R.id.tv_login_link);
		// Makes the login label clickable from offset 25 to its end, with this activity passed in;
		// clicks on that id are handled in onClick.
		Helper.makeLink(tvLoginLink, tvLoginLink.getText().toString(), 25, tvLoginLink.getText().toString().length(), this, true);
		
		PingerLogoHelper.initPingerLogoHandler(this);
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Keeps the soft keyboard hidden when the activity comes to the front.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.button_done:
			// Only a fully valid form advances to the terms page; on failure, isValid has already
			// shown its own alert.
			if (isValid()){
				InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(switcher.getWindowToken(), 0);
				switcher.showNext();
			}
			break;
		case R.id.tv_login_link:
			Intent intent = new Intent(this, Login.class);
			// The Login launch carries the started_from_registration flag, and result 3 is set
			// before this screen finishes.
			intent.putExtra("started_from_registration", true);
			startActivity(intent);
			setResult(3);
			finish();
			break;
		case R.id.button_cancel:
			// Cancel on the terms page returns to the form without submitting anything.
			switcher.showPrevious();
			break;
		case R.id.button_accept:
			register();
			break;
		default:
			break;
		}
	}
	
	@Override
	public boolean onMessage(Message msg) {	
		switch (msg.what) {
		// The registration reply arrives under 1016; the dialog is closed here, and the message
		// still goes to the base class, which then calls the success or error handlers.
		case 1016:
			closeRegisteringDialog();
			break;
		}
		return super.onMessage(msg);
	}
	
	@Override
	public boolean onSuccessMessage(Message msg) {
		boolean handled = false;
		switch (msg.what) {
		case 1016:			
			TFProfile profile = TFService.getTFInstance().getProfile();
			// Male maps to 1 and anything else to 2; isValid requires one of the radios to be
			// checked before the terms page can be reached.
			if (rbMale.isChecked()) {
				profile.setGender(1);
			} else {
				profile.setGender(2);
			}
			// isValid has already required this text to be non-empty and at least MINIMUM_AGE.
			profile.setAge(Integer.parseInt(Helper.getFieldContent(etAge)));
			TFService.getTFInstance().saveProfile(true);
			
			// Inbox is started before ZipCode, so ZipCode opens on top of it, and finishing
			// removes this screen.
			Intent intent = new Intent(this, Inbox.class);
			startActivity(intent);
			
			intent = new Intent(this, ZipCode.class);
			startActivity(intent);
			
			setResult(3);
			finish();
			handled = true;
			break;
		}
		
		return handled ? handled : super.onSuccessMessage(msg);
	}
	
	@Override
	public boolean onErrorMessage(Message msg) {
		switch (msg.what) {
		case 1016:
			// Goes back from the terms page to the form so the user can fix fields.
			switcher.showPrevious();
			switch (msg.arg1) {
			// Only arg1 -6 gets a custom alert here; other codes fall through to the base handler.
			case -6:
				String message;
				switch (msg.arg2) {
				// arg2 118 picks the invalid-email text and focuses email, 116 picks the
				// username-taken text and focuses username, and any other value shows the text
				// carried in msg.obj.
				case 118:
					message = getString(R.string.error_invalid_email);
					etEmail.requestFocus();
					break;
				case 116:
					message = getString(R.string.username_taken);
					etUsername.requestFocus();
					break;
				default:
					message = (String)msg.obj;
					break;
				}
				
				Helper.showAlert(this, (String)message, getString(R.string.title_error));
				return true;
			}
			break;
		}
		return super.onErrorMessage(msg);
	}
	
	/**
	 * Shows a non-cancelable progress dialog and submits the request; while pdRegistering is set,
	 * repeated Accept taps do nothing.
	 */
	private void register() {
		if (pdRegistering == null) {
			pdRegistering = new ProgressDialog(this);
			pdRegistering.setMessage(getString(R.string.registering));
			pdRegistering.setCancelable(false);
			pdRegistering.show();
			
			// When the stored profile's user id is flagged dirty, the service is reset with false
			// before the new request goes out.
			if (PingerService.getInstance().getProfile().isUserIdDirty()) {
				PingerService.getInstance().reset(false);
			}
			
			// Only username, password and email are sent; gender and age are written to the
			// profile after the success reply.
			UsernameAndPassword uapRequest = new UsernameAndPassword(etUsername.getText().toString(), etPassword.getText().toString(), etEmail.getText().toString());
			uapRequest.submit();
		}
	}
	
	/**
	 * Checks run in a fixed order and stop at the first failure, so only one alert appears. For
	 * example, "abc" against "abc12" reports a mismatch, not a short password, because the match
	 * check comes first. Password failures clear both password fields.
	 */
	protected boolean isValid() {
		if (!checkUsernameText(Helper.getFieldContent(etUsername))) {
			etUsername.requestFocus();
			return false;
		}
		if (Helper.getFieldContent(etPassword).length() == 0) {
			Helper.showAlert(this, R.string.error_missing_password);
			etPassword.requestFocus();
			return false;
		}
		
		if (!Helper.getFieldContent(etPassword).equals(Helper.getFieldContent(etRepeatPassword))) {
			Helper.showAlert(this, R.string.password_dont_match);
			resetPasswordFields();
			return false;
		}
		
		// A password needs at least 6 characters, so "abc12" (5) is rejected and "abc123" passes
		// this step.
		if (Helper.getFieldContent(etPassword).length() < 6) {
			Helper.showAlert(this, R.string.error_password_too_short);
			resetPasswordFields();		
			return false;
		}
		
		if (Helper.getFieldContent(etPassword).contains(" ")) {
			Helper.showAlert(this, R.string.error_password_contains_space);
			resetPasswordFields();
			return false;
		}
		
		if (!Helper.isEmailValid(Helper.getFieldContent(etEmail))) {
			Helper.showAlert(this, R.string.error_invalid_email);
			etEmail.requestFocus();
			return false;
		}
		
		if (Helper.getFieldContent(etUsername).equals(Helper.getFieldContent(etPassword))) {
			Helper.showAlert(this, R.string.username_must_differ_password);
			resetPasswordFields();
			return false;
		}
		
		// Gender has no field to focus, so only the alert is shown.
		if (!rbMale.isChecked() && !rbFemale.isChecked()) {
			Helper.showAlert(this, R.string.error_missing_gender);
			return false;
		}
		
		if (TextUtils.isEmpty(Helper.getFieldContent(etAge))) {
			Helper.showAlert(this, R.string.error_age_missing);
			etAge.requestFocus();
			return false;
		}
		
		// An age of 12 is rejected and 13 passes.
		if (Integer.parseInt(etAge.getText().toString()) < MINIMUM_AGE) {
			Helper.showAlert(this, R.string.error_age_too_small);
			etAge.requestFocus();
			return false;
		}
		
		return true;
	}
	
	/**
	 * Both password fields are cleared so they must be retyped together, and focus moves to the
	 * first one.
	 */
	private void resetPasswordFields() {
		etPassword.setText("");
		etRepeatPassword.setText("");
		etPassword.requestFocus();
	}

	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		// Done advances only while the form page is shown and onFocusChange has set this field to
		// Done, and even then only if the form is valid.
		if (switcher.getCurrentView().getId() == R.id.registration && v.getImeOptions() == EditorInfo.IME_ACTION_DONE) {
			if (isValid()) {
				switcher.showNext();
			}
		}
		// "Next" on the age field wraps around to the username field
		if (EditorInfo.IME_ACTION_NEXT == actionId) {
			if (v.getId() == etAge.getId()) {
				etUsername.requestFocus();
				return true;
			}
		}
		// Returning false lets the system run its default handling for the action.
		return false;
	}
	
	/**
	 * Does nothing when no dialog is showing; resetting the field to null allows register() to
	 * submit again.
	 */
	protected void closeRegisteringDialog() {
		if (pdRegistering != null) {
			pdRegistering.dismiss();
			pdRegistering = null;
		}
	}
	
	/**
	 * Checks run in order, and the first failure shows an alert and returns false: empty, not
	 * starting with a letter, shorter than 3 or longer than 12, containing a space, then any
	 * illegal character. For example, "ab" fails as too short and a 13-character name fails as too
	 * long.
	 */
	private boolean checkUsernameText(String username) {
		if (Helper.isEmpty(etUsername)) {
			Helper.showAlert(this, R.string.error_missing_username);
			return false;
		}
		
		if (!Helper.usernameStartsWithLetter(username)) {
			Helper.showAlert(this, R.string.label_name_starts_with_number);
			return false;
		}
		
		if (username.length() < 3) {
			Helper.showAlert(this, R.string.label_name_too_short);
			return false;
		}
		
		if (username.length() > 12) {
			Helper.showAlert(this, R.string.label_name_too_long);
			return false;
		}
		
		if (username.contains(" ")) {
			Helper.showAlert(this, R.string.label_name_contains_spaces);
			return false;
		}
		
		// returns the first illegal character, or null if there is none
		String illegalChar = Helper.usernameIsValid(username);
		if (illegalChar != null) {
			Helper.showAlert(this, String.format(getString(R.string.label_name_contains_bad_chars), illegalChar));
			return false;
		}
		
		return true;
	}
	
	private String readTC() {
		InputStream in = getResources().openRawResource(R.raw.tac);
		try {
			byte[] bytes = IOHelper.readFully(in);
			// The bytes are decoded with the platform default charset, and an IOException becomes
			// an unchecked exception thrown out of onCreate.
			String tc = new String(bytes);
			in.close();
			return tc;
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
	}
	
	@Override
    public boolean onKeyDown(
    		int keyCode, 
    		KeyEvent event) {
		
		boolean handled = false;
		
		// Back on the terms page returns to the form instead of running the default back handling.
		if (keyCode == KeyEvent.KEYCODE_BACK && switcher.getCurrentView().getId() == R.id.tac) {
			switcher.showPrevious();
			handled = true;
		}
		
		return handled ? handled : super.onKeyDown(keyCode, event);
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		if (v instanceof TextView && hasFocus) {
			// Offer "Done" when the focused field is the only one left to fill
			int count = 0;
			if (!TextUtils.isEmpty(etUsername.getText())) {
				count++;
			}
			if (!TextUtils.isEmpty(etPassword.getText())) {
				count++;
			}
			if (!TextUtils.isEmpty(etRepeatPassword.getText())) {
				count++;
			}
			if (!TextUtils.isEmpty(etEmail.getText())) {
				count++;
			}
			if (!TextUtils.isEmpty(etAge.getText())) {
				count++;
			}
			// With username, password, repeat and email filled and an empty age focused, the count
			// is 4 + 1 = 5, giving Done. If repeat is also empty, it is 3 + 1 = 4, giving Next.
			// With all five filled, the count is also 5.
			if (TextUtils.isEmpty(((TextView)v).getText())) {
				count++;
			}
			
			if (count == EDIT_TEXTS_COUNT) {
				((TextView)v).setImeOptions(EditorInfo.IME_ACTION_DONE);
			} else {
				((TextView)v).setImeOptions(EditorInfo.IME_ACTION_NEXT);
			}
		}
	}
}
