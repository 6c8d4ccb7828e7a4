/*
 * Drives the Textfree sign-in screen on top of the shared Login activity. It checks the username
 * and password fields, shows a no-network dialog when offline, and sends one LoginRequest at a
 * time. The forgot-password path classifies the input, sends an AccountLookupRequest and shows a
 * progress dialog tagged "checking_credentials_loading_dialog". When the reply arrives with what
 * 2197, onSuccessMessage or onErrorMessage dismisses that dialog by the same tag. Login error
 * replies are matched on arg1, what and arg2 and turned into field errors or alert dialogs.
 * Anything not handled here goes to the superclass handlers.
 */
package com.galvidex.textfree.call.activities;

import accountlookup.AccountLookupRequest;

import analytics.AnalyticsTargets;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.telephony.PhoneNumberFormattingTextWatcher;
import android.text.TextUtils;
import android.widget.Toast;

import com.galvidex.base.ui.dialog.DialogBuilder;
import com.galvidex.common.messaging.MessageHelper;
import com.galvidex.textfree.R;
import com.galvidex.textfree.call.dialogs.ContactUsDialogFragment;
import com.galvidex.textfree.call.ui.FontStyle;
import com.galvidex.textfree.call.util.helpers.LinkHelper;
import com.galvidex.textfree.call.util.helpers.TextConverter;
import com.galvidex.textfree.call.util.helpers.VersionProvider;
import com.galvidex.utilities.navigation.NativeEmailNavigator;
import com.galvidex.utilities.validation.ValidationUtils;

import io.github.inflationx.calligraphy3.CalligraphyUtils;

import javax.inject.Inject;

import tracking.LoginSource;

import loginrequest.LoginRequest;

import app.dialogs.ServerUnreachableDialogKt;

public class TextfreeLogin extends Login implements ContactUsDialogFragment.ContactUsListener {
    @Inject
    NativeEmailNavigator nativeEmailNavigator;
    @Inject
    TextConverter textConverter;
    @Inject
    VersionProvider versionProvider;
    @Inject
    LinkHelper linkHelper;
    @Inject
    ValidationUtils validationUtils;

    /**
     * Set just before each lookup is sent and passed with it. It keeps the kind chosen for the
     * most recent forgot-password request.
     */
    private AccountLookupRequest.IdentifierType accountType;

    /**
     * Shown when an account lookup fails with a non-IO error. runSafely wraps the dialog call so
     * showing it is left to that helper rather than done directly.
     */
    private void showGenericError() {
        runSafely(() -> dialogHelper.createAlertDialog()
                .setMessageResource(R.string.generic_error)
                .setTag("forgot_password")
                .showIn(getSupportFragmentManager()));
    }

    /**
     * Always sends the analytics event first, even when the input is rejected.
     */
    @Override
    protected void requestPasswordReset(String input) {
        AnalyticsTargets.event("login - forgot password")
                .channel(AnalyticsTargets.TrackingChannel.FB)
                .send();

        // Valid input is saved as the last login username before the lookup, so the name survives
        // on its own.
        if (isValidUsername(input)) {
            applicationPreferences.setLastLoginUsername(input);
            usernameField.setErrorTextViewVisibility(false);
            passwordField.setErrorTextViewVisibility(false);

            // The progress dialog's tag must match the one dismissed in the message handlers, or
            // it stays on screen.
            dialogHelper.createDialog(DialogBuilder.DialogType.PROGRESS)
                    .setTag("checking_credentials_loading_dialog")
                    .showIn(getSupportFragmentManager());

            // Phone is tested before email, and username is the fallback. Input that passes the
            // phone check is looked up as PHONE_NO even if it could match another kind.
            if (phoneNumberValidator.isValidPhoneNumber(input)) {
                accountType = AccountLookupRequest.IdentifierType.PHONE_NO;
            } else if (validationUtils.isValidEmail(input)) {
                accountType = AccountLookupRequest.IdentifierType.EMAIL_ADDRESS;
            } else {
                accountType = AccountLookupRequest.IdentifierType.USERNAME;
            }

            // The result comes back asynchronously through onSuccessMessage or onErrorMessage as
            // what 2197.
            new AccountLookupRequest(input, accountType).send();
        } else if (TextUtils.isEmpty(input)) {
            dialogHelper.dismissDialog(getSupportFragmentManager(), "checking_credentials_loading_dialog");
            showInvalidLoginDialog();
        } else {
            showFieldError(usernameField, getString(R.string.fill_all_data_login));
        }
    }

    @Override
    public void onDismissed() {
    }

    /**
     * Copies the address before opening the mail app, so the user can paste it if the app does not
     * fill it in.
     */
    @Override
    public void onContactEmail(String email) {
        textConverter.copyToClipboard(email);
        nativeEmailNavigator.sendDefaultEmail(this);
    }

    @Override
    protected void configureActionBar() {
        super.configureActionBar();
        toolbar.setTitle(getString(R.string.login_title));
    }

    @Override
    public void onCopyText(String text) {
        textConverter.copyToClipboard(text);
        Toast.makeText(this, getString(R.string.copied), Toast.LENGTH_SHORT).show();
    }

    /**
     * Checks run in order: empty fields first, then connectivity, then per-field validity. For
     * example, a valid username with an empty password flags only the password field, and no
     * request starts.
     */
    @Override
    protected void validateAndLogin() {
        if (!areFieldsFilled()) {
            usernameField.setErrorTextViewVisibility(false);
            passwordField.setErrorTextViewVisibility(false);

            if (isValidUsername(usernameField.getEditTextContent())) {
                showFieldError(passwordField, getString(R.string.fill_all_data_login));
            } else {
                showFieldError(usernameField, getString(R.string.fill_all_data_login));
            }
        } else if (!networkUtils.isNetworkConnected()) {
            usernameField.setErrorTextViewVisibility(false);
            passwordField.setErrorTextViewVisibility(false);

            // Show no network connection when there's no DATA
            ServerUnreachableDialogKt.buildServerUnreachableDialog(dialogHelper, false, linkHelper.getSupportLink())
                    .setTag("tag_no_network_connection")
                    .showIn(getSupportFragmentManager());
        } else {
            // Check if the username is valid
            boolean fieldsNotValid = false;

            // Both fields are checked, so two errors can show at once. Any failure blocks the
            // login.
            if (!isValidUsername(usernameField.getEditTextContent())) {
                showFieldError(usernameField, getString(R.string.fill_all_data_login));
                fieldsNotValid = true;
            } else {
                usernameField.setErrorTextViewVisibility(false);
            }

            // Check if the password is valid
            if (TextUtils.isEmpty(passwordField.getEditTextContent())) {
                showFieldError(passwordField, getString(R.string.fill_all_data_login));
                fieldsNotValid = true;
            } else {
                passwordField.setErrorTextViewVisibility(false);
            }

            // If there are no validation errors, proceed with the login
            if (!fieldsNotValid) {
                // Reached only when connected and both fields pass.
                showProgressDialog();
            }
        }
    }

    @Override
    protected void onLoginSuccess() {
        AnalyticsTargets.event("login - success")
                .channel(AnalyticsTargets.TrackingChannel.FB)
                .log();
        super.onLoginSuccess();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Only a launch intent with the "account_email" extra pre-fills the username, and it
        // overwrites whatever the field held.
        if (getIntent() != null && getIntent().hasExtra("account_email")) {
            String prefillUsername = getIntent().getStringExtra("account_email");
            usernameField.setEtContentText(prefillUsername);
        }
    }

    @Override
    public void onDialogButtonClick(int buttonId, androidx.fragment.app.c_2 dialog) {
        // Both the invalid-login dialog and the 602 error dialog use this tag. Here only its
        // negative (Help) button opens the help article, and every other click goes to the
        // superclass.
        if ("provide_a_valid_login_dialog".equals(dialog.getTag()) && buttonId == DialogInterface.BUTTON_NEGATIVE) {
            navigationHelper.openUrl(this, getString(R.string.zendesk_help_article));
        } else {
            super.onDialogButtonClick(buttonId, dialog);
        }
    }

    /**
     * Returning true marks the message as handled here and stops it at this point. Any case not
     * matched falls through to the superclass, which returns the final result.
     */
    @Override
    public boolean onErrorMessage(Message message) {
        switch (message.arg1) {
            // Only arg1 -6 gets the detailed handling below.
            case -6:
                switch (message.what) {
                    case 2197: // account lookup
                        dialogHelper.dismissDialog(getSupportFragmentManager(), "checking_credentials_loading_dialog");

                        //Show Generic Error Dialog, when is not an IO error
                        if (!MessageHelper.isIOError(message)) {
                            showGenericError();
                        }
                        // Returns before the shared 2197 handling further down, so the generic
                        // error is not shown twice.
                        return true;
                    case 1019: // login request
                        // The progress dialog is dismissed for every what 1019 error, even when
                        // arg2 matches none of the cases below.
                        dismissProgressDialog();

                        // Each matched arg2 first clears both field errors, then shows one
                        // message, so stale errors do not stack.
                        switch (message.arg2) {
                            case 119: // invalid password
                                usernameField.setErrorTextViewVisibility(false);
                                passwordField.setErrorTextViewVisibility(false);
                                showFieldError(passwordField, getString(R.string.error_login_wrong_password));
                                AnalyticsTargets.event("Login: error message")
                                        .channel(LoginSource.CHANNEL)
                                        .param("Login: error message", "Password does not match.")
                                        .log();
                                return true;
                            case 145: // account doesn't exist
                                usernameField.setErrorTextViewVisibility(false);
                                passwordField.setErrorTextViewVisibility(false);
                                showFieldError(usernameField, getString(R.string.error_login_no_match_found));
                                AnalyticsTargets.event("Login: error message")
                                        .channel(LoginSource.CHANNEL)
                                        .param("Login: error message", "No match found. Try again.")
                                        .log();
                                return true;
                            case 250: // invalid password or username
                                dialogHelper.createAlertDialog()
                                        .setMessageResource(R.string.error_incorrect_username_password)
                                        .setTag("invalid_credentials")
                                        .showIn(getSupportFragmentManager());
                                return true;
                            case 100: // not enough login info provided
                                usernameField.setErrorTextViewVisibility(false);
                                passwordField.setErrorTextViewVisibility(false);
                                showFieldError(passwordField, getString(R.string.fill_password_login));
                                AnalyticsTargets.event("Login: error message")
                                        .channel(LoginSource.CHANNEL)
                                        .param("Login: error message", "Please provide some info.")
                                        .log();
                                return true;
                            // Reuses the invalid-login tag, so onDialogButtonClick treats this
                            // dialog's negative button as the Help button.
                            case 602:
                                dialogHelper.createAlertDialog()
                                        .setMessageResource(R.string.error_incorrect_username_password)
                                        .setTag("provide_a_valid_login_dialog")
                                        .showIn(getSupportFragmentManager());
                                return true;
                            case 605: // account not allowed to log in here
                                dialogHelper.createAlertDialog()
                                        .setMessageResource(R.string.error_login_pinger_number)
                                        .setTitleResource(R.string.brand_name)
                                        .setPositiveButtonText(R.string.create_account_button_text)
                                        .setNegativeButton(R.string.button_not_now, null)
                                        .setTag("account_user_not_allowed")
                                        .showIn(getSupportFragmentManager());
                                return true;
                        }
                }
                // Reached for what values other than 2197, and for a 1019 whose arg2 matched no
                // case. Those go on to the checks below.
                break;
        }

        // Covers lookup failures whose arg1 is not -6. They get the same dismissal and non-IO
        // generic error as the -6 branch.
        if (message.what == 2197) {
            dialogHelper.dismissDialog(getSupportFragmentManager(), "checking_credentials_loading_dialog");

            //Show Generic Error Dialog, when is not an IO error
            if (!MessageHelper.isIOError(message)) {
                showGenericError();
            }
        }
        return super.onErrorMessage(message);
    }

    @Override
    public boolean onSuccessMessage(Message message) {
        // The lookup reply's obj is cast without a check. Only what 2197 is read as a
        // LookupResult.
        if (message.what == 2197) {
            dialogHelper.dismissDialog(getSupportFragmentManager(), "checking_credentials_loading_dialog");

            AccountLookupRequest.LookupResult lookupResult = (AccountLookupRequest.LookupResult) message.obj;
            // An account ID of 0 counts as no match. Any other ID opens the reset screen with the
            // device-association flag, the ID and the email.
            if (lookupResult.getAccountId() != 0) {
                Intent intent = new Intent(this, ResetPasswordActivity.class);
                intent.putExtra("isAccountAssociatedToDevice", lookupResult.isAccountAssociatedToDevice());
                intent.putExtra("accountId", lookupResult.getAccountId());
                intent.putExtra("email_address", lookupResult.getEmailAddress());
                startActivity(intent);
            } else {
                showInvalidLoginDialog();
            }
        }
        // Always passes on to the superclass, whether or not the lookup was handled here.
        return super.onSuccessMessage(message);
    }

    /**
     * Uses the tag that onDialogButtonClick checks, which wires its Help button to the help
     * article.
     */
    private void showInvalidLoginDialog() {
        // Offers a help button that opens the login help article.
        dialogHelper.createAlertDialog()
                .setMessageResource(R.string.provide_a_valid_login)
                .setPositiveButtonText(R.string.enter_login)
                .setNegativeButton(R.string.help, null)
                .setTag("provide_a_valid_login_dialog")
                .showIn(getSupportFragmentManager());
    }

    @Override
    protected void sendLoginRequest() {
        // The raw field text, not this formatted value, decides whether the login type is "email"
        // or "username".
        String formattedUsername = phoneNumberHelper.formatForLogin(usernameField.getEditTextContent());

        // Keeps a single login in flight. A new request is built only when there is none or the
        // last one has finished, so repeated taps do not send duplicates.
        if (pendingRequest == null || !pendingRequest.isInProgress()) {
            pendingRequest = new LoginRequest(formattedUsername, passwordField.getEditTextContent(),
                    validationUtils.isValidEmail(usernameField.getEditTextContent()) ? "email" : "username",
                    persistentDevicePreferences.getDeviceId(), persistentDevicePreferences.getInstallationId(),
                    persistentDevicePreferences.getAdvertisingId(), versionProvider.getAppVersion(), persistentDevicePreferences.getPushToken(), persistentDevicePreferences.getDeviceModel(), crashlyticsLogger);
            pendingRequest.send();
        }
    }

    @Override
    protected void setPasswordInputType() {
        // The watcher formats digits as phone numbers while they are typed into the username
        // field.
        super.setPasswordInputType();
        //Add watcher to phone number field
        usernameField.getEditText().addTextChangedListener(new PhoneNumberFormattingTextWatcher());
    }

    @Override
    protected void initViews() {
        super.initViews();

        // Runs after super.initViews, using the forgotPasswordView field that the base class
        // provides.
        CalligraphyUtils.applyFontToTextView(this, forgotPasswordView, FontStyle.FONT_MEDIUM.getFontPath());
    }
}
