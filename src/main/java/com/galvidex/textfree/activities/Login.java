/*
 * Drives the sign-in screen, where the user enters a password plus either a plain name field or a
 * number chooser that knows about countries. onCreate decides which of those two fields is
 * visible, using the saved login, a pending account or the tracker's login mode. isUsernameMode
 * then reads that visibility back, so every later branch follows whichever field is showing. The
 * done button and the keyboard Done action call attemptLogin, which starts a LoginRequest;
 * onSuccessMessage and onErrorMessage either hand off to the main screen or show dialogs whose
 * dismissal resets fields. The forgot-password link is disabled while a reset request runs and is
 * turned back on by a 1017 message or by dismissing the info dialog.
 */
package com.galvidex.textfree.activities;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Message;
import android.text.InputType;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.galvidex.textfree.R;
import com.galvidex.textfree.activities.base.TFActivity;
import com.galvidex.textfree.messages.NativeCommunicationsSyncService;
import com.galvidex.textfree.ui.PhoneNumberChooser;

import common.ActivityHelper;
import common.ActiveCallTracker;
import common.AppConfig;
import common.AppUtils;
import common.Analytics;
import common.EventBus;
import common.FeatureFlags;
import common.LoginRequest;
import common.LoginResult;
import common.LoginTextWatcher;
import common.NetworkRequest;
import common.PasswordResetRequest;
import common.PhoneNumber;
import common.PhoneNumberUtils;
import common.SkuManager;

public class Login extends TFActivity implements DialogInterface.OnClickListener, DialogInterface.OnDismissListener, View.OnClickListener,
        View.OnFocusChangeListener, TextView.OnEditorActionListener {

    private Button doneButton;

    private TextView forgotPasswordLink;

    /**
     * Confirm dialog offering account creation; onClick compares the clicked dialog to it by
     * identity, so only its buttons clear fields or leave for CreateAccount.
     */
    private AlertDialog accountDialog;

    /**
     * The last login request; attemptLogin starts a new one only when this is null or no longer
     * active, so extra taps while one runs send no second request.
     */
    private NetworkRequest loginTask;

    /**
     * Message dialog for a wrong password; onDismiss clears the password field when this one
     * closes.
     */
    private AlertDialog incorrectPasswordDialog;

    /**
     * The last message dialog shown in the forgot-password or reset flow; dismissing it re-enables
     * the forgot-password link.
     */
    private AlertDialog infoDialog;

    /**
     * Set after the success event is logged, so repeated success messages log it only once per
     * activity instance.
     */
    private boolean loginSuccessRecorded;

    private EditText usernameField;

    private EditText passwordField;

    private EditText phoneField;

    /**
     * Identifier to prefill. It is the saved login, or else the pending account's username, or
     * failing that its phone number; it stays null when none exists. Both show methods read it.
     */
    private String savedLoginName;

    private PhoneNumberChooser chooser;

    private TextView loginTypeDetail;

    /**
     * Non-cancelable spinner for the login; created lazily in attemptLogin and dismissed on error
     * or when the main screen opens.
     */
    private ProgressDialog progressDialog;

    /**
     * Static accessors let other classes reach this activity's private widgets and its current
     * mode.
     */
    public static Button getDoneButton(Login login) {
        return login.doneButton;
    }

    public static EditText getPasswordField(Login login) {
        return login.passwordField;
    }

    public static EditText getPhoneField(Login login) {
        return login.phoneField;
    }

    public static EditText getUsernameField(Login login) {
        return login.usernameField;
    }

    public static boolean isInUsernameMode(Login login) {
        return login.isUsernameMode();
    }

    /*
     * (non-Javadoc)
     * 
     * @see android.app.Activity#onCreate(android.os.Bundle)
     */
    public void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before any content is set, so this comes ahead of
        // setContentView.
        requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
        super.onCreate(savedInstanceState);
        // Marks a login as in progress; finishLoginAndOpenMain and onBackPressed clear it again.
        ActiveCallTracker.getInstance().setLoginInProgress(true);
        setContentView(R.layout.login);
        ActivityHelper.attach(this);

        setSupportProgressBarIndeterminateVisibility(Boolean.FALSE);

        // components
        chooser = (PhoneNumberChooser) findViewById(R.id.phone_number_chooser);
        // US is only the starting country; restoreChooser below can replace it with the state
        // written by onSaveInstanceState.
        chooser.setCountryCode("US");
        chooser.setDirty(true);
        AppUtils.restoreChooser(savedInstanceState, chooser);
        phoneField = (EditText) chooser.findViewById(R.id.et_phone_number);

        phoneField.setOnEditorActionListener(this);
        phoneField.setOnFocusChangeListener(this);

        usernameField = (EditText) findViewById(R.id.et_username);
        // The visible-password variation with no suggestions keeps the keyboard from
        // autocorrecting the name while still showing it.
        usernameField.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD
                | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
        // Setting a password variation switches a field to a monospace face, so the default face
        // is put back here and for the password field below.
        usernameField.setTypeface(Typeface.DEFAULT);

        usernameField.setOnEditorActionListener(this);
        usernameField.setOnFocusChangeListener(this);

        passwordField = (EditText) findViewById(R.id.et_password);
        passwordField.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD
                | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
        passwordField.setTypeface(Typeface.DEFAULT);
        passwordField.setOnEditorActionListener(this);
        passwordField.setOnFocusChangeListener(this);
        // The password starts empty every time the screen is created.
        passwordField.setText("");

        // login type toggle
        loginTypeDetail = (TextView) findViewById(R.id.tv_change_login_type);

        // Mode selection runs only after the identifier fields and loginTypeDetail are looked up,
        // because the show methods write to them.
        savedLoginName = FeatureFlags.getInstance().getAccount().getSavedLogin();
        if (savedLoginName != null) {
            restoreLoginMode();
        } else {
            // Mode 1 calls showUsernameLogin and mode 2 calls showPhoneLogin; mode 0 falls back to
            // the pending account or, failing that, to the SKU type.
            switch (ActiveCallTracker.getInstance().getLoginMode()) {
            case 0:
                if (FeatureFlags.getInstance().getAccount().getPendingAccount() != null) {
                    savedLoginName = FeatureFlags.getInstance().getAccount().getPendingAccount().getUsername();
                    if (savedLoginName == null) {
                        savedLoginName = FeatureFlags.getInstance().getAccount().getPendingAccount().getPhoneNumber();
                    }
                    restoreLoginMode();
                } else {
                    // Only SYM and NON_SYM are handled; for any other SKU type no show method
                    // runs, and the layout's own visibility sets the mode.
                    switch (SkuManager.getInstance().getSkuType()) {
                    case SYM:
                    case NON_SYM:
                        showPhoneLogin();
                        break;
                    }
                }
                break;
            case 1:
                showUsernameLogin();
                break;
            case 2:
                showPhoneLogin();
                break;
            }
        }

        // buttons
        doneButton = (Button) findViewById(R.id.button_done);
        doneButton.setOnClickListener(this);

        // text watchers
        LoginTextWatcher loginTextWatcher = new LoginTextWatcher(this);
        usernameField.addTextChangedListener(loginTextWatcher);
        phoneField.addTextChangedListener(loginTextWatcher);
        passwordField.addTextChangedListener(loginTextWatcher);

        // enable forgot password
        forgotPasswordLink = (TextView) findViewById(R.id.tv_forgot_password);
        updateForgotPasswordLink();

        ActivityHelper.attach(this);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);

        // Subscribes to message codes 2096 and 1018, which the message handlers below switch on.
        EventBus.getInstance().register(2096, this, 0);
        EventBus.getInstance().register(1018, this, 0);

        // The flag is cleared before the dialog is requested, so the not-supported notice appears
        // once; showDialog(101) builds it through onCreateDialog.
        if (ActiveCallTracker.getInstance().shouldShowNotSupported()) {
            ActiveCallTracker.getInstance().clearNotSupported(false);
            showDialog(101);
        }

    }

    /**
     * showPhoneLogin reveals the name field and showUsernameLogin reveals the number chooser. So a
     * saved login that counts as a username gets the name field, and anything else gets the
     * chooser.
     */
    private void restoreLoginMode() {
        if (AppUtils.isUsername(savedLoginName)) {
            showPhoneLogin();
        } else {
            showUsernameLogin();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Counts an app launch only when no cached session exists.
        if (!FeatureFlags.getInstance().hasCachedSession()) {
            Analytics.getInstance().trackEvent("Launches App", "from", "launcher/recents", true);
        }
    }

    @Override
    public void checkLoggedState() {
        // do nothing
    }

    @Override
    protected void handleExpiredPhoneNumber() {
        // do nothing
    }

    /*
     * (non-Javadoc)
     * 
     * @see android.app.Activity#onSaveInstanceState(android.os.Bundle)
     */
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        AppUtils.saveChooser(outState, chooser);
    }

    /*
     * (non-Javadoc)
     * 
     * @see android.view.View.OnClickListener#onClick(android.view.View)
     */
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.tv_forgot_password:

            // Because the link is disabled below, this check also keeps a second reset from being
            // sent while one is pending.
            if (forgotPasswordLink.isEnabled()) {

                // Disabled before sending; it comes back on through onMessage for 1017 or when
                // infoDialog is dismissed.
                setForgotPasswordEnabled(false);

                String numberOrUserName;

                if (isUsernameMode()) {

                    numberOrUserName = AppUtils.getTrimmedText(usernameField);
                } else {

                    numberOrUserName = chooser.getFullNumber();
                }

                // An empty identifier sends nothing. Instead it logs an event, shows an error
                // dialog whose dismissal re-enables the link, and puts focus back on the visible
                // identifier field.
                if (!TextUtils.isEmpty(numberOrUserName)) {

                    // The title-bar spinner shows while the reset request runs; onMessage hides it
                    // on 1017.
                    setSupportProgressBarIndeterminateVisibility(true);

                    PasswordResetRequest request = new PasswordResetRequest(numberOrUserName);
                    request.execute();
                } else {

                    String trackingLabel = "invalid phone number and/or username";

                    AppUtils.logEvent("Forgot password", "status", trackingLabel);

                    infoDialog = AppUtils.showMessageDialog(this, isUsernameMode() ? this
                            .getString(R.string.error_do_not_recognize_username) : this
                            .getString(R.string.error_do_not_recognize_number));

                    infoDialog.setOnDismissListener(this);

                    if (isUsernameMode()) {

                        usernameField.requestFocus();
                    } else {

                        phoneField.requestFocus();
                    }

                }
            }

            break;
        case R.id.button_done:

            if (isUsernameMode()) {

                AppUtils.logEvent("Presses Login", "login with number or username", "username");
            } else {

                AppUtils.logEvent("Presses Login", "login with number or username", "phone number");
            }

            attemptLogin();
            break;
        // Each branch shows the other field: in name-field mode showUsernameLogin reveals the
        // chooser, otherwise showPhoneLogin reveals the name field. The password is cleared on
        // every switch.
        case R.id.tv_change_login_type:
            // toggle username / phonenumber login mode
            if (isUsernameMode()) {
                showUsernameLogin();
            } else {
                showPhoneLogin();
            }
            // reset password
            passwordField.setText("");
            break;
        }

    }

    /*
     * (non-Javadoc)
     * 
     * @see com.galvidex.textfree.activities.base.TFActivity#onCreateDialog(int, android.os.Bundle)
     */
    protected Dialog onCreateDialog(int id, Bundle args) {
        // Id 101 is the not-supported dialog requested in onCreate. Its positive button returns to
        // Welcome; its negative button has no action in the listener, so it only closes the
        // dialog.
        switch (id) {
        case 101:
            NotSupportedDialogListener listener = new NotSupportedDialogListener();
            AlertDialog dialog = AppUtils.showConfirmDialog(this, getString(R.string.sku_not_supported,
                    getString(R.string.brand_name)), null, listener);
            dialog.setButton(AlertDialog.BUTTON_POSITIVE, getString(R.string.create_account_button_text), listener);
            dialog.setButton(AlertDialog.BUTTON_NEGATIVE, getString(R.string.button_not_now), listener);
            return dialog;
        default:
            return super.onCreateDialog(id, args);
        }
    }

    private void showPhoneLogin() {

        // Hides the chooser with INVISIBLE and shows the name field; isUsernameMode reads this
        // visibility, so after this call the screen is in name-field mode.
        chooser.setVisibility(View.INVISIBLE);
        usernameField.setVisibility(View.VISIBLE);

        // Only a saved login that is not a phone number is copied into the name field.
        if (!AppUtils.isPhoneNumber(savedLoginName)) {
            usernameField.setText(savedLoginName);
        }

        loginTypeDetail.setText(R.string.login_with_phone_number);
        AppUtils.setClickableLink(loginTypeDetail, this);

        // Focus goes to the name field when it is empty, and otherwise straight to the password.
        if (TextUtils.isEmpty(AppUtils.getTrimmedText(usernameField))) {
            usernameField.requestFocus();
        } else {
            passwordField.requestFocus();
        }
    }

    private void showUsernameLogin() {

        PhoneNumber phoneNumber = null;

        // A saved phone number is parsed so the chooser's country can be set before the formatted
        // number is filled in; any other saved value leaves the chooser unchanged.
        if (!TextUtils.isEmpty(savedLoginName) && AppUtils.isPhoneNumber(savedLoginName)) {
            phoneNumber = PhoneNumberUtils.getInstance().parse(savedLoginName);
        }

        if (phoneNumber != null && !TextUtils.isEmpty(savedLoginName)) {

            chooser.setCountryCode(phoneNumber.getCountryCode());
            phoneField.setText(AppUtils.formatPhoneNumber(savedLoginName, false));
        }

        chooser.setVisibility(View.VISIBLE);
        usernameField.setVisibility(View.INVISIBLE);
        loginTypeDetail.setText(R.string.login_with_username);
        AppUtils.setClickableLink(loginTypeDetail, this);

        if (TextUtils.isEmpty(AppUtils.getTrimmedText(phoneField))) {
            phoneField.requestFocus();
        } else {
            passwordField.requestFocus();
        }
    }

    protected void setForgotPasswordEnabled(boolean enabled) {
        forgotPasswordLink.setEnabled(enabled);
    }

    private void updateForgotPasswordLink() {
        AppUtils.setClickableLink(forgotPasswordLink, this);
    }

    public void attemptLogin() {
        // Created only once; another call while it is still showing reuses it.
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(this);
            progressDialog.setMessage(getString(R.string.msg_loging_in));
            progressDialog.setCancelable(false);
            progressDialog.show();
        }
        String loginName;
        if (isUsernameMode()) {
            loginName = AppUtils.getTrimmedText(usernameField);
        } else {
            loginName = chooser.getFullNumber();
        }

        // While a request is still active the dialog stays up and no new request is made.
        if (loginTask == null || !loginTask.isActive()) {
            loginTask = new LoginRequest(loginName, AppUtils.getTrimmedText(passwordField), AppConfig.getInstance()
                    .getDeviceId());
            loginTask.execute();
        }
    }

    protected void goToCreateAccount() {

        // Stores 2 when the name field is showing and 1 when the chooser is, then finishes this
        // screen so Back does not return to it.
        ActiveCallTracker
                .getInstance()
                .setLoginType(
                        isUsernameMode() ? 2
                                : 1);

        startActivity(new Intent(this, CreateAccount.class));
        finish();
    }

    /*
     * (non-Javadoc)
     * 
     * @see android.widget.TextView.OnEditorActionListener#onEditorAction(android.widget.TextView, int,
     * android.view.KeyEvent)
     */
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

        // Soft-keyboard actions arrive with a null event, while a hardware Enter key sends
        // separate down and up events. So Done acts on the down event and Next on the up event,
        // each once per press.
        if ((event == null || event.getAction() == KeyEvent.ACTION_DOWN)
                && v.getImeOptions() == EditorInfo.IME_ACTION_DONE) {

            attemptLogin();
            return true;
        } else if (EditorInfo.IME_ACTION_NEXT == v.getImeOptions()
                && (event == null || event.getAction() == KeyEvent.ACTION_UP)) {
            // Toggle from password to username or phone
            if (v.getId() == passwordField.getId()) {
                if (isUsernameMode()) {
                    usernameField.requestFocus();
                } else {
                    phoneField.requestFocus();
                }

                return true;
            }
        }

        return false;
    }

    /*
     * (non-Javadoc)
     * 
     * @see
     * android.content.DialogInterface.OnClickListener#onClick(android.content.DialogInterface, int)
     */
    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Only accountDialog's buttons act. Negative clears the password and the number and
        // refocuses the number; positive leaves for account creation.
        switch (which) {
        case DialogInterface.BUTTON_NEGATIVE:
            if (dialog == accountDialog) {
                passwordField.setText("");
                chooser.getNumberField().setText("");
                chooser.getNumberField().requestFocus();
            }
            break;
        case DialogInterface.BUTTON_POSITIVE:
            if (dialog == accountDialog) {
                goToCreateAccount();
            }
            break;

        }

    }

    public boolean onMessage(Message msg) {

        switch (msg.what) {
        // On any 1017 message this hides the title-bar spinner and re-enables the forgot-password
        // link, before the base class handles the message.
        case 1017:
            setSupportProgressBarIndeterminateVisibility(false);
            setForgotPasswordEnabled(true);
            updateForgotPasswordLink();
            break;
        }

        return super.onMessage(msg);
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.galvidex.textfree.activities.base.TFActivity#onErrorMessage(android.os.Message)
     */
    public boolean onErrorMessage(Message msg) {
        // Every error first closes the login spinner and nulls it, so the next attemptLogin
        // creates a fresh one.
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
        // Dialogs are shown only when arg1 is -6; the analytics switch below runs for every error.
        switch (msg.arg1) {
        case -6:
            switch (msg.what) {
            case 1017:
                switch (msg.arg2) {
                // Code 120 gets the no-email text; any other code gets the "not recognized" text
                // for whichever field is visible.
                case 120:
                    infoDialog = AppUtils.showMessageDialog(this, getString(R.string.error_forgot_password_no_email));
                    infoDialog.setOnDismissListener(this);
                    break;
                default:
                    infoDialog = AppUtils.showMessageDialogRes(this,
                            isUsernameMode() ? R.string.error_do_not_recognize_username
                                    : R.string.error_do_not_recognize_number);
                    infoDialog.setOnDismissListener(this);
                    break;
                }
                break;
            case 1018:
                switch (msg.arg2) {
                // 605 offers account creation; that dialog's buttons come back to
                // onClick(DialogInterface, int).
                case 605:
                    accountDialog = AppUtils.showConfirmDialog(this, getString(R.string.error_login_pinger_number,
                            getString(R.string.brand_name)), null, Login.this);
                    accountDialog.setButton(AlertDialog.BUTTON_POSITIVE, getString(R.string.create_account_button_text),
                            Login.this);
                    accountDialog.setButton(AlertDialog.BUTTON_NEGATIVE, getString(R.string.button_not_now),
                            Login.this);
                    accountDialog.show();
                    break;
                // 115 and 119 share one message; when it is dismissed, onDismiss clears the
                // password.
                case 115:
                case 119:
                    incorrectPasswordDialog = AppUtils.showMessageDialogRes(this,
                            isUsernameMode() ? R.string.error_incorrect_username_password
                                    : R.string.error_incorrect_phone_number_password);
                    incorrectPasswordDialog.setOnDismissListener(this);
                    break;
                // 100 shows the same text but sets no dismiss listener, so the password is kept.
                // Focus moves to the identifier field instead, with the cursor at the end of its
                // text.
                case 100:
                    int msgResource = 0;
                    if (isUsernameMode()) {
                        msgResource = R.string.error_incorrect_username_password;
                        usernameField.requestFocus();
                        usernameField.setSelection(usernameField.getText().length());
                    } else {
                        msgResource = R.string.error_incorrect_phone_number_password;
                        phoneField.requestFocus();
                        phoneField.setSelection(phoneField.getText().length());
                    }

                    AppUtils.showMessageDialogRes(this, msgResource);
                    break;
                }
                break;
            }
            break;
        }
        switch (msg.what) {
        case 1018:
            // Both branches call getLoginFailureEvent, which sends its own Login Failure event
            // before this call sends one tagged with a connectivity label.
            if (AppUtils.shouldUseSecondEvent()) {
                Analytics.getInstance().trackEvent(getLoginFailureEvent(), getErrorMessageTag(),
                        getConnectivityEventTwo(), true);
            } else {
                Analytics.getInstance().trackEvent(getLoginFailureEvent(), getErrorMessageTag(),
                        getConnectivityEventOne(), true);
            }
            break;
        case 2096:
            ActiveCallTracker.getSharedTracker().reportConnectivity();
            break;
        }
        return super.onErrorMessage(msg);
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.galvidex.textfree.activities.base.TFActivity#onSuccessMessage(android.os.Message)
     */
    public boolean onSuccessMessage(Message msg) {
        switch (msg.what) {
        case 1017:
            infoDialog = AppUtils.showMessageDialogRes(this, R.string.notification_password_sent);
            infoDialog.setOnDismissListener(this);
            break;
        case 2096:
            // The pending account is cleared and saved only for a successful result; the steps
            // after this run for any 2096 success message.
            if (((LoginResult.Data) msg.obj).isSuccessful()) {
                FeatureFlags.getInstance().getAccount().setPendingAccount(null);
                FeatureFlags.getInstance().save();
            }
            recordLoginSuccess();

            ActiveCallTracker.getInstance().setLoginComplete(true);
            NativeCommunicationsSyncService.startCreateTiles(this);
            finishLoginAndOpenMain();
            break;
        }
        return super.onSuccessMessage(msg);
    }

    private void recordLoginSuccess() {

        if (!loginSuccessRecorded) {

            String loginMethod = isUsernameMode() ? "username" : "phone number";

            AppUtils.logEvent("Login Success", "login with number or username", loginMethod);
            loginSuccessRecorded = true;
        }
    }

    private void finishLoginAndOpenMain() {
        // Dismissed but not nulled; the finish call below ends the activity.
        if (progressDialog != null) {
            progressDialog.dismiss();
        }

        // Sets logged-in and clears the pending sync only when the user was not already logged in.
        if (!ActiveCallTracker.getInstance().isLoggedIn()) {

            ActiveCallTracker.getInstance().setLoggedIn(true);
            ActiveCallTracker.getInstance().setSyncPending(false);
        }

        // record the time of this login
        ActiveCallTracker.getInstance().setLastUsedTime(System.currentTimeMillis());

        // Opens whichever main screen was used last, marked as started from login.
        Intent intent = getLastUsedMainActivity();
        intent.putExtra("started_from_login", true);

        // Cleared before the next activity starts.
        ActiveCallTracker.getInstance().setLoginInProgress(false);

        startActivity(intent);
        finish();
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.galvidex.textfree.activities.base.TFActivity#onKeyDown(int, android.view.KeyEvent)
     */

    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The search key is consumed, so it does nothing on this screen.
        if (keyCode == KeyEvent.KEYCODE_SEARCH) {
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    /*
     * (non-Javadoc)
     * 
     * @see android.app.Activity#onBackPressed()
     */
    public void onBackPressed() {
        Intent intent = new Intent(this, Welcome.class);
        // CLEAR_TOP with SINGLE_TOP brings back an existing Welcome instance instead of stacking a
        // new one.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        AppUtils.startClearTask(this, intent);
        ActiveCallTracker.getInstance().setLoginInProgress(false);
    }

    /*
     * (non-Javadoc)
     * 
     * @see android.app.Activity#onPause()
     */
    protected void onPause() {
        // hide the soft keyboard

        EditText field = !phoneField.isFocused() && !usernameField.isFocused() ? passwordField : phoneField;

        // Any field's window token identifies the window. The chooser's field is used when either
        // identifier field has focus, and the password field otherwise.
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(field.getWindowToken(), 0);

        super.onPause();
    }

    /*
     * (non-Javadoc)
     * 
     * @see android.content.DialogInterface.OnDismissListener#onDismiss(android.content.DialogInterface)
     */
    public void onDismiss(DialogInterface dialog) {
        // Only infoDialog and incorrectPasswordDialog register this listener; accountDialog and
        // the dialog shown for code 100 do not, so they never reach here.
        if (dialog == infoDialog) {
            setForgotPasswordEnabled(true);
            updateForgotPasswordLink();
        } else if (dialog == incorrectPasswordDialog) {
            passwordField.setText("");
        }
    }

    /**
     * The mode is worked out from visibility rather than stored, so it always matches whatever the
     * show methods last set.
     */
    private boolean isUsernameMode() {
        return usernameField.getVisibility() == View.VISIBLE;
    }

    class NotSupportedDialogListener implements DialogInterface.OnClickListener {

        private NotSupportedDialogListener() {
        }

        /**
         * Only the positive button has an action: it returns to Welcome and finishes the login
         * screen.
         */
        public void onClick(DialogInterface dialog, int which) {
            switch (which) {
            case Dialog.BUTTON_POSITIVE:
                // create an account
                Intent intent = new Intent(Login.this, Welcome.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivity(intent);
                finish();
                break;
            }
        }
    }

    /**
     * Returns the same event name in both branches. As a side effect, it also sends a Login
     * Failure event labelled with the visible identifier type.
     */
    protected String getLoginFailureEvent() {
        String event = "";

        if (isUsernameMode()) {
            event = "Login Failure";
            Analytics.getInstance().trackEvent("Login Failure", "login with number or username",
                    "username");

        } else {
            event = "Login Failure";
            Analytics.getInstance().trackEvent("Login Failure", "login with number or username",
                    "phone number");
        }

        return event;
    }

    protected String getErrorMessageTag() {
        return "error message";
    }

    protected String getConnectivityEventOne() {
        return "Connectivity_1";
    }

    protected String getConnectivityEventTwo() {
        return "Connectivity_2";
    }

    /*
     * (non-Javadoc)
     * 
     * @see android.view.View.OnFocusChangeListener#onFocusChange(android.view.View, boolean)
     */
    public void onFocusChange(View v, boolean hasFocus) {

        // Chooses the focused field's keyboard action. That field adds exactly one to full: its
        // own text counts if filled, and the empty check counts if not. So full is 2 exactly when
        // the other field has text. For example, in name-field mode with text in the name and the
        // empty password focused, 1 + 0 + 1 = 2, which gives Done; with both fields empty, 0 + 0 +
        // 1 = 1, which gives Next.
        if (v instanceof TextView && hasFocus) {

            int full = 0;

            if (isUsernameMode()) {

                if (!TextUtils.isEmpty(usernameField.getText())) {
                    full++;
                }
            } else {

                if (!TextUtils.isEmpty(phoneField.getText())) {
                    full++;
                }
            }

            if (!TextUtils.isEmpty(passwordField.getText())) {
                full++;
            }

            TextView tv = (TextView) v;

            if (TextUtils.isEmpty(tv.getText())) {
                full++;
            }

            if (full == 2) {
                tv.setImeOptions(EditorInfo.IME_ACTION_DONE);
            } else {
                tv.setImeOptions(EditorInfo.IME_ACTION_NEXT);
            }
        }
    }
}
