/*
 * Runs the sign-up form: six text fields and a gender chooser are checked locally, a terms dialog
 * is shown unless the NOC flag is set, and then submitRegistration sends the requests. Sign-up has
 * two steps that share the UserProfile from FeatureFlags. With no account id, a
 * CreateAccountRequest goes out, and its success (1047) calls submitRegistration again, which
 * sends a RegistrationRequest once an account id exists. Success of that request (1016) marks the
 * user registered and opens AssignNumber. The create button is enabled only while every field is
 * filled and a gender is picked, and it is briefly disabled around each press.
 */
package com.galvidex.textfree.activities;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.provider.Settings;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.PasswordTransformationMethod;
import android.util.Patterns;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckedTextView;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.ScrollView;
import android.widget.TextView;

import com.galvidex.common.app.PingerApplication;
import com.galvidex.textfree.R;
import com.galvidex.textfree.activities.base.TFRegistrationActivity;
import com.galvidex.textfree.ui.GenderChooser;

import java.util.logging.Level;
import java.util.regex.Pattern;

import core.UsernameCache;
import core.CreateAccountRequest;
import core.RegistrationRequest;
import core.RetryManager;
import core.AppLogger2;
import core.EventBus;
import core.EmailHelper;
import core.SkuManager;
import core.FeatureFlags;
import com.galvidex.common.beans.UserProfile;
import core.ContactLookup;
import core.PollingManager;
import core.Analytics;
import core.ActiveCallTracker;
import core.AppUtils;

public class CreateAccount extends TFRegistrationActivity implements DialogInterface.OnClickListener,
		TextWatcher, View.OnClickListener, View.OnFocusChangeListener, View.OnTouchListener,
		TextView.OnEditorActionListener {

	private EditText usernameField;
	private EditText passwordField;
	private EditText firstNameField;
	private EditText lastNameField;
	private EditText emailField;
	private EditText ageField;
	private CheckedTextView showPasswordCheckbox;
	private Button createAccountButton;
	private ProgressDialog registeringDialog;
	private GenderChooser genderChooser;
	private RadioButton maleButton;
	private RadioButton femaleButton;
	private AlertDialog tosDialog;
	private AlertDialog errorDialog;
	/**
	 * Set on the first text change or male-radio click, so the "entered data" analytics fire once
	 * per screen instance.
	 */
	private boolean hasEnteredData;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// This flag is cleared only when registration succeeds (1016) or when back is pressed.
		ActiveCallTracker.getInstance().setRegistrationInProgress(true);

		setContentView(R.layout.create_account);
		// Subscribes to message 1047, whose success carries the CreateAccountRequest.Response
		// handled in onSuccessMessage.
		EventBus.getInstance().register(1047, this);

		usernameField = (EditText) findViewById(R.id.et_username);
		passwordField = (EditText) findViewById(R.id.et_password);
		// Forces the default typeface so the password field renders like the other fields.
		passwordField.setTypeface(Typeface.DEFAULT);
		firstNameField = (EditText) findViewById(R.id.et_first_name);
		lastNameField = (EditText) findViewById(R.id.et_last_name);
		emailField = (EditText) findViewById(R.id.et_email);
		ageField = (EditText) findViewById(R.id.et_age);
		showPasswordCheckbox = (CheckedTextView) findViewById(R.id.show_password_checkbox);
		genderChooser = (GenderChooser) findViewById(R.id.gender_chooser);
		genderChooser.setOnClickListener(this);
		genderChooser.setOnFocusChangeListener(this);
		maleButton = (RadioButton) findViewById(R.id.rb_gender_male);
		femaleButton = (RadioButton) findViewById(R.id.rb_gender_female);
		maleButton.setOnClickListener(this);
		femaleButton.setOnClickListener(this);

		createAccountButton = (Button) findViewById(R.id.button_create_account);
		createAccountButton.setOnClickListener(this);

		showPasswordCheckbox.setOnClickListener(this);

		usernameField.setOnEditorActionListener(this);
		passwordField.setOnEditorActionListener(this);
		firstNameField.setOnEditorActionListener(this);
		lastNameField.setOnEditorActionListener(this);
		emailField.setOnEditorActionListener(this);
		ageField.setOnEditorActionListener(this);

		usernameField.setOnFocusChangeListener(this);
		passwordField.setOnFocusChangeListener(this);
		firstNameField.setOnFocusChangeListener(this);
		lastNameField.setOnFocusChangeListener(this);
		emailField.setOnFocusChangeListener(this);
		ageField.setOnFocusChangeListener(this);

		Pattern emailPattern = Patterns.EMAIL_ADDRESS;
		// Prefills the email with the first account name that matches the email pattern. Google
		// accounts are tried first, and all accounts only when there is no Google account; if no
		// name matches, the field stays empty.
		Account[] accounts = AccountManager.get(this).getAccountsByType("com.google");
		Account[] candidateAccounts = accounts;
		int accountCount = accounts.length;

		if (accountCount == 0) {
			candidateAccounts = AccountManager.get(this).getAccounts();
		}

		for (Account account : candidateAccounts) {
			if (emailPattern.matcher(account.name).matches()) {
				emailField.setText(account.name);
				break;
			}
		}

		// Watchers are attached after the email prefill, so that setText is not counted as user
		// input in onTextChanged.
		usernameField.addTextChangedListener(this);
		passwordField.addTextChangedListener(this);
		firstNameField.addTextChangedListener(this);
		lastNameField.addTextChangedListener(this);
		emailField.addTextChangedListener(this);
		ageField.addTextChangedListener(this);

		// The root layout, the scroll view and each input all feed onTouch, which hides the
		// keyboard when a touch lands outside the inputs.
		View registrationTopLevel = findViewById(R.id.registration);
		registrationTopLevel.setOnClickListener(this);
		registrationTopLevel.setOnFocusChangeListener(this);
		registrationTopLevel.setOnTouchListener(this);

		((ScrollView) findViewById(R.id.scroll_view)).setOnTouchListener(this);
		usernameField.setOnTouchListener(this);
		passwordField.setOnTouchListener(this);
		firstNameField.setOnTouchListener(this);
		lastNameField.setOnTouchListener(this);
		emailField.setOnTouchListener(this);
		ageField.setOnTouchListener(this);
		genderChooser.setOnTouchListener(this);

		ActiveCallTracker.getInstance().setLoggedIn(false);
	}

	@Override
	protected void onStart() {
		super.onStart();
		//set the state
		getWindow().setSoftInputMode( WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN );

		// The timed event is closed in onDestroy under the same name.
		Analytics.getInstance().startTimedEvent("REG1c: On Create Account Screen", true);
	}
	
	@Override
    protected void onDestroy() {
	   super.onDestroy();
	   
       Analytics.getInstance().endTimedEvent("REG1c: On Create Account Screen", true);
    }

	/**
	 * Overridden with an empty body, so no logged-state check runs on this screen.
	 */
	@Override
	public void checkLoggedState() {

	}

	@Override
	public void onClick(View v) {
		InputMethodManager inputManager = (InputMethodManager
		        ) getSystemService(INPUT_METHOD_SERVICE);

		switch (v.getId()) {

			// The terms text view is given this string resource id as its view id, so a tap on its
			// clickable link arrives here and opens the agreement in a browser.
			case R.string.registration_dialog_confirmation_link:
				Intent i = new Intent(android.content.Intent.ACTION_VIEW);
		
				i.setData(Uri.parse("http://www.company.example/eula"));
				startActivity(i);
				break;
	
			case R.id.show_password_checkbox:
				// The checkbox is toggled by hand. A null transformation shows plain text, and the
				// password transformation masks it again.
				showPasswordCheckbox.toggle();
	
				if (showPasswordCheckbox.isChecked()) {
					passwordField.setTransformationMethod(null);
				} else {
					passwordField.setTransformationMethod(
                            PasswordTransformationMethod.getInstance());
				}
	
				break;
		
			case R.id.button_create_account:
				// Disabled at once to stop double taps. It is re-enabled when validation fails, by
				// the delayed 7001 message, or when a dialog button is pressed.
				setCreateButtonEnabled(false);
	
				if (validateForm()) {
					Analytics.getInstance().logEvent("REG3b: Confirm Account Success");
					AppUtils.trackEvent("Registration Revised",
							"Successful Confirm Account",
							1);
					
					//the TOS dialog is skipped when the NOC flag is set
					boolean isNOC = ActiveCallTracker.getInstance().isNoc();
					if (isNOC) {
						submitRegistration();
					} else {
						//construct TOS
						StringBuilder tosConfirmationMessage = new StringBuilder("");	
						// Only NON_SYM and SYM add an opening paragraph; for any other type the
						// message starts with the line breaks.
						switch (SkuManager.getInstance().getSkuType()) {
							case NON_SYM:
								tosConfirmationMessage.append(
		    				            getString(R.string.registration_dialog_confirmation_part1,
		    				                    getString(R.string.brand_name)));
								break;
							case SYM:
								tosConfirmationMessage.append(
						                getString(R.string.emergency_calling_message));
								break;
							default:
								break;
						}
						
						// The message is HTML: paragraphs are joined with <br><br> and parsed by
						// Html.fromHtml below.
						tosConfirmationMessage.append("<br><br>")
						                      .append(getString(
	                                                R.string.registration_dialog_confirmation_part2,
	                                                getString(R.string.brand_name)))
	                                          .append("<br><br>")
	                                          .append(getString(
	                                                R.string
	                                                .registration_dialog_confirmation_part3));
						                      
						
		    			final String confirmLinkText = getString(
		    			        R.string.registration_dialog_confirmation_link);
		
		    			// prepare the alert box
		    			TextView confirmView = new TextView(this);
		    			confirmView.setPadding(AppUtils.dpToPx(15), AppUtils.dpToPx(7),
		    			        AppUtils.dpToPx(10), AppUtils.dpToPx(9));
		    			// Below API 14 the text is wrapped in a white font tag; newer versions
		    			// keep the TextView's default colour.
		    			if (Build.VERSION.SDK_INT < 14) {
		                    confirmView.setText(Html.fromHtml("<font color = \"#FFFFFF\"> "
		                            + tosConfirmationMessage
		                            + ".</font>"));
		    			} else {
		    			    confirmView.setText(Html.fromHtml(tosConfirmationMessage.toString()));
		    			}
		    			
		                confirmView.setId(R.string.registration_dialog_confirmation_link);
		                // Makes the text clickable from the first occurrence of the link text to
		                // the end, with this activity as the click listener.
		                AppUtils.makeClickable(confirmView, confirmView.getText(),
		                        confirmView.getText().toString().indexOf(confirmLinkText),
		                        confirmView.length(), this, false);
		    			// Both buttons route to onClick(DialogInterface, int), which compares the
		    			// dialog against tosDialog to decide what to do.
		    			tosDialog = new AlertDialog.Builder(this)
		    			    .setTitle(R.string.registration_dialog_confirmation_title)
		    			    .setPositiveButton(R.string.button_accept, this)
		    	            .setNegativeButton(R.string.button_decline, this)
		    	            .create();
		    		    	
		    		    tosDialog.setView(confirmView);
		    		    tosDialog.show();
		
		    		    Analytics.getInstance().logEvent("REG4: TOS shown");
					}
					
					//finished validation
	                sendEmptyMessage(7001, 500L);
				} else {
					setCreateButtonEnabled(true);
				}
				break;
	
			case R.id.rb_gender_male:
				if (!hasEnteredData) {
					AppUtils.trackEvent("Registration Revised",
							"Entered data",
							1);
					hasEnteredData = true;
				}
				maleButton.setSelected(true);
				// Picking a gender can complete the form, so the button state is recomputed.
				createAccountButton.setEnabled(isFormComplete());
				inputManager.hideSoftInputFromWindow(maleButton.getWindowToken(), 0);
				break;
	
			case R.id.rb_gender_female:
				femaleButton.setSelected(true);
				createAccountButton.setEnabled(isFormComplete());
				inputManager.hideSoftInputFromWindow(maleButton.getWindowToken(), 0);
				break;
		}
	}

	/**
	 * The button is enabled only when enable is true and isFormComplete holds; for example, enable
	 * true with an empty age field still leaves it disabled. Sound effects follow enable alone.
	 */
	private void setCreateButtonEnabled(boolean enable) {
		createAccountButton.setSoundEffectsEnabled(enable);
		createAccountButton.setEnabled(isFormComplete() && enable);
	}
	
	@Override
    public boolean onMessage(Message message) {
	    // Only 7001 is acted on here, and every message, 7001 included, is still passed to the
	    // base class.
	    switch (message.what) {
	        case 7001:
	            setCreateButtonEnabled(true);
	    }
	    return super.onMessage(message);
	}
	
	@Override
	protected Dialog onCreateDialog(int id) {
		switch (id) {
			case 1:
				// Dialog id 1 is the progress dialog; its reference is kept so showProgress can
				// check whether it is showing.
				registeringDialog = AppUtils.createProgressDialog(this, getString(R.string.registering), false);
				return registeringDialog;
		}
		return super.onCreateDialog(id);
	}

	@Override
	public boolean onSuccessMessage(Message message) {
		switch (message.what) {
			case 1047: 
				CreateAccountRequest.Response ackResp =
				(CreateAccountRequest.Response) message.obj;

				// A returned email is passed to EmailHelper.checkEmail with true before the
				// registration step starts.
				if (ackResp.getEmail() != null) {
					EmailHelper.getInstance().checkEmail(ackResp.getEmail(), true);
				}
				
				AppUtils.trackEvent("Registration",
	                    "Created Account", 1);
				
				// Second step: submitRegistration runs again and takes the registration branch if
				// the shared profile now has an account id.
				submitRegistration();
				return true;
			
			case 1016: {
				showProgress(false);
				
				ContactLookup.put("key_new_user", true);
				
				ActiveCallTracker.getInstance().setRegistered(true);
				ActiveCallTracker.getInstance().setLoggedOut(false);
				ActiveCallTracker.getInstance().setNewUser(true);
				ActiveCallTracker.getInstance().setShowTips(true);
				ActiveCallTracker.getInstance().setFirstRun(true);
				
				final UserProfile regResp =
                        FeatureFlags.getInstance().getUserProfile();
				
				// Polling interval and timeout are copied from the shared profile before moving
				// on.
				PollingManager.setPollingInterval(regResp.getPollingInterval());
				PollingManager.setPollingTimeout(regResp.getPollingTimeout());
				
				ActiveCallTracker.getInstance().setRegistrationInProgress(false);
				Intent intent = new Intent(this, AssignNumber.class);
				// The extra tells AssignNumber that it was opened from registration.
				intent.putExtra("started_from_registration", true);
				startActivity(intent);

				return true;
			}
		}
		return super.onSuccessMessage(message);
	}
	
	/**
	 * Shows or hides dialog id 1, checking isShowing first so a visible dialog is not shown twice
	 * and a hidden one is not dismissed.
	 */
	protected void showProgress(boolean show) {
		if (show) {
			if (registeringDialog == null || !registeringDialog.isShowing()) {
				showDialog(1);
			}
		} else {
			if (registeringDialog != null && registeringDialog.isShowing()) {
				dismissDialog(1);
			}
		}
	}

	@Override
    protected void showNetworkErrorAlert(Message msg) {
		// Only the two request codes are handled; for any other code no alert is shown here,
		// because super is not called for them.
		switch (msg.what) {
	        case 1016:
	        case 1047:
                // The first failure with retrying enabled is retried automatically. A repeat
                // failure, or any failure with retrying off, hides progress, shows the base alert
                // and resets the retry record, so a later failure can auto-retry again.
                if (RetryManager.getInstance().isRetryEnabled() &&
                        !super.hasAutoRetried(msg.what)) {
                    super.autoRetry(msg.what);
                } else { 
                    showProgress(false);
                    super.showNetworkErrorAlert(msg);
                    if (RetryManager.getInstance().isRetryEnabled()) {
                        super.resetAutoRetry(msg.what);
                    }
                }
                break;
		}
	}
	
	@Override
	protected CharSequence getNetworkErrorButtonText() {
	    // With retrying enabled the alert button reads "try again", and doOnNetworkErrorClick
	    // resends the request.
	    if (RetryManager.getInstance().isRetryEnabled()) {
            return getString(R.string.button_try_again);
	    } else {
            return super.getNetworkErrorButtonText();
	    }
	}
	
	/**
	 * Retries the failed request when retrying is enabled.
	 */
	@Override
	public void doOnNetworkErrorClick(Message msg) {
	    // Both retry hooks end in submitRegistration, which chooses create or register from the
	    // profile's account id.
	    if (RetryManager.getInstance().isRetryEnabled()) {
            switch (msg.what) {
                case 1047:
                    onRetryCreateAccount();
                    break;
                case 1016:
                    onRetryRegistration();
                    break;
            }
	    }
	}
	
	@Override
	protected void onRetryCreateAccount() {
		submitRegistration();
	}
	
	@Override
	protected void onRetryRegistration() {
		submitRegistration();
	}

	@Override
	public boolean onErrorMessage(Message message) {
		switch (message.what) {
		case 1016:
			// Only arg1 of -6 is handled; other values fall through to the base class.
			switch (message.arg1) {
			case -6:
				restoreAfterError();

				String errorMsg;
				switch (message.arg2) {
				// Codes 115 and 116 both show the username-taken error, focus the username field
				// and clear UsernameCache.
				case 115:
				case 116:
					errorMsg = getString(R.string.error_username_taken);
					focusField(usernameField);
					UsernameCache.getInstance().clear();
					break;	
				case 118:
					errorMsg = getString(R.string.error_invalid_email);
					focusField(emailField);
					break;
					
				default:					
					// Any other code shows message.obj as text. If it is null, nothing is shown
					// here and the base class handles the message.
					errorMsg = (String) message.obj;
					break;
				}

				if (errorMsg != null) {
					AppUtils.showError(this, errorMsg);
					return true;
				}
				break;
			}
			break;

		case 1047:
			switch (message.arg1) {					
			case -6:
				restoreAfterError();

				switch (message.arg2) {
	                case 101:
	                    // Code 101 is only logged; the message still reaches super.onErrorMessage.
	                    AppLogger2.getLogger().log(Level.SEVERE, "101 code returned by the server!");
	                    break;
	                case 106:
	                    // Try Again resubmits through onClick(DialogInterface, int), which matches
	                    // this dialog against errorDialog; Cancel only re-enables the button.
	                    errorDialog = new AlertDialog.Builder(this)
	                    	.setPositiveButton(R.string.button_try_again, this)
	                        .setNegativeButton(R.string.cancel, this)
	                        .create();
	                    	
	                    errorDialog.setMessage(getString(R.string.error_registration_general_error));
	                    errorDialog.show();
	                    return true;
				}
				break;
			}
			break;
		}

		return super.onErrorMessage(message);
	}
	
	/**
	 * Clears the pending state so the user can edit the form and send again.
	 */
	private void restoreAfterError() {
	    setCreateButtonEnabled(true);
		showProgress(false);
	}

	private void submitRegistration() {
		// Progress is shown before either request, and it is hidden on 1016 success or on a
		// handled error.
		showProgress(true);
		
		final UserProfile userProfile = FeatureFlags.getInstance().getUserProfile();
		
		final String username = AppUtils.getFieldText(usernameField);
		final String password = AppUtils.getFieldText(passwordField);
		final String firstName = AppUtils.getFieldText(firstNameField);
		final String lastName = AppUtils.getFieldText(lastNameField);
		final String email = AppUtils.getFieldText(emailField);
		final String age = AppUtils.getFieldText(ageField);
		
		//without an account id the account is created first, otherwise it is registered
		if (userProfile.getAccountId() == null) {
	        userProfile.setFirstName(firstName);
	        userProfile.setLastName(lastName);
	        userProfile.setEmail(email);
	        // Integer.parseInt throws NumberFormatException if the age text is not a whole number
	        // within int range.
	        userProfile.setAge(Integer.parseInt(age));
	        userProfile.setGender(genderChooser.getGender());
	        userProfile.setCountryCode("US"); //2-letter country code
		
			// A new random 10-character value is made on every create attempt, so a retry sends a
			// different one.
			final String pdid = AppUtils.randomString(10);									
			final String aid = Settings.Secure.getString(PingerApplication.getInstance().getContentResolver(), 
					Settings.Secure.ANDROID_ID);
								
			// The request sends the names, a fixed "US" country and ANDROID_ID; email, age and
			// gender are only stored in the profile.
			new CreateAccountRequest(pdid, 
			        ActiveCallTracker.getInstance().getDeviceModel(),	
			        ActiveCallTracker.getInstance().getOsVersion(),	
			        ActiveCallTracker.getInstance().getCarrierName(),
			        firstName, lastName, "US", aid).send();  //2-letter country code
		} else {
		    String tfEmail = email;
		    // The email is sent only if EmailHelper.checkEmail(email, false) accepts it; otherwise
		    // registration goes without one.
		    if (!EmailHelper.getInstance().checkEmail(email, false)) {
		        tfEmail = null;
		    }
			RegistrationRequest request = new RegistrationRequest(username, password, tfEmail);
			request.send();
		}
	}

	/**
	 * Checks run in a fixed order and stop at the first failure: username, password, username
	 * equal to password, first name, last name, email, age, gender. A failure sets errorLabel and
	 * records it to analytics, and most failures focus the field. The method returns true only
	 * when no label was set. For example, with username "bob" and password "bob", if the password
	 * check passes, the equality branch clears the password and the method returns false.
	 */
	protected boolean validateForm() {
	    Analytics.getInstance().logEvent("REG3a: Presses Confirm Account");
	    String errorMsg = null;
	    
		errorMsg = validateUsername(AppUtils.getFieldText(usernameField));
		String errorLabel = null;

        // Verification for username which can fail for different reasons
        if (!TextUtils.isEmpty(errorMsg)) {
            focusField(usernameField);
            errorLabel = "Invalid Username";
            Analytics.getInstance().putEventParam("REG3c: Confirm Account Failure",
                    "status",
                    errorMsg);
        } else if (!AppUtils.isValidPassword(this, AppUtils.getFieldText(passwordField), true, null)) { // Verification for password
	        errorLabel = "Invalid Password";
            Analytics.getInstance().putEventParam("REG3c: Confirm Account Failure",
                    "status",
                    "Invalid Password");
            // Clearing the password fires onTextChanged, which disables the create button until a
            // new password is typed.
            clearPasswordField();  
	    } else if (AppUtils.getFieldText(usernameField)
	                    .equals(AppUtils.getFieldText(passwordField))) {
	        AppUtils.showErrorResource(this, R.string.error_username_must_differ_password);
	        errorLabel = "Invalid Password";
	        Analytics.getInstance().putEventParam("REG3c: Confirm Account Failure",
	                "status",
	                "Password Same As Username");
	        clearPasswordField();
	    } else if (!AppUtils.isValidName(this, AppUtils.getFieldText(firstNameField), true, true, null)) { // Verification for first name
            errorLabel = "Invalid First Name";
            Analytics.getInstance().putEventParam("REG3c: Confirm Account Failure",
                    "status",
                    "Invalid First Name");
            focusField(firstNameField);
	    } else if (!AppUtils.isValidName(this, AppUtils.getFieldText(lastNameField), true, true, null)) { // Verification for last name
            errorLabel = "Invalid Last Name";
            Analytics.getInstance().putEventParam("REG3c: Confirm Account Failure",
                    "status",
                    "Invalid Last Name");
            focusField(lastNameField);
	    } else if (!AppUtils.isValidEmail(this, AppUtils.getFieldText(emailField), true, null)) { // Verification for email
            errorLabel = "Invalid Email";
            
            Analytics.getInstance().putEventParam("REG3c: Confirm Account Failure",
                    "status",
                    "Invalid Email");
            focusField(emailField);
	    } else if (!AppUtils.isValidAge(this, AppUtils.getFieldText(ageField), true, null)) { // Verification for age
            errorLabel = "Invalid Age";
            Analytics.getInstance().putEventParam("REG3c: Confirm Account Failure",
                    "status",
                    "Invalid Age");
            focusField(ageField);
	    } else if (!genderChooser.isGenderSelected()) { //Verification for gender
	        errorLabel = "No Gender Selected";
            Analytics.getInstance().putEventParam("REG3c: Confirm Account Failure",
                    "status",
                    "No Gender Selected");
	        AppUtils.showErrorResource(this,
					R.string.error_missing_gender);
			genderChooser.requestFocus();
	    }
		
		// One failure event is sent per rejected press, carrying the status parameter set above.
		if (!TextUtils.isEmpty(errorLabel)) {
		    AppUtils.trackEvent("Confirm Account Error", errorLabel,
		            1);
		    
		    Analytics.getInstance().sendEvent("REG3c: Confirm Account Failure");
		}
	    
		return TextUtils.isEmpty(errorLabel);
	}

	/**
	 * Checks only that each field is non-empty and that a gender is chosen; content rules are
	 * applied in validateForm.
	 */
	private boolean isFormComplete() {
		return !(TextUtils.isEmpty(usernameField.getText())
				|| TextUtils.isEmpty(passwordField.getText())
				|| TextUtils.isEmpty(firstNameField.getText())
				|| TextUtils.isEmpty(lastNameField.getText())
				|| TextUtils.isEmpty(emailField.getText())
				|| TextUtils.isEmpty(ageField.getText())
				|| !genderChooser.isGenderSelected());
	}

	/**
	 * Shows the error for the first failing rule and returns its label, or returns null. Length
	 * must be 3 to 12: "ab" returns "Username Too Short", and a 13-letter name returns "Username
	 * Too Long". The bad-character check runs last.
	 */
	private String validateUsername(String username) {
		// returns a label of the validation failure, or null when the username is valid
		if (AppUtils.isFieldEmpty(usernameField)) {
			AppUtils.showErrorResource(this,
					R.string.error_missing_username);
			return "Username Missing";
		} else if (!AppUtils.startsWithLetter(username)) {
			AppUtils.showErrorResource(this,
					R.string.error_username_must_start_with_letter);
			return "Username Not Starting With Letter";
		} else if (username.length() < 3) {
			AppUtils.showErrorResource(this,
					R.string.error_username_too_short);
			return "Username Too Short";
		} else if (username.length() > 12) {
			AppUtils.showErrorResource(this,
					R.string.error_username_too_long);
			return "Username Too Long";
		} else if (username.contains(" ")) {
			AppUtils.showErrorResource(this,
					R.string.error_username_contains_spaces);
			return "Username Contains Spaces";
		} else {
			String badChar = AppUtils.findBadCharacter(username);
			if (badChar != null) {
				AppUtils.showError(this, String.format(
						getString(R.string.error_username_contains_bad_chars),
						badChar));
				return "Username Contains Bad Characters";
			}
		}
		
		return null;
	}
	
	private void clearPasswordField(){
		passwordField.setText("");
		focusField(passwordField);
	}

	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		// Acts on the field's configured IME option, set in onFocusChange, not on actionId. Next
		// from age hides the keyboard and moves focus to the gender chooser; Next from email moves
		// to age. Returning false leaves other fields to the system.
		if (EditorInfo.IME_ACTION_NEXT == v.getImeOptions()) {
			if (v.getId() == ageField.getId()) {
				ageField.clearFocus();
				InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(genderChooser.getWindowToken(), 0);
				genderChooser.requestFocus();
				return true;
			} else if (v.getId() == emailField.getId()) {
	            ageField.requestFocus();
	            return true;
			}
		}

		return false;
    }

	/**
	 * Use Done on the last field left to fill, Next otherwise.
	 */
	@Override
	public void onFocusChange(View v, boolean focus) {
		// Counts filled fields, and counts the focused field as filled when it is empty, since it
		// is the one about to be filled. Example: five fields filled and age focused and empty
		// gives 6, so with a gender selected, age shows Done. With two fields empty the count is
		// at most 5, so the focused field shows Next.
		if (v instanceof TextView && focus) {
			int nonEmptyFields = 0;

			if (!TextUtils.isEmpty(usernameField.getText())) {
				nonEmptyFields++;
			}

			if (!TextUtils.isEmpty(passwordField.getText())) {
				nonEmptyFields++;
			}

			if (!TextUtils.isEmpty(firstNameField.getText())) {
				nonEmptyFields++;
			}

			if (!TextUtils.isEmpty(lastNameField.getText())) {
				nonEmptyFields++;
			}

			if (!TextUtils.isEmpty(emailField.getText())) {
				nonEmptyFields++;
			}

			if (!TextUtils.isEmpty(ageField.getText())) {
				nonEmptyFields++;
			}

			TextView textView = (TextView) v;
			if (TextUtils.isEmpty(textView.getText())) {
				nonEmptyFields++;
			}

			if (nonEmptyFields == 6 && genderChooser.isGenderSelected()) {
				textView.setImeOptions(EditorInfo.IME_ACTION_DONE);
			} else {
				textView.setImeOptions(EditorInfo.IME_ACTION_NEXT);
			}
		}
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
	    // Any button, Decline included, re-enables the create button (still subject to
	    // isFormComplete) and closes the dialog; only the positive button sends anything.
	    setCreateButtonEnabled(true);
        
	    dialog.dismiss();
	    
		switch (which) {
			case DialogInterface.BUTTON_POSITIVE: {
				if (dialog == tosDialog) {
					AppUtils.trackEvent("Registration Revised",
							"Accept TOS",
					        1);
					
					Analytics.getInstance().logEvent("REG5: TOS accepted");
					// Acceptance of the terms is stored before the request goes out.
					ActiveCallTracker.getInstance().setTosAccepted(true);
					submitRegistration();
				} else if (dialog == errorDialog) {
					submitRegistration();
				}
				break;
			}
		}	
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// the search key is swallowed on this screen
		if (keyCode == KeyEvent.KEYCODE_SEARCH) {
			// Returning true consumes the search key.
			return true;
		}
		
		return super.onKeyDown(keyCode, event);
	}
	
	@Override
	public void onBackPressed() {
	    // Back returns to Welcome, reusing an instance already on the stack through CLEAR_TOP and
	    // SINGLE_TOP, and clears the registration-in-progress flag; super.onBackPressed is not
	    // called.
	    Intent iNewAcc = new Intent(this, Welcome.class);
	    iNewAcc.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
	    AppUtils.launchActivity(this, iNewAcc);
	    ActiveCallTracker.getInstance().setRegistrationInProgress(false);
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Touches on anything other than the listed inputs hide the keyboard of the focused view.
		// Returning false never consumes the event, so scrolling and clicks still work.
		if (v.getId() != R.id.et_username && v.getId() != R.id.et_password 
				&& v.getId() != R.id.et_first_name 
				&& v.getId() != R.id.et_last_name
				&& v.getId() != R.id.et_email 
				&& v.getId() != R.id.et_age
				&& v.getId() != R.id.gender_chooser) {
			View currentFocus = getWindow().getCurrentFocus();
			if (currentFocus != null) {
				InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(
						currentFocus.getWindowToken(), 0);
			}
		}
		return false;
	}
	
	private void focusField(EditText field) {
		field.requestFocus();
		Editable text = field.getText();
		// Puts the cursor after the existing text.
		field.setSelection(text.length());
		InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		// toggleSoftInput flips the keyboard's current state rather than setting it.
		imm.toggleSoftInput(0, InputMethodManager.HIDE_IMPLICIT_ONLY);
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		// The first text change logs REG2, posts 6001 to the EventBus and records analytics once.
		if (!hasEnteredData) {
		    Analytics.getInstance().logEvent("REG2: Starts entering data into the Create Account Screen");
		    EventBus.getInstance().post(6001);
		    
			AppUtils.trackEvent("Registration Revised",
					"Entered data", 1);
			hasEnteredData = true;
		}

		// Every edit recomputes the button state from isFormComplete.
		createAccountButton.setEnabled(isFormComplete());
	}

	@Override
	public void afterTextChanged(Editable s) {

	}
}
