/*
 * Shows and edits the signed-in user's account: profile picture, read-only username and phone
 * number, first and last name, email, and a password change. Fields are filled from the shared
 * UserProfile held by FeatureFlags. The values just loaded are kept as a baseline, so each
 * keystroke enables the update button only when a field differs from it or both password fields
 * are filled. Pressing update validates input, sends a password request and/or a profile update,
 * and opens a progress dialog that the message callbacks later dismiss. Results come back as
 * messages sorted by what, arg1 and arg2 into onMessage, onSuccessMessage and onErrorMessage,
 * which refresh fields or show dialogs.
 */
package com.galvidex.textfree.activities;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.PasswordTransformationMethod;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckedTextView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.galvidex.textfree.R;
import com.galvidex.textfree.activities.base.PhotoPickerActivity;
import com.galvidex.textfree.ui.PTextView;
import com.galvidex.textfree.volley.PingerNetworkImageView;

import java.io.File;

import core.ChangePasswordRequest;
import core.ForgotPasswordRequest;
import com.galvidex.common.beans.UserProfile;
import core.ValidationDialogListener;
import core.UploadProfilePictureRequest;
import core.FacebookManager;
import core.PollingManager;
import core.Analytics;
import core.AlertDialogFragment;
import core.AppUtils;
import debug.Assertions;
import core.BuildFlags;
import core.FeatureFlags;

/**
 * One instance serves as the listener for every view and dialog on the screen, so each callback
 * tells its sources apart by view id or by dialog reference.
 */
public class AccountInfo extends PhotoPickerActivity implements DialogInterface.OnDismissListener, Handler.Callback, TextWatcher, View.OnClickListener, View.OnFocusChangeListener, View.OnTouchListener, TextView.OnEditorActionListener, ValidationDialogListener {

	private PTextView forgotPassword;
	private EditText firstName;
	private EditText lastName;
	private EditText email;
	private TextView username;
	private TextView phoneNumberText;
	private EditText oldPassword;
	private EditText newPassword;
	private CheckedTextView showPasswordCheckbox;

	private Button updateButton;
	private LinearLayout accountInfoLayout;

	/**
	 * Dialog references are kept only so onDismiss can tell by identity which dialog closed.
	 */
	private AlertDialog passwordSentDialog;
	private ProgressDialog progressDialog;
	private AlertDialog passwordDialog;
	private AlertDialog nameDialog;
	private AlertDialog emailDialog;

	/**
	 * Baseline captured right after the fields are filled; the is...Changed checks compare current
	 * text against these values.
	 */
	private String originalFirstName;
	private String originalLastName;
	private String originalEmail;
	/**
	 * Set when an email change passes validation, then read and cleared on success message 1020,
	 * so the verify-email notice appears once per change.
	 */
	private String pendingEmail;

	private PingerNetworkImageView contactPicture;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Android requires window features to be requested before any content is set, so this
		// comes before setContentView.
		requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.account_info_layout);
		// FacebookManager is handed each lifecycle step this screen forwards: create, save state,
		// start, stop and activity results.
		FacebookManager.getInstance().onCreate(this, savedInstanceState);

		setSupportProgressBarIndeterminateVisibility(false);

		initViews();
	}

	private void initViews() {
		contactPicture = (PingerNetworkImageView) findViewById(R.id.iv_contact_picture);
		username = (TextView) findViewById(R.id.tv_username);
		phoneNumberText = (TextView) findViewById(R.id.tv_phone_number);
		oldPassword = (EditText) findViewById(R.id.et_old_password);
		newPassword = (EditText) findViewById(R.id.et_new_password);
		forgotPassword = (PTextView) findViewById(R.id.tv_forgot_password);
		showPasswordCheckbox = (CheckedTextView) findViewById(R.id.show_password_checkbox);
		firstName = (EditText) findViewById(R.id.et_first_name);
		lastName = (EditText) findViewById(R.id.et_last_name);
		email = (EditText) findViewById(R.id.et_email);
		updateButton = (Button) findViewById(R.id.button_update_account);

		// Also called again after a reset or a dismiss, so the link setup is repeated each time
		// the link is re-enabled.
		setupForgotPassword();
		showPasswordCheckbox.setOnClickListener(this);
		contactPicture.setOnClickListener(this);

		updateButton.setOnClickListener(this);

		oldPassword.setOnEditorActionListener(this);
		newPassword.setOnEditorActionListener(this);
		firstName.setOnEditorActionListener(this);
		lastName.setOnEditorActionListener(this);
		email.setOnEditorActionListener(this);

		oldPassword.setOnFocusChangeListener(this);
		newPassword.setOnFocusChangeListener(this);
		firstName.setOnFocusChangeListener(this);
		lastName.setOnFocusChangeListener(this);
		email.setOnFocusChangeListener(this);

		oldPassword.setOnTouchListener(this);
		newPassword.setOnTouchListener(this);
		firstName.setOnTouchListener(this);
		lastName.setOnTouchListener(this);
		email.setOnTouchListener(this);

		// Each edit runs onTextChanged, which recomputes whether the update button is enabled.
		oldPassword.addTextChangedListener(this);
		newPassword.addTextChangedListener(this);
		firstName.addTextChangedListener(this);
		lastName.addTextChangedListener(this);
		email.addTextChangedListener(this);

		ScrollView scrollView = (ScrollView) findViewById(R.id.scroll_view);
		// Touches on the scroll view and the layout reach onTouch, which hides the keyboard for
		// any view that is not one of the five fields.
		scrollView.setOnTouchListener(this);

		accountInfoLayout = (LinearLayout) findViewById(R.id.account_info);
		accountInfoLayout.setOnClickListener(this);
		accountInfoLayout.setOnFocusChangeListener(this);
		accountInfoLayout.setOnTouchListener(this);
		// Moves focus to the layout rather than to a text field.
		accountInfoLayout.requestFocus();

		UserProfile up = FeatureFlags.getInstance().getUserProfile();
		populateFields(up);

		// Must run after populateFields; in the reverse order the baseline would hold the empty
		// fields, and any loaded name would count as a change.
		saveOriginalValues();
	}

	private void saveOriginalValues() {
		originalFirstName = AppUtils.getText(firstName);
		originalLastName = AppUtils.getText(lastName);
		originalEmail = AppUtils.getText(email);
	}

	@Override
	protected void configureActionBar() {
		super.configureActionBar();

		getSupportActionBar().setTitle(getString(R.string.account_info_title));
	}

	@Override
	protected int getContactPictureId() {
		return R.id.iv_contact_picture;
	}

	@Override
	protected int getChooseMenuItemId() {
		return R.id.menu_item_choose_picture;
	}

	@Override
	protected int getTakePictureMenuItemId() {
		return R.id.menu_item_take_picture;
	}

	@Override
	protected int getPictureMenuId() {
		return R.menu.menu_profile_picture;
	}

	@Override
	protected void onImageFileSelected(String path) {
		// An empty path only shows a toast. Otherwise the upload is sent, and the local file is
		// shown at once through a file URI without waiting for the upload.
		if (!TextUtils.isEmpty(path)) {
			new UploadProfilePictureRequest(path).send();
			loadProfilePicture(Uri.fromFile(new File(path)).toString());
		} else {
			Toast.makeText(this, getString(R.string.invalid_image_for_profile), Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * Called at start and again after several success messages, so it overwrites whatever the user
	 * has typed in the name fields.
	 */
	private void populateFields(UserProfile up) {
		loadProfilePicture(up.getPictureUrl());

		// Phone formatting runs off the UI thread, and FetchPhoneNumberTask.onPostExecute writes
		// the result into phoneNumberText.
		AppUtils.executeTask(new FetchPhoneNumberTask(up.getPhoneNumber()));

		if (AppUtils.shouldShowPhoneNumber(up.getUsername())) {
			username.setText(AppUtils.formatPhoneNumber(up.getPhoneNumber()));
		} else {
			username.setText(up.getUsername());
		}

		firstName.setText(up.getFirstName());
		lastName.setText(up.getLastName());
		// An empty email leaves the field's text untouched, and the hint then shows the pending
		// string instead of the normal email hint.
		if (!TextUtils.isEmpty(up.getEmail())) {
			email.setText(up.getEmail());
		}
		email.setHint(!TextUtils.isEmpty(up.getEmail()) ? getString(R.string.register_email_hint) : getString(R.string.email_pending));
	}

	private void loadProfilePicture(String uri) {
		contactPicture.setMaxSize(AppUtils.dpToPx(100), AppUtils.dpToPx(100));
		contactPicture.setDefaultImageResId(R.drawable.default_picture_big);
		contactPicture.setErrorImageResId(R.drawable.default_picture_big);
		// Keeps the current image on screen while a new URL loads, so a refresh does not flash the
		// default picture.
		contactPicture.setPreserveOldPictureWhileLoading(true);
		contactPicture.setImageUrl(uri);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		FacebookManager.getInstance().onSaveInstanceState(outState);
	}

	@Override
	protected void onStart() {
		super.onStart();
		FacebookManager.getInstance().onStart();
	}

	@Override
	protected void onStop() {
		super.onStop();
		FacebookManager.getInstance().onStop();
	}

	@Override
	protected void homeButtonPressed() {
		super.homeButtonPressed();
		hideKeyboard();
	}

	@Override
	public boolean onMessage(Message msg) {
		// Handles these codes whether they succeeded or failed; super is still called afterwards,
		// so the success and error handlers below also run.
		switch (msg.what) {
			case 1017:
				setSupportProgressBarIndeterminateVisibility(false);
				setForgotPasswordEnabled(true);
				setupForgotPassword();
				break;
			case 1020:
			// Either code closes the progress dialog opened by the update button, whichever
			// request answers.
			case 1041:
				dismissProgressDialog();
		}

		return super.onMessage(msg);
	}

	private void clearPasswordFields() {
		newPassword.setText("");
		oldPassword.setText("");
	}

	@Override
	public boolean onSuccessMessage(Message msg) {
		switch (msg.what) {
			case 1006:
			case 2083:
				populateFields(FeatureFlags.getInstance().getUserProfile());
				break;
			case 1017:
				passwordSentDialog = AppUtils.showAlertDialog(this, R.string.notification_password_sent);
				passwordSentDialog.setOnDismissListener(this);
				break;
			case 1020:
				// pendingEmail is null when the save did not include an email change, and then no
				// verification dialog is shown.
				if (pendingEmail != null) {
					String message = String.format(getString(R.string.verify_email), pendingEmail);
					pendingEmail = null;
					AppUtils.showMessageDialog(this, message);
				}
				// The baseline is reset after repopulating, so the just-saved values no longer
				// count as unsaved changes.
				populateFields(FeatureFlags.getInstance().getUserProfile());
				saveOriginalValues();
				updateButton.setEnabled(hasUnsavedChanges());
				break;
			case 1041:
				// The password fields are emptied so hasUnsavedChanges no longer counts the old
				// input.
				clearPasswordFields();
				AppUtils.showAlertDialog(this, R.string.you_have_changed_your_password);
				break;
			case 2078:
				Analytics.getInstance().trackEvent("Account Info", "Clicks", "FB > Success", true);
				populateFields(FeatureFlags.getInstance().getUserProfile());
				break;
			case 2130:
				// msg.obj has three cases: null shows a toast and fetches profile pictures;
				// Boolean true starts a sync, or reports one already running when startSync
				// returns false; false does nothing.
				Object userInitiated = msg.obj;
				if (userInitiated != null) {
					if ((Boolean) userInitiated) {
						if (FacebookManager.getInstance().startSync()) {
							Toast.makeText(this, R.string.facebook_sync_started, Toast.LENGTH_LONG).show();
						} else {
							Toast.makeText(this, R.string.facebook_sync_running, Toast.LENGTH_LONG).show();
						}
					}
				} else {
					Toast.makeText(this, R.string.facebook_getting_pictures, Toast.LENGTH_LONG).show();
					FacebookManager.getInstance().fetchProfilePictures();
				}
				break;
			case 2123:
				String confirmTitle = getString(R.string.number_verified_title);
				String confirmMessage = getString(R.string.number_verified_body, getString(R.string.brand_name));
				AppUtils.showAlertDialogWithTitle(this, confirmMessage, confirmTitle);
				break;
		}

		return super.onSuccessMessage(msg);
	}

	@Override
	public boolean onErrorMessage(Message msg) {
		switch (msg.what) {
			case 1017:
				// Only arg1 -6 with arg2 120 shows a message here; every other error code for 1017
				// is left to the superclass.
				switch (msg.arg1) {
					case -6:
						switch (msg.arg2) {
							case 120:
								AppUtils.showMessageDialog(this, getString(R.string.error_forgot_password_no_email));
								break;
						}
						break;
				}
				break;
			case 1041:
				switch (msg.arg1) {
					case -6:
						switch (msg.arg2) {
							case 119:
								// The fields are cleared before the dialog appears, so the user
								// has to retype both passwords.
								clearPasswordFields();
								AppUtils.showAlertDialog(this, R.string.error_incorrect_password);
								break;
						}
						break;
				}
				break;
		}
		return super.onErrorMessage(msg);
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		// The Facebook picture option needs the network; without it an error dialog is shown, and
		// either way the item counts as handled.
		if (item.getItemId() == R.id.menu_item_use_facebook) {
			PollingManager.trackEvent("Profile Picture > FB");
			if (!AppUtils.isNetworkAvailable()) {
				AlertDialogFragment.show(getSupportFragmentManager(), AlertDialogFragment.createDialogData(getString(R.string.error_no_network), null), null);
			} else {
				FacebookManager.getInstance().login(this);
			}
			return true;
		} else {
			return super.onContextItemSelected(item);
		}
	}

	@Override
	public void onClick(View v) {
		// super runs first so the base class sees every click, including the contact picture.
		super.onClick(v);
		UserProfile up;
		switch (v.getId()) {
			case R.id.tv_forgot_password:
				if (!AppUtils.isNetworkAvailable()) {
					AlertDialogFragment.show(getSupportFragmentManager(), AlertDialogFragment.createDialogData(getString(R.string.error_no_network), null), null);
					return;
				}
				// The link is disabled while the request is in flight, so repeated taps send only
				// one request; onMessage or dismissing the sent dialog enables it again.
				if (forgotPassword.isEnabled()) {
					setForgotPasswordEnabled(false);
					setSupportProgressBarIndeterminateVisibility(true);
					new ForgotPasswordRequest(FeatureFlags.getInstance().getUserProfile().getUsername()).send();
				}
				break;
			case R.id.show_password_checkbox:
				// CheckedTextView does not toggle itself on click. A null transformation shows the
				// passwords as plain text.
				showPasswordCheckbox.toggle();
				if (showPasswordCheckbox.isChecked()) {
					oldPassword.setTransformationMethod(null);
					newPassword.setTransformationMethod(null);
				} else {
					oldPassword.setTransformationMethod(PasswordTransformationMethod.getInstance());
					newPassword.setTransformationMethod(PasswordTransformationMethod.getInstance());
				}
				break;
			case R.id.button_update_account:
				boolean hasItemsToUpdate = false;
				// A password change starts only when both fields are non-empty and each passes
				// validation; either check failing skips it.
				if (hasPasswordInput()) {
					String oldPassword = AppUtils.getText(this.oldPassword);
					if (AppUtils.validatePassword(this, oldPassword, true, this)) {
						String newPassword = AppUtils.getText(this.newPassword);
						if (AppUtils.validatePassword(this, newPassword, true, this)) {
							hasItemsToUpdate = true;
							new ChangePasswordRequest(oldPassword, newPassword).send();
						}
					}
				}
				up = FeatureFlags.getInstance().getUserProfile();

				boolean hasNameChange = false;
				// Both names are validated together and are written to the profile only if both
				// pass, so a half-valid edit changes neither.
				if (isFirstNameChanged() || isLastNameChanged()) {

					String tempFirstName = AppUtils.getText(firstName);
					String tempLastName = AppUtils.getText(lastName);

					if (AppUtils.validateName(this, tempFirstName, true, true, this) && AppUtils.validateName(this, tempLastName, true, true, this)) {
						up.setFirstName(tempFirstName);
						up.setLastName(tempLastName);
						hasNameChange = true;
					}
				}

				if (isEmailChanged()) {
					String tempEmail = AppUtils.getText(email);
					if (AppUtils.validateEmail(this, tempEmail, true, this)) {
						up.setEmail(tempEmail);
						pendingEmail = tempEmail;
						// An email change reuses hasNameChange, so it travels in the same profile
						// update as a name change.
						hasNameChange = true;
					}
				}

				// The progress dialog opens for either kind of request; the profile update is sent
				// only for a name or email change.
				if (hasNameChange || hasItemsToUpdate) {
					showProgressDialog();
					if (hasNameChange) {
						FeatureFlags.getInstance().updateUserProfile(true);
					}
				}
				break;
		}
	}

	@Override
	public void onDialogShown(AlertDialog dialog, ValidationDialogListener.DialogType dialogType) {
		switch (dialogType) {
			case name:
				nameDialog = dialog;
				nameDialog.setOnDismissListener(this);
				break;
			case password:
				passwordDialog = dialog;
				passwordDialog.setOnDismissListener(this);
				break;
			case email:
				emailDialog = dialog;
				emailDialog.setOnDismissListener(this);
				break;
			default:
				break;
		}
	}

	protected void showProgressDialog() {
		progressDialog = new ProgressDialog(this);
		progressDialog.setMessage(getString(R.string.msg_submitting));
		progressDialog.show();
	}

	/**
	 * Nulls the field after dismissing, so a second call (for example when both result codes
	 * arrive) does nothing.
	 */
	protected void dismissProgressDialog() {
		if (progressDialog != null) {
			progressDialog.dismiss();
			progressDialog = null;
		}
	}

	/**
	 * Both fields must be filled; one filled field alone neither enables the button nor triggers a
	 * change.
	 */
	private boolean hasPasswordInput() {
		return !TextUtils.isEmpty(AppUtils.getText(oldPassword)) && !TextUtils.isEmpty(AppUtils.getText(newPassword));
	}

	/**
	 * An empty field is not treated as a change, so clearing a name never enables the update; a
	 * null baseline also gives false.
	 */
	private boolean isFirstNameChanged() {
		String newName = AppUtils.getText(firstName);
		if (originalFirstName != null) {
			return !TextUtils.isEmpty(newName) && !originalFirstName.equals(newName);
		}
		return false;
	}

	private boolean isLastNameChanged() {
		String newName = AppUtils.getText(lastName);
		if (originalLastName != null) {
			return !TextUtils.isEmpty(newName) && !originalLastName.equals(newName);
		}
		return false;
	}

	/**
	 * The pending string is excluded as well, so that text in the field is never taken for a new
	 * address.
	 */
	private boolean isEmailChanged() {
		String newEmail = AppUtils.getText(email);
		if (originalEmail != null) {
			return !TextUtils.isEmpty(newEmail) && !originalEmail.equals(newEmail) && !getString(R.string.email_pending).equals(newEmail);
		}
		return false;
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		// The sent dialog re-enables the forgot-password link; the validation dialogs only drop
		// their stored reference.
		if (dialog == passwordSentDialog) {
			setForgotPasswordEnabled(true);
			setupForgotPassword();
		} else if (dialog == passwordDialog) {
			passwordDialog = null;
		} else if (dialog == nameDialog) {
			nameDialog = null;
		} else if (dialog == emailDialog) {
			emailDialog = null;
		}
	}

	protected void setForgotPasswordEnabled(boolean enabled) {
		forgotPassword.setEnabled(enabled);
	}

	private void setupForgotPassword() {
		AppUtils.setupLink(forgotPassword, this);
	}

	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		// 5 is EditorInfo.IME_ACTION_NEXT, the value onFocusChange sets. Next on last name moves
		// to email; Next on email hides the keyboard and moves focus toward the update button.
		// Other fields return false and get the default behaviour.
		if (5 == v.getImeOptions()) {
			if (v.getId() == email.getId()) {
				email.clearFocus();
				hideKeyboard();
				updateButton.requestFocus();
				return true;
			} else if (v.getId() == lastName.getId()) {
				email.requestFocus();
				return true;
			}
		}
		return false;
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		// The focused field counts as filled if it is still empty, because the user is about to
		// fill it. Example: both passwords and both names filled and focus on an empty email gives
		// 4 + 1 = 5, so email gets Done.
		if (v instanceof TextView && hasFocus) {
			int numFilled = 0;
			if (!TextUtils.isEmpty(oldPassword.getText()))
				numFilled++;
			if (!TextUtils.isEmpty(newPassword.getText()))
				numFilled++;
			if (!TextUtils.isEmpty(firstName.getText()))
				numFilled++;
			if (!TextUtils.isEmpty(lastName.getText()))
				numFilled++;
			if (!TextUtils.isEmpty(email.getText()))
				numFilled++;

			TextView tv = (TextView) v;
			if (TextUtils.isEmpty(tv.getText())) {
				numFilled++;
			}

			// "Done" once this field completes the form, "Next" otherwise
			if (numFilled == 5) {
				tv.setImeOptions(EditorInfo.IME_ACTION_DONE);
			} else {
				tv.setImeOptions(EditorInfo.IME_ACTION_NEXT);
			}
		}
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Returns false, so the touch still reaches the view's normal handling after the keyboard
		// is hidden.
		int id = v.getId();
		if (id != R.id.et_old_password && id != R.id.et_new_password && id != R.id.et_first_name && id != R.id.et_last_name && id != R.id.et_email) {
			hideKeyboard();
		}

		return false;
	}

	private void hideKeyboard() {
		// Uses the update button's window token, which covers the whole window, then moves focus
		// back to the layout.
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(updateButton.getWindowToken(), 0);
		accountInfoLayout.requestFocus();
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		// Runs on every character in any of the five fields.
		updateButton.setEnabled(hasUnsavedChanges());
	}

	@Override
	public void afterTextChanged(Editable s) {
	}

	/**
	 * True if either a password change is entered or a name or email differs from the baseline.
	 */
	private boolean hasUnsavedChanges() {
		return hasPasswordInput() || isFirstNameChanged() || isLastNameChanged() || isEmailChanged();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// FacebookManager gets first claim on the result and returns early when it consumes it.
		if (FacebookManager.getInstance().onActivityResult(this, requestCode, resultCode, data)) {
			return;
		}

	}

	/**
	 * Formats the number in the background, and its result is written to the screen only if the
	 * activity is not finishing.
	 */
	class FetchPhoneNumberTask extends AsyncTask<Void, Void, String> {

		private String phoneNumber;

		public FetchPhoneNumberTask(String phoneNumber) {
			this.phoneNumber = phoneNumber;
		}

		@Override
		protected String doInBackground(Void... params) {
			return AppUtils.formatPhoneNumberForDisplay(phoneNumber);
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			Assertions.assertTrue(BuildFlags.DEBUG && !TextUtils.isEmpty(result), " Phone number is empty !");
			// Skips writing to the view when the screen is already closing.
			if (AccountInfo.this != null && !AccountInfo.this.isFinishing()) {
				phoneNumberText.setText(result);
			}
		}
	}

}
