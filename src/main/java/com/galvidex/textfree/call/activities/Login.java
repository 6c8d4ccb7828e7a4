/*
 * Drives the phone-number and password sign-in screen. It fills in the username from the session
 * or the profile, checks both fields, shows a progress dialog and sends a LoginRequest. It then
 * reacts to the replies that RequestService delivers by message code. Replies arrive in
 * onSuccessMessage, onErrorMessage, onMessage and onRequestCompleted, which branch on message.what
 * (2096, 1017, 1019, 1053) and, for errors, also on arg1 and arg2. Dialogs are handled again later
 * by their tag strings, so the tags used where dialogs are shown must match those checked in
 * onDialogButtonClick and onDismiss.
 */
package com.galvidex.textfree.call.activities;

import account.LoginRequest;
import account.UsernameCheckRequest;

import analytics.AnalyticsTargets;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.os.SystemClock;
import android.provider.Settings;
import android.text.InputType;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import kotlin.Unit;

import androidx.fragment.app.DialogFragment;

import com.galvidex.base.ui.dialog.DialogBuilder;
import com.galvidex.common.controller.ActivityTarget;
import com.galvidex.common.messaging.RequestService;
import com.galvidex.common.net.requests.Request;
import com.galvidex.common.store.SharedPreferencesWrapper;
import com.galvidex.common.store.AutoLoginPreferencesQualifier;
import com.galvidex.common.store.preferences.persistent.PersistentDevicePreferences;
import com.galvidex.textfree.R;
import com.galvidex.textfree.call.activities.base.TFActivity;
import com.galvidex.textfree.call.net.requests.phone.PhoneRequest;
import com.galvidex.textfree.call.ui.FontStyle;
import com.galvidex.textfree.call.ui.FormValidationEditText;
import com.galvidex.textfree.call.util.FirebaseAnalyticsEventsLogger;
import com.galvidex.textfree.call.util.ProfileUpdater;
import com.galvidex.textfree.call.util.extensions.android.TextViewKt;

import app.resources2.ResFont;
import com.galvidex.textfree.call.util.helpers.LinkHelper;
import com.galvidex.textfree.call.util.helpers.SessionHelper;
import com.galvidex.textfree.call.util.helpers.VersionProvider;
import com.galvidex.textfree.call.util.support.SecretMenuHandler;
import com.galvidex.utilities.keyboard.KeyboardUtils;

import io.github.inflationx.calligraphy3.CalligraphyUtils;

import javax.inject.Inject;

import app.dialogs.ServerUnreachableDialogKt;

import app.ui.ColorProvider;

import tracking.LoginSource;

public class Login extends TFActivity implements TextView.OnEditorActionListener, View.OnFocusChangeListener {

    protected TextView loginView;
    /**
     * The login request sent last; sendLoginRequest checks it so that no second request goes out
     * while this one is still running.
     */
    protected Request pendingRequest;
    protected FormValidationEditText usernameField;
    protected FormValidationEditText passwordField;
    protected TextView forgotPasswordView;
    /**
     * Flipped by the show-password label and passed negated to uiHandler.setPasswordVisibility;
     * initViews starts it at true.
     */
    protected boolean passwordVisible;
    /**
     * Username put into the field at startup: the last session username, or else the profile
     * number or its formatted form. It can stay null or empty when none of these is set.
     */
    public String prefilledPhone;

    @Inject
    SessionHelper sessionHelper;
    @Inject
    PersistentDevicePreferences persistentDevicePreferences;
    /**
     * Qualified store for the auto-login preferences; onErrorMessage clears it when a 2096 reply
     * fails.
     */
    @AutoLoginPreferencesQualifier
    @Inject
    SharedPreferencesWrapper sharedPreferencesWrapper;
    @Inject
    SecretMenuHandler secretMenuHandler;
    @Inject
    ProfileUpdater profileUpdater;
    @Inject
    KeyboardUtils keyboardUtils;
    @Inject
    VersionProvider versionProvider;
    @Inject
    ColorProvider colorProvider;
    @Inject
    FirebaseAnalyticsEventsLogger firebaseAnalyticsEventsLogger;
    @Inject
    LinkHelper linkHelper;

    /**
     * Set once the success analytics has been logged, so a repeated 2096 success in the same
     * instance does not log again.
     */
    private boolean loginAnalyticsSent;
    private TextView showPasswordView;

    private void onLoginClick(View view) {
        validateAndLogin();
    }

    /**
     * Normalizes the typed username only when there is one. An empty field passes null, which
     * requestPasswordReset rejects with the wrong-username error.
     */
    private void onForgotPasswordClick(View view) {
        String number;
        if (!TextUtils.isEmpty(usernameField.getEditTextContent())) {
            number = phoneNumberHelper.normalizeNumber(usernameField.getEditTextContent());
        } else {
            number = null;
        }

        requestPasswordReset(number);
    }

    private void onShowPasswordClick(View view) {
        passwordVisible = !passwordVisible;
        updatePasswordVisibility();
    }

    private Unit openPrivacyPolicy() {
        navigationHelper.openUrl(this, getString(R.string.privacy_policy_link));
        return Unit.INSTANCE;
    }

    private Unit openTermsOfService() {
        navigationHelper.openUrl(this, getString(R.string.terms_of_service_link));
        return Unit.INSTANCE;
    }

    /**
     * Logs a successful login once per activity instance and tells the A/B test manager the user
     * logged in. The login counts as a wrong number when the username text fails the phone-number
     * validator.
     */
    private void trackLoginAttempt() {
        if (!loginAnalyticsSent) {
            boolean isWrongNumber = !phoneNumberValidator.isValidPhoneNumber(usernameField.getEditTextContent());
            loginAnalyticsSent = true;
            firebaseAnalyticsEventsLogger.logLoginResult(true, isWrongNumber);
            abTestManager.onUserLoggedIn();
        }
    }

    private void updatePasswordVisibility() {
        // Passes the negation of passwordVisible, and the label text switches on the same flag, so
        // each click changes both together.
        uiHandler.setPasswordVisibility(passwordField.getEditText(), !passwordVisible);
        showPasswordView.setText(getString(passwordVisible ? R.string.show_simple : R.string.hide_simple));
    }

    private void bindListeners() {
        loginView.setOnClickListener(this::onLoginClick);
        forgotPasswordView.setOnClickListener(this::onForgotPasswordClick);
        showPasswordView.setOnClickListener(this::onShowPasswordClick);

        usernameField.setOnEditorActionListener(this);
        usernameField.getEditText().setOnFocusChangeListener(this);
        passwordField.setOnEditorActionListener(this);
        passwordField.getEditText().setOnFocusChangeListener(this);

        // Registers for the reply codes the message callbacks below branch on; a code not added
        // here would never reach them.
        final RequestService rs = RequestService.getInstance();
        rs.addListener(2096, this);
        rs.addListener(1017, this);
        rs.addListener(1019, this);
        rs.addListener(1053, this);
    }

    private void applyTermsAndPrivacyLinks(TextView textview) {
        // Makes the privacy policy and the terms of service parts of the text clickable links
        TextViewKt.linkText(textview, getString(R.string.privacy_policy), true, colorProvider.getColor(R.color.primary_color), ResFont.aileron_bold, this::openPrivacyPolicy);
        TextViewKt.linkText(textview, getString(R.string.terms_of_service), true, colorProvider.getColor(R.color.primary_color), ResFont.aileron_bold, this::openTermsOfService);
    }

    /**
     * Picks the username by precedence: the last session username, then the profile's raw number,
     * then its formatted number. With a value in place, focus moves to the password field;
     * otherwise it stays on the username field.
     */
    private void populateUsername() {
        prefilledPhone = sessionHelper.getLastUsername();
        if (TextUtils.isEmpty(prefilledPhone)) {
            if (profile.getPhoneNumber() != null) {
                prefilledPhone = profile.getPhoneNumber().getNumber();
                if (TextUtils.isEmpty(prefilledPhone)) {
                    prefilledPhone = profile.getPhoneNumber().getFormattedNumber();
                }
            }
        }

        usernameField.setEditTextContent(prefilledPhone);
        if (TextUtils.isEmpty(usernameField.getEditTextContent())) {
            usernameField.requestFocus();
        } else {
            passwordField.requestFocus();
        }
    }

    /**
     * Sends a username check only for a name that passes isValidUsername. Otherwise it clears both
     * fields' error text and shows the wrong-username error on the username field, as happens for
     * the null passed from an empty field.
     */
    protected void requestPasswordReset(String phoneNumber) {
        if (isValidUsername(phoneNumber)) {
            usernameField.setErrorTextViewVisibility(false);
            new UsernameCheckRequest(phoneNumber).send();
        } else {
            usernameField.setErrorTextViewVisibility(false);
            passwordField.setErrorTextViewVisibility(false);

            showFieldError(usernameField, getString(R.string.error_login_wrong_username));
        }
    }

    protected void showWrongUsernameError() {
        usernameField.setErrorTextViewVisibility(false);
        passwordField.setErrorTextViewVisibility(false);

        showFieldError(usernameField, getString(R.string.error_login_wrong_username));
    }

    /**
     * True only when both fields hold non-empty text; whitespace alone counts as filled here,
     * unlike in isValidUsername.
     */
    protected boolean areFieldsFilled() {
        return !TextUtils.isEmpty(usernameField.getEditTextContent()) && !TextUtils.isEmpty(passwordField.getEditTextContent());
    }

    /**
     * Trims the text and accepts it only when the result is non-empty and at most 255 characters.
     * For example, "  " trims to empty and fails, a 256-character string fails on length, and null
     * fails too.
     */
    protected boolean isValidUsername(String e) {
        if (!TextUtils.isEmpty(e)) {
            e = e.trim();
        } else {
            e = null;
        }

        return !TextUtils.isEmpty(e) && e.length() <= 255;
    }

    /**
     * Shows the tagged progress dialog unless one is already attached, so repeated taps do not
     * stack dialogs. It then always calls sendLoginRequest, which makes this the point where a
     * login actually starts.
     */
    protected void showProgressDialog() {
        DialogFragment progressDialog =
                (DialogFragment) getSupportFragmentManager().findFragmentByTag("login_progress_dialog");
        if (progressDialog == null) {
            dialogHelper.createDialog(DialogBuilder.DialogType.PROGRESS)
                    .setMessageResource(R.string.msg_logging_in)
                    .setTag("login_progress_dialog")
                    .showIn(getSupportFragmentManager());
        }

        sendLoginRequest();
    }

    /**
     * Checks in order: both fields filled (else a fill-all-data alert), network connected (else
     * the server-unreachable dialog and an early return), then each field through isValidUsername.
     * Every failing field is marked before the decision, and progress is shown only when neither
     * field failed.
     */
    protected void validateAndLogin() {
        if (!areFieldsFilled()) {
            dialogHelper.createAlertDialog().setMessageResource(R.string.fill_all_data).showIn(getSupportFragmentManager());
        } else {
            if (!networkUtils.isNetworkConnected()) {
                ServerUnreachableDialogKt.buildServerUnreachableDialog(
                        dialogHelper, networkUtils.isNetworkConnected(), linkHelper.getSupportLink())
                        .setTag("tag_no_network_connection")
                        .showIn(getSupportFragmentManager());
                return;
            }
            boolean isError = false;

            boolean isValidUsername = isValidUsername(usernameField.getEditTextContent());
            if (!isValidUsername) {
                showFieldError(usernameField, getString(R.string.error_login_wrong_username));
                isError = true;
            } else {
                usernameField.setErrorTextViewVisibility(false);
            }

            // The password goes through the same non-empty, 255-character check as the username
            // and shows the same error string.
            boolean isValidPassword = isValidUsername(passwordField.getEditTextContent());
            if (!isValidPassword) {
                showFieldError(passwordField, getString(R.string.error_login_wrong_username));
                isError = true;
            } else {
                passwordField.setErrorTextViewVisibility(false);
            }

            if (!isError) {
                showProgressDialog();
            }
        }
    }

    /**
     * startInboxActivity calls finish, but this method still runs to its end, so the username is
     * saved and the progress dialog dismissed afterwards.
     */
    protected void onLoginSuccess() {
        startInboxActivity();
        persistentApplicationPreferences.setLastUsername(usernameField.getEditTextContent());
        dialogHelper.dismissDialog(getSupportFragmentManager(), "login_progress_dialog");
    }

    protected void dismissProgressDialog() {
        dialogHelper.dismissDialog(getSupportFragmentManager(), "login_progress_dialog");
    }

    /**
     * Replaces the default back action: it opens Welcome with CLEAR_TOP and SINGLE_TOP, so an
     * existing Welcome in the task is reused and the screens above it are removed.
     */
    @Override
    public void onBackPressed() {
        Intent welcomeIntent = new Intent(this, Welcome.class);
        ActivityTarget.WELCOME.infest(welcomeIntent);
        welcomeIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        navigationHelper.navigate(this, welcomeIntent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // A window feature must be requested before the content view is set, so this stays ahead
        // of setContentView. It enables the indeterminate progress that onMessage turns off for
        // 1017.
        requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
        super.onCreate(savedInstanceState);
        // An explicit from_logout extra counts as a successful logout. Otherwise, a logout flag
        // still set from earlier counts as a failure. The flag is cleared afterwards so the next
        // start does not report again.
        if (getIntent().getBooleanExtra("from_logout", false)) {
            logLogoutSuccess();
        } else if (persistentApplicationPreferences.isLogoutInProgress()) {
            AnalyticsTargets.track("Logout")
                    .from(LoginSource.LOGIN)
                    .addParam("Logout", "Failure")
                    .send();
        }

        persistentApplicationPreferences.setLogoutInProgress(false);

        setContentView(R.layout.login);

        secretMenuHandler.attach(this, toolbar);

        // initViews looks up the views that populateUsername and bindListeners use, so it has to
        // come first.
        initViews();

        populateUsername();

        bindListeners();

        // Keeps the soft keyboard shown when the window gains focus, so the field focused by
        // populateUsername is ready for typing.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
    }

    @Override
    public void onDialogButtonClick(int buttonId, DialogFragment dialog) {
        // Dialogs are told apart by tag. A missing tag becomes an empty string, so the switch
        // falls through to the base handling instead of failing on null.
        String tag = dialog.getTag() == null ? "" : dialog.getTag();
        switch (tag) {
            case "invalid_credentials":
                passwordField.setEditTextContent("");
                break;
            // The positive button of the 605 dialog leaves for account creation; any other button
            // clears the password and puts focus back on it.
            case "account_user_not_allowed":
                if (buttonId == DialogInterface.BUTTON_POSITIVE) {
                    startCreateAccount();
                } else {
                    passwordField.setEditTextContent("");
                    passwordField.requestFocus();
                }
                break;
            // The positive button opens the system date settings from the dialog shown after a
            // 1053 reply.
            case "dialog_ssl":
                if (buttonId == DialogInterface.BUTTON_POSITIVE) {
                    startActivity(new Intent(Settings.ACTION_DATE_SETTINGS));
                }
                break;
            default:
                super.onDialogButtonClick(buttonId, dialog);
                break;
        }
    }

    @Override
    public void onDismiss(DialogFragment dialog) {
        // Clears the password when the invalid-credentials dialog goes away. A dialog without a
        // tag returns early and skips the base onDismiss.
        String tag = dialog.getTag();
        if (tag == null) {
            return;
        }

        if (tag.equals("invalid_credentials")) {
            passwordField.setEditTextContent("");
        } else {
            super.onDismiss(dialog);
        }
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

        // Done, on key down or with no key event, performs a login click. Next on the password
        // field moves focus to the username field. Other cases return false so the system handles
        // them; the IME option itself is set by onFocusChange.
        if ((event == null || event.getAction() == KeyEvent.ACTION_DOWN) && (EditorInfo.IME_ACTION_DONE == v.getImeOptions())) {
            loginView.performClick();
        } else if ((EditorInfo.IME_ACTION_NEXT == v.getImeOptions()) && (event == null || event.getAction() == KeyEvent.ACTION_UP)
                && v.getId() == passwordField.getId()) {
            usernameField.requestFocus();
        } else {
            return false;
        }

        return true;
    }

    @Override
    public boolean onErrorMessage(Message message) {
        // Branches first on arg1: -2 only closes the progress dialog, while -6 chooses a message
        // by reply code and arg2. Under 1019, arg2 values 145 and 250 only log analytics, and an
        // arg2 not listed does nothing.
        switch (message.arg1) {
            case -2:
                dismissProgressDialog();
                break;
            case -6:
                switch (message.what) {
                    case 1017:
                        switch (message.arg2) {
                            case 110:
                                showWrongUsernameError();
                                break;
                            case 120:
                                dialogHelper.createAlertDialog()
                                        .setMessageResource(R.string.error_forgot_password_no_email)
                                        .setTag("forgot_password")
                                        .showIn(getSupportFragmentManager());
                                break;
                            default:
                                dialogHelper.createAlertDialog()
                                        .setMessageResource(R.string.error_do_not_recognize_username)
                                        .setTag("forgot_password")
                                        .showIn(getSupportFragmentManager());
                                break;
                        }
                        break;
                    case 1019:
                        switch (message.arg2) {
                            case 115:
                            case 119:
                                AnalyticsTargets.track("Login: error message")
                                        .from(LoginSource.LOGIN)
                                        .addParam("Login: error message", "Password does not match.")
                                        .send();
                                dialogHelper.createAlertDialog()
                                        .setMessageResource(R.string.error_incorrect_username_password)
                                        .setTag("invalid_credentials")
                                        .showIn(getSupportFragmentManager());
                                break;
                            case 145:
                            case 250:
                                AnalyticsTargets.track("Login: error message")
                                        .from(LoginSource.LOGIN)
                                        .addParam("Login: error message", "No match found. Try again.")
                                        .send();
                                break;
                            case 605:
                                AnalyticsTargets.track("Login: error message")
                                        .from(LoginSource.LOGIN)
                                        .addParam("Login: error message", "User blocked")
                                        .send();
                                dialogHelper.createAlertDialog()
                                        .setMessageResource(R.string.error_login_pinger_number)
                                        .setTitleResource(R.string.brand_name)
                                        .setPositiveButtonText(R.string.create_account_button_text)
                                        .setNegativeButton(R.string.button_not_now, null)
                                        .setTag("account_user_not_allowed")
                                        .showIn(getSupportFragmentManager());
                                break;
                            case 100:
                                AnalyticsTargets.track("Login: error message")
                                        .from(LoginSource.LOGIN)
                                        .addParam("Login: error message", "Please provide some info.")
                                        .send();
                                dialogHelper.createAlertDialog()
                                        .setMessageResource(R.string.error_incorrect_username_password)
                                        .setTag("invalid_credentials")
                                        .showIn(getSupportFragmentManager());
                                break;
                        }
                        break;
                }
                break;
        }

        // This switch runs for every error whatever arg1 was, and the base handler always gets the
        // message last.
        switch (message.what) {
            case 1019:
                // Any failed 1019 reply closes the progress dialog and logs a failed login, using
                // the same wrong-number test as trackLoginAttempt.
                dismissProgressDialog();
                boolean isWrongNumber = !phoneNumberValidator.isValidPhoneNumber(usernameField.getEditTextContent());
                firebaseAnalyticsEventsLogger.logLoginResult(false, isWrongNumber);
                break;
            case 2096:
                // A failed 2096 reply clears the auto-login preferences.
                sharedPreferencesWrapper.clear();
                break;
        }

        return super.onErrorMessage(message);

    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // Counts a filled username, a filled password and an empty focused field, then sets Done
        // when the count is 2 and Next otherwise. For example, with the username filled and the
        // empty password focused, the count is 1+0+1=2, giving Done. With both fields empty and
        // the username focused, it is 0+0+1=1, giving Next.
        if (v instanceof TextView && hasFocus) {
            int counter = 0;
            if (!TextUtils.isEmpty(usernameField.getEditTextContent())) {
                counter++;
            }

            if (!TextUtils.isEmpty(passwordField.getEditTextContent())) {
                counter++;
            }

            if (TextUtils.isEmpty(((TextView) v).getText())) {
                counter++;
            }

            if (counter == 2) {
                ((TextView) v).setImeOptions(EditorInfo.IME_ACTION_DONE);
            } else {
                ((TextView) v).setImeOptions(EditorInfo.IME_ACTION_NEXT);
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_SEARCH: // Disable the search key
                return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onMessage(Message message) {
        switch (message.what) {
            case 1017:
                setProgressBarIndeterminateVisibility(false);
                break;
        }

        return super.onMessage(message);
    }

    @Override
    protected void onPause() {
        // Hides the keyboard before the activity leaves the foreground, since onCreate asks for it
        // to stay visible.
        keyboardUtils.hideKeyboard(this);

        super.onPause();
    }

    @Override
    public void onRequestCompleted(Request request, Message message) {
        // Calls the base first; then, for a 1053 reply, it waits 300 ms on the handler before
        // showing the date-settings dialog.
        super.onRequestCompleted(request, message);
        switch (message.what) {
            case 1053:
                handler.postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        // The delay can outlast the screen, so nothing is shown if the activity is
                        // finishing by then.
                        if (isFinishing()) {
                            return;
                        }

                        // Any network error dialog still showing is closed so that it does not sit
                        // alongside this one.
                        if (alertDialogNetworkError != null) {
                            alertDialogNetworkError.dismiss();
                        }

                        dialogHelper.createAlertDialog()
                                .setMessageResource(R.string.ssl_error_dialog_message)
                                .setPositiveButtonText(R.string.settings)
                                .setNegativeButton(R.string.button_cancel, null)
                                .setTag("dialog_ssl")
                                .showIn(getSupportFragmentManager());
                    }
                }, 300);
                break;
        }
    }

    @Override
    public boolean onSuccessMessage(Message message) {
        switch (message.what) {
            case 2096:
                // The 2096 reply carries a PhoneRequestResult. When it asks for a profile update,
                // the cached profile is dropped first so that profileUpdater fetches a fresh one.
                PhoneRequest.PhoneRequestResult loginResult = (PhoneRequest.PhoneRequestResult) message.obj;
                if (loginResult.isProfileUpdateRequired()) {
                    profile.setCachedProfile(null);
                    profileUpdater.updateProfile();
                }

                trackLoginAttempt();

                // Clears a stored login error flag before moving on to the inbox.
                if (persistentApplicationPreferences.hasLoginError()) {
                    persistentApplicationPreferences.setHasLoginError(false);
                }

                onLoginSuccess();
                break;
            case 1017:
                // A successful 1017 reply shows the password-sent notice under the shared
                // forgot_password tag.
                dialogHelper
                        .createAlertDialog()
                        .setMessageResource(R.string.notification_password_sent)
                        .setTag("forgot_password")
                        .showIn(getSupportFragmentManager());
                break;
        }
        return super.onSuccessMessage(message);
    }

    protected void logLogoutSuccess() {
        AnalyticsTargets.track("Logout")
                .from(LoginSource.LOGIN)
                .addParam("Logout", "Success")
                .send();
    }

    /**
     * Normalizes the typed number and builds a LoginRequest with the password and the device
     * identifiers. A new request is built and sent only when none exists or the last one has
     * stopped running, so a double tap sends one.
     */
    protected void sendLoginRequest() {
        String phoneNumber = usernameField.getEditTextContent();
        phoneNumber = phoneNumberHelper.normalizeNumber(phoneNumber);
        if (pendingRequest == null || !pendingRequest.isRunning()) {
            pendingRequest = new LoginRequest(phoneNumber, passwordField.getEditTextContent(), persistentDevicePreferences.getDeviceId(),
                    persistentDevicePreferences.getUdid(), persistentDevicePreferences.getAdvertisingId(), versionProvider.getVersionName(),
                    persistentDevicePreferences.getPushToken(), persistentDevicePreferences.getInstallationId(), crashlyticsLogger);
            pendingRequest.send();
        }
    }

    /**
     * Shows the message on the field, then focuses it and moves the cursor to the end so the user
     * can correct it at once.
     */
    protected void showFieldError(FormValidationEditText field, String errorMessage) {
        field.setErrorText(errorMessage);
        field.requestFocus();
        field.setSelectionEnd();
    }

    /**
     * Sets the input type of the username field, combining no-suggestions with the
     * visible-password variation.
     */
    protected void setPasswordInputType() {
        usernameField.setInputType(InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
    }

    /**
     * Starts with an empty password field and passwordVisible at true, makes the terms and privacy
     * links clickable, and applies the medium font to the login and show-password labels.
     */
    protected void initViews() {
        usernameField = (FormValidationEditText) findViewById(R.id.et_username);
        setPasswordInputType();
        passwordField = (FormValidationEditText) findViewById(R.id.et_password);
        passwordField.setEditTextContent("");
        loginView = (TextView) findViewById(R.id.tv_login);
        forgotPasswordView = (TextView) findViewById(R.id.tv_forgot_password);
        showPasswordView = (TextView) findViewById(R.id.show_password_container);
        passwordVisible = true;
        TextView termsAndPrivacyText = findViewById(R.id.terms_and_privacy_text);
        applyTermsAndPrivacyLinks(termsAndPrivacyText);
        CalligraphyUtils.applyFontToTextView(this, loginView, FontStyle.FONT_MEDIUM.getFontPath());
        CalligraphyUtils.applyFontToTextView(this, showPasswordView, FontStyle.FONT_MEDIUM.getFontPath());
    }

    /**
     * Passes start markers in both elapsed-real-time and wall-clock time so the inbox can measure
     * from this moment, then finishes so back does not return here.
     */
    protected void startInboxActivity() {
        Intent intent = new Intent(this, InboxActivity.class);
        intent.putExtra("started_from_login", true);
        intent.putExtra("login_start_time", SystemClock.elapsedRealtime());
        intent.putExtra("login_start_time_current_milis", System.currentTimeMillis());
        startActivity(intent);
        finish();
    }

    /**
     * Builds the start intent from the current one, marks it for account creation, and finishes
     * this screen.
     */
    protected void startCreateAccount() {
        Intent intent = pingerService.createStartIntent(this, getIntent());
        ActivityTarget.CREATE_ACCOUNT.infest(intent);
        startActivity(intent);
        finish();
    }

    /**
     * Overridden with an empty body, so the inherited version never runs on this screen.
     */
    @Override
    protected void handleExpiredPhoneNumber() {
    }

    /**
     * Also empty, so no logged-state check runs here.
     */
    @Override
    public void checkLoggedState() {
    }
}
