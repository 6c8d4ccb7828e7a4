/*
 * Runs a sign-up form that collects a username, password, first and last name, email and gender.
 * setupViews binds the fields and registers this fragment as their listener. It also prefills the
 * email from a device account and adds the fields to the base class's required and focusable
 * lists. Tapping the create-account view runs validateForm, which stops at the first failing
 * field, and then proceedWithRegistration. performRegistration sends CreateAccountRequest while
 * the profile has no account id, and RegisterUsernameRequest once it has one. The success and
 * error handlers for message code 1016 either open the number-assignment screen or mark the field
 * the server rejected.
 */
package com.galvidex.textfree.call.fragments;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;
import android.content.Intent;
import android.os.Message;
import android.provider.Settings;
import android.text.InputType;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.galvidex.analytics.base.Analytics;
import com.galvidex.common.app.ContextProvider;
import com.galvidex.common.controller.ActivityTarget;
import com.galvidex.common.net.requests.CreateAccountRequest;
import com.galvidex.common.net.requests.account.RegisterUsernameRequest;
import com.galvidex.common.store.Preferences;
import com.galvidex.pingerrestrequest.core.RestRequestManager;
import com.galvidex.textfree.R;
import com.galvidex.textfree.call.activities.base.BaseNumberActivity;
import com.galvidex.textfree.call.analytics.AnalyticsProviders;
import com.galvidex.textfree.call.ui.FormValidationEditText;
import com.galvidex.textfree.call.util.RegistrationState;
import com.galvidex.textfree.call.util.helpers.AppUtils;
import com.galvidex.textfree.call.util.helpers.DialogHelper;

import java.util.Arrays;

/**
 * This Fragment will handle the Create account flow with username.
 * <p/>
 * This Fragment it will require the username, first name, last name,
 * email and gender.
 */
public class CreateUserNameAccountFragment extends BaseTextfreeFragment {

    /**
     * Wrapped input fields bound in setupViews; passwordField, showPasswordContainer, contentSize,
     * errorMessageSize, requiredFields and focusableViews are not declared here and are inherited.
     */
    private FormValidationEditText usernameField;
    private FormValidationEditText firstNameField;
    private FormValidationEditText lastNameField;
    private FormValidationEditText emailField;
    private RadioGroup genderRadioGroup;
    private RadioButton maleRadioButton;
    private RadioButton femaleRadioButton;
    /**
     * Null until setGender runs, and hasGenderSelected and canSubmit treat null as no choice;
     * performRegistration copies it into the profile.
     */
    private Integer genderType;


    @Override
    protected void setupViews(View view) {
        super.setupViews(view);

        //setup views
        usernameField = (FormValidationEditText) view.findViewById(R.id.et_username);
        firstNameField = (FormValidationEditText) view.findViewById(R.id.et_first_name);
        lastNameField = (FormValidationEditText) view.findViewById(R.id.et_last_name);
        emailField = (FormValidationEditText) view.findViewById(R.id.et_email);
        // Assigns an inherited field from this layout, so the base class's show-password handling
        // uses this fragment's view.
        showPasswordContainer = (TextView) view.findViewById(R.id.show_password_container);
        genderRadioGroup = ((RadioGroup) view.findViewById(R.id.gender_radio_group));

        usernameField.setHintText(getString(R.string.username_hint_ca));
        firstNameField.setHintText(getString(R.string.first_name));
        lastNameField.setHintText(getString(R.string.last_name));
        emailField.setHintText(getString(R.string.register_email_hint));
        // All four fields take the same content and error text sizes from the base class, so they
        // match the password field.
        usernameField.setContentSize(contentSize);
        firstNameField.setContentSize(contentSize);
        lastNameField.setContentSize(contentSize);
        emailField.setContentSize(contentSize);
        usernameField.setErrorMessageSize(errorMessageSize);
        firstNameField.setErrorMessageSize(errorMessageSize);
        lastNameField.setErrorMessageSize(errorMessageSize);
        emailField.setErrorMessageSize(errorMessageSize);


        maleRadioButton = ((RadioButton) view.findViewById(R.id.rb_gender_male));
        femaleRadioButton = ((RadioButton) view.findViewById(R.id.rb_gender_female));

        //input types
        firstNameField.setInputType(InputType.TYPE_TEXT_FLAG_CAP_WORDS);
        lastNameField.setInputType(InputType.TYPE_TEXT_FLAG_CAP_WORDS);
        emailField.setInputType(InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);

        //limits
        firstNameField.setMaxCharacters(25);
        lastNameField.setMaxCharacters(25);

        //register listeners
        genderRadioGroup.setOnClickListener(this);
        genderRadioGroup.setOnClickListener(this);
        genderRadioGroup.setOnFocusChangeListener(this);
        maleRadioButton.setOnClickListener(this);
        femaleRadioButton.setOnClickListener(this);
        showPasswordContainer.setOnClickListener(this);
        usernameField.getEditText().setOnEditorActionListener(this);
        firstNameField.getEditText().setOnEditorActionListener(this);
        lastNameField.getEditText().setOnEditorActionListener(this);
        emailField.getEditText().setOnEditorActionListener(this);
        usernameField.getEditText().setOnFocusChangeListener(this);
        firstNameField.getEditText().setOnFocusChangeListener(this);
        lastNameField.getEditText().setOnFocusChangeListener(this);
        emailField.getEditText().setOnFocusChangeListener(this);
        usernameField.getEditText().addTextChangedListener(this);
        firstNameField.getEditText().addTextChangedListener(this);
        lastNameField.getEditText().addTextChangedListener(this);
        emailField.getEditText().addTextChangedListener(this);
        usernameField.setOnTouchListener(this);
        firstNameField.setOnTouchListener(this);
        lastNameField.setOnTouchListener(this);
        emailField.setOnTouchListener(this);


        // try to determine first email from device
        Account[] accounts = AccountManager.get(getActivity()).getAccountsByType("com.google");

        // Google accounts are searched first and the full account list is used only when none
        // exist. If Google accounts exist but none has an email-shaped name, other accounts are
        // not tried.
        if (accounts.length == 0) {
            // if there's no Google accounts present on the device, scan through all accounts
            accounts = AccountManager.get(getActivity()).getAccounts();
        }

        // The first account name that passes isEmailFormat fills the email field and ends the
        // loop; with no match the field is left as the layout set it.
        for (Account account : accounts) {
            if (AppUtils.formValidator.isEmailFormat(account.name)) {
                emailField.setEditTextContent(account.name);
                break;
            }
        }

        // make sure we keep these fields in the lists
        requiredFields.addAll(Arrays.asList(usernameField, firstNameField, lastNameField, emailField));
        // The gender group is focusable but not a required field, because gender is checked
        // through hasGenderSelected rather than as text.
        focusableViews.addAll(Arrays.asList((View) usernameField,
                (View) firstNameField,
                (View) lastNameField,
                (View) emailField,
                (View) genderRadioGroup));
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.create_user_name_account_fragment;
    }

    @Override
    public void onClick(final View view) {
        super.onClick(view);

        // Because the focus can be still on some of the EditText fields, we should hide the keyboard.
        InputMethodManager keyboard = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);

        // Each case hides the soft keyboard, because focus may still sit in one of the text fields
        // when a button is tapped.
        switch (view.getId()) {
            case R.id.rb_gender_male:
                if (!genderSelected) {
                    genderSelected = true;
                }

                // setSelected marks the button's view state, while setGender records the value and
                // checks the button.
                maleRadioButton.setSelected(true);
                setGender(1);
                keyboard.hideSoftInputFromWindow(maleRadioButton.getWindowToken(), 0);

                break;

            case R.id.rb_gender_female:
                femaleRadioButton.setSelected(true);
                setGender(2);
                keyboard.hideSoftInputFromWindow(maleRadioButton.getWindowToken(), 0);

                break;

            // The tap is logged before validation, so failed attempts are counted too. Because of
            // the short-circuit &&, validateForm and its error display are skipped entirely while
            // offline.
            case R.id.tv_create_account:
                Analytics.logEvent("signup2 - Sign Up").withProvider(Analytics.AnalyticsProvider.FB).send();

                if (isConnected() && validateForm()) {

                    proceedWithRegistration();

                }
                break;
            default:
                break;
        }
    }

    @Override
    public boolean onEditorAction(final TextView textView, final int actionId, final KeyEvent event) {
        boolean handled = super.onEditorAction(textView, actionId, event);
        if (!handled) {
            if (EditorInfo.IME_ACTION_NEXT == textView.getImeOptions() && textView.getId() == emailField.getId()) {
                //hide the keyboard and change focus
                InputMethodManager keyboard = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                keyboard.hideSoftInputFromWindow(genderRadioGroup.getWindowToken(), 0);
                genderRadioGroup.requestFocus();
                handled = true;
            }
        }

        return handled;
    }

    @Override
    protected boolean canSubmit() {
        // Adds to the base checks that all four text fields are non-empty and that a gender was
        // chosen. This checks emptiness only; the format rules are applied in validateForm.
        return super.canSubmit()
                && !TextUtils.isEmpty(usernameField.getEditTextContent())
                && !TextUtils.isEmpty(firstNameField.getEditTextContent())
                && !TextUtils.isEmpty(lastNameField.getEditTextContent())
                && !TextUtils.isEmpty(emailField.getEditTextContent())
                && hasGenderSelected();
    }

    /**
     * Stores the code and checks the matching button: 1 checks male and 2 checks female. Any other
     * value is stored without touching either button, yet still counts as selected for
     * hasGenderSelected.
     */
    public void setGender(final int gender) {
        this.genderType = gender;

        switch (gender) {
            case 1:
                maleRadioButton.setChecked(true);
                break;
            case 2:
                femaleRadioButton.setChecked(true);
                break;
            default:
                break;
        }
    }

    private boolean hasGenderSelected() {
        return genderType != null;
    }

    /**
     * Clears old errors, then tests fields in a fixed order and stops at the first failure, so
     * only one problem is reported per attempt. For example, a bad username together with a bad
     * email yields only "Invalid Username". A rejected password is cleared. A non-empty
     * errorMessage is logged to analytics and makes the method return false.
     */
    protected boolean validateForm() {
        clearErrors();

        String errorMessage = null;


        if (!TextUtils.isEmpty(AppUtils.formValidator.getUsernameError(usernameField))) {
            focusField(usernameField.getEditText());
            errorMessage = "Invalid Username";
        } else if (!AppUtils.formValidator.isValidPassword(passwordField)) {
            errorMessage = "Invalid Password";
            clearPasswordField();
        } else if (AppUtils.textUtils.getText(usernameField.getEditText()).equals(AppUtils.textUtils.getText(passwordField.getEditText()))) {
            passwordField.setErrorText(getString(R.string.error_password_same_as_username));
            passwordField.setErrorTextViewVisibility(true);
            errorMessage = "Invalid Password";
            clearPasswordField();
        } else if (!AppUtils.formValidator.isValidName(firstNameField)) {
            errorMessage = "Invalid First Name";
            focusField(firstNameField.getEditText());
        } else if (!AppUtils.formValidator.isValidName(lastNameField)) {
            errorMessage = "Invalid Last Name";
            focusField(lastNameField.getEditText());
        } else if (!AppUtils.formValidator.isValidEmail(emailField)) {
            errorMessage = "Invalid Email";
            focusField(emailField.getEditText());
        } else if (!hasGenderSelected()) {
            errorMessage = "No Gender Selected";
            DialogHelper.showDialog(getActivity().getSupportFragmentManager(), DialogHelper.createErrorDialog(getActivity(), R.string.error_missing_gender, -1), null);
            genderRadioGroup.requestFocus();
        }

        if (!TextUtils.isEmpty(errorMessage)) {
            Analytics.logEvent("Confirm Account Error").withProvider(AnalyticsProviders.DEFAULT).withParam("Confirm Account Error", errorMessage).log();
        }

        return TextUtils.isEmpty(errorMessage);
    }

    @Override
    protected void clearErrors() {
        // The base class clears its own error state first; the lines below hide the inline errors
        // of the four fields owned here.
        super.clearErrors();
        usernameField.setErrorTextViewVisibility(false);
        firstNameField.setErrorTextViewVisibility(false);
        lastNameField.setErrorTextViewVisibility(false);
        emailField.setErrorTextViewVisibility(false);
    }

    @Override
    public boolean handleSuccessMessage(final Message msg) {
        // Only message code 1016 is handled here. Every other code goes to the base handler, whose
        // result is returned.
        boolean handled = true;
        switch (msg.what) {
            case 1016:
                setLoading(false);

                // Marks the app as entered, first use and registered, and ends the create-account
                // state before the next screen is launched.
                Preferences.PersistentPrefs.MiscPrefs.setDisplayInviteAtFirstLogin(false);
                Preferences.PersistentPrefs.MiscPrefs.setEnterApp(true);
                Preferences.PersistentPrefs.MiscPrefs.setFirstUse(true);
                Preferences.AppStatePrefs.setStartCreateAccount(false);
                RegistrationState.setRegistered(true);

                // Opens BaseNumberActivity with the ASSIGN_NUMBER target and the
                // started_from_registration extra set to true.
                Intent numberActivityIntent = new Intent(getActivity(), BaseNumberActivity.class);
                ActivityTarget.ASSIGN_NUMBER.infest(numberActivityIntent);
                numberActivityIntent.putExtra("started_from_registration", true);
                startActivity(numberActivityIntent);

                break;

            default:
                handled = super.handleSuccessMessage(msg);
        }

        return handled;
    }

    @Override
    public boolean handleErrorMessage(final Message msg) {

        // For code 1016 with arg1 -6, arg2 picks the reaction: 115 or 116 mark the username as
        // taken, 118 marks the email format, and any other value shows msg.obj in a dialog. When
        // error stays null, control falls through to default and the base handler decides. An
        // empty msg.obj string still breaks here, with no dialog. Other codes and arg1 values also
        // go to the base handler. The method returns true only for cases handled here.
        switch (msg.what) {
            case 1016:
                switch (msg.arg1) {
                    case -6:
                        setLoading(false);
                        String error = null;

                        switch (msg.arg2) {
                            case 115:
                            case 116:
                                error = getString(R.string.error_username_already_taken);
                                usernameField.setErrorText(error);
                                usernameField.setErrorTextViewVisibility(true);
                                focusField(usernameField.getEditText());

                                // The shared request state is reset only for the username-taken
                                // codes, not for the email-format case.
                                RestRequestManager.getInstance().getRequestState().reset();

                                break;
                            case 118:
                                error = getString(R.string.error_email_format_incorrect);
                                emailField.setErrorText(error);
                                emailField.setErrorTextViewVisibility(true);
                                focusField(emailField.getEditText());
                                break;
                            default:
                                error = (String) msg.obj;
                                if (!TextUtils.isEmpty(error)) {
                                    // The dialog is shown through runSafely, and the runnable
                                    // reads msg.obj again when it runs.
                                    runSafely(new Runnable() {
                                        @Override
                                        public void run() {
                                            DialogHelper.showDialog(CreateUserNameAccountFragment.this.getActivity().getSupportFragmentManager(),
                                                    DialogHelper.createMessageDialog(((String) msg.obj), null), null);
                                        }
                                    });
                                }
                                break;
                        }
                        if (error != null) {
                            break;
                        }
                    default:
                        return super.handleErrorMessage(msg);
                }
                break;
            default:
                return super.handleErrorMessage(msg);
        }

        return true;
    }

    @Override
    public void performRegistration() {
        super.performRegistration();
        final String username = AppUtils.textUtils.getText(usernameField.getEditText());
        final String password = AppUtils.textUtils.getText(passwordField.getEditText());
        final String firstName = AppUtils.textUtils.getText(firstNameField.getEditText());
        final String lastName = AppUtils.textUtils.getText(lastNameField.getEditText());
        final String email = AppUtils.textUtils.getText(emailField.getEditText());

        if (profile.getAccountId() == null) {
            // no account id yet, so the account is created first
            profile.setFirstName(firstName);
            profile.setLastName(lastName);
            profile.setEmail(email);
            profile.setGender(genderType);
            profile.setCountryCode("US");

            // tr is a new 10-character random string on each call, and aid is the platform's
            // ANDROID_ID setting.
            String tr = AppUtils.textUtils.randomString(10);
            String aid = Settings.Secure.getString(ContextProvider.getContext().getContentResolver(), Settings.Secure.ANDROID_ID);

            new CreateAccountRequest(tr, Preferences.PersistentPrefs.DevicePrefs.getOrCreateIid(), Preferences.PersistentPrefs.DevicePrefs.getDeviceId2(),
                    Preferences.PersistentPrefs.DevicePrefs.getDeviceModel(), firstName, lastName, "US", aid).execute();

        } else {
            // The email is sent only when registerEmail(email, false) returns true; otherwise null
            // is passed in its place.
            String emailToSend = Preferences.PersistentPrefs.MiscPrefs.registerEmail(email, false) ? email : null;
            new RegisterUsernameRequest(username, password, emailToSend).execute();
        }
    }
}
