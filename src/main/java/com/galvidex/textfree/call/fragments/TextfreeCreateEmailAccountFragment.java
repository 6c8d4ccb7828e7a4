/*
 * Runs the email sign-up screen. It collects an email, a password and a gender, checks them, sends
 * an account-creation request, then activates the number held by the reserve-number session.
 * Finally it sends the user either to the inbox or to number selection. Server replies arrive
 * through handleResultMessage and handleErrorMessage, which open dialogs with known tags.
 * onDialogButtonClick and onDismiss then act on those tags. createAccount works in two phases:
 * with no account id it registers the account, and once the profile has an id a later call
 * activates the reserved number.
 */
package com.galvidex.textfree.call.fragments;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.provider.Settings;
import android.support.v4.app.DialogFragment;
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
import com.galvidex.common.app.ContextHolder;
import com.galvidex.common.net.requests.CreateAccountRequest;
import com.galvidex.common.store.Preferences;
import com.galvidex.textfree.R;
import com.galvidex.textfree.call.abtest.AbTestManager;
import com.galvidex.textfree.call.activities.InboxActivity;
import com.galvidex.textfree.call.activities.TextfreeLogin;
import com.galvidex.textfree.call.activities.UpsellSubscriptionActivity;
import com.galvidex.textfree.call.analytics.AnalyticsProviders;
import com.galvidex.textfree.call.app.reservenumber.ReserveNumberController;
import com.galvidex.textfree.call.app.reservenumber.ReserveNumberManager;
import com.galvidex.textfree.call.billing.BillingManager;
import com.galvidex.textfree.call.billing.product.BillingProduct;
import com.galvidex.textfree.call.billing.product.SubscriptionProduct;
import com.galvidex.textfree.call.data.store.BlockedContactsStore;
import com.galvidex.textfree.call.network.requests.number.ExistingNumberRequest;
import com.galvidex.textfree.call.network.requests.number.ReserveNumberRequest;
import com.galvidex.textfree.call.notifications.TextfreeAlarmReceiver;
import com.galvidex.textfree.call.ui.FormValidationEditText;
import com.galvidex.textfree.call.util.RegistrationState;
import com.galvidex.textfree.call.util.helpers.AppUtils;
import com.galvidex.textfree.call.util.helpers.DialogHelper;
import com.galvidex.textfree.call.util.helpers.EmailHelper;
import com.galvidex.textfree.call.util.helpers.EventLogger;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.TimeZone;

/**
 * Email account creation fragment class
 */
public class TextfreeCreateEmailAccountFragment extends BaseTextfreeFragment {

    private FormValidationEditText emailField;
    private RadioButton maleRadio;
    private RadioButton femaleRadio;
    private TextView counterText;
    private TextView counterTime;
    private RadioGroup genderGroup;
    /**
     * Null until setGender runs; 1 means male and 2 means female, and the value is copied into the
     * profile by createAccount, so it can still be null if no radio was tapped.
     */
    private Integer selectedGender;
    /**
     * Shared formatter for the countdown; updateCountdown sets its zone to UTC so a millisecond
     * count prints as a duration, for example 125000 ms prints "02:05". Values of an hour or more
     * show only the minutes and seconds, so 3725000 ms also prints "02:05".
     */
    private SimpleDateFormat timeFormat = new SimpleDateFormat("mm:ss");

    /**
     * Taken once from the manager singleton when the fragment is built; it supplies the remaining
     * time, the reserved number and the area code used throughout.
     */
    private ReserveNumberController reserveNumberSession = ReserveNumberManager.instance.getController();


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The alarm is armed with the reservation's remaining time as the fragment is created, so
        // it fires even if the user leaves this screen.
        TextfreeAlarmReceiver.scheduleAlarm(getActivity().getApplicationContext(),
                    reserveNumberSession.getRemainingTime());

        Preferences.dnxFlowPrefs.clearDnxFlow();
    }


    @Override
    protected void setupViews(View v) {
        super.setupViews(v);

        textSize = getResources().getDimension(R.dimen.font_size_large_medium);
        emailField = (FormValidationEditText) v.findViewById(R.id.et_email);
        showPasswordContainer = (TextView) v.findViewById(R.id.show_password_container);
        showPasswordContainer.setOnClickListener(this);
        genderGroup = (RadioGroup) v.findViewById(R.id.gender_radio_group);
        counterText = (TextView) v.findViewById(R.id.time_counter_text);
        counterTime = (TextView) v.findViewById(R.id.time_counter);

        passwordField.setHintText(getString(R.string.email_register_password_hint));
        emailField.setHintText(getString(R.string.register_email_hint));
        emailField.setContentSize(textSize);
        passwordField.setContentSize(textSize);
        emailField.setErrorMessageSize(errorMessageSize);
        maleRadio = (RadioButton) v.findViewById(R.id.rb_gender_male);
        femaleRadio = (RadioButton) v.findViewById(R.id.rb_gender_female);

        // The fragment itself serves as the click, focus, editor-action, text-watcher and touch
        // listener for these views.
        emailField.setInputType(InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
        genderGroup.setOnClickListener(this);

        genderGroup.setOnClickListener(this);
        genderGroup.setOnFocusChangeListener(this);
        maleRadio.setOnClickListener(this);
        femaleRadio.setOnClickListener(this);
        emailField.getEditText().setOnEditorActionListener(this);
        emailField.getEditText().setOnFocusChangeListener(this);
        emailField.getEditText().addTextChangedListener(this);
        emailField.setOnTouchListener(this);
        // Focus is cleared on both fields so the screen opens without an active field.
        emailField.getEditText().clearFocus();
        passwordField.getEditText().clearFocus();

        // The email is prefilled from the device account when one is found; otherwise the field
        // stays empty.
        String userEmail = EmailHelper.getAccountEmail(getActivity());
        if (!TextUtils.isEmpty(userEmail)) {
            emailField.setEditTextContent(userEmail);
        }

        // Only the email field joins the validated field list, while the gender group is
        // registered just as a form view.
        formFields.addAll(Arrays.asList(new FormValidationEditText[]{emailField}));
        formViews.addAll(Arrays.asList(new View[]{emailField, genderGroup}));
    }


    @Override
    protected int getLayoutResId() {
        return R.layout.create_user_email_account_fragment;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Resuming the session lets the countdown and its 4032 updates continue after the screen
        // returns to the foreground.
        reserveNumberSession.resume();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);

        InputMethodManager imm = (InputMethodManager) getActivity()
                .getSystemService(Context.INPUT_METHOD_SERVICE);

        switch (v.getId()) {

            case R.id.tv_create_account:
                // The event is logged before any check, so every tap is counted even when the form
                // is rejected.
                Analytics.event("signup2 - Sign Up")
                        .to(Analytics.AnalyticsProvider.FB)
                        .log();

                // Short-circuit order matters: validateForm clears errors and may send an error
                // event, and it only runs when canProceed is true.
                if (canProceed() && validateForm()) {
                    submitForm();
                }
                break;
            case R.id.rb_gender_male:

                if (!genderSelected) {
                    genderSelected = true;
                }
                maleRadio.setSelected(true);
                setGender(1);
                imm.hideSoftInputFromWindow(maleRadio.getWindowToken(), 0);
                break;

            case R.id.rb_gender_female:

                femaleRadio.setSelected(true);
                setGender(2);
                imm.hideSoftInputFromWindow(maleRadio.getWindowToken(), 0);
                break;
        }

    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

        // The base class gets the first chance at the action; the email field's Next is handled
        // here only if the base class did not consume it.
        boolean consumed = super.onEditorAction(v, actionId, event);

        // "Next" on the email field moves focus to the gender selection
        if (!consumed &&
            v.getImeOptions() == EditorInfo.IME_ACTION_NEXT &&
            v == emailField.getEditText()) {
            InputMethodManager imm = (InputMethodManager)getActivity()
                    .getSystemService(Context.INPUT_METHOD_SERVICE);
            // The keyboard is hidden because the gender group has no text input to type into.
            imm.hideSoftInputFromWindow(genderGroup.getWindowToken(), 0);
            genderGroup.requestFocus();
            consumed = true;
        }

        return consumed;
    }

    @Override
    protected boolean isFormFilled() {
        // Requires both email and password to be non-empty; gender is not part of this check.
        return !(TextUtils.isEmpty(passwordField.getEditTextContent()) ||
                TextUtils.isEmpty(emailField.getEditTextContent()));
    }

    /**
     * Stores any value, but only 1 and 2 check a radio button, so other values leave both radios
     * unchanged.
     */
    public void setGender(int gender) {
        selectedGender = gender;

        switch (gender) {
            case 1:
                maleRadio.setChecked(true);
                break;
            case 2:
                femaleRadio.setChecked(true);
                break;
        }
    }

    protected boolean validateForm() {

        String errorMessage = null;
        clearErrors();

        if (!AppUtils.validator.isValidPassword(passwordField)) {
            errorMessage = "Invalid Password";
            onInvalidPassword();
        } else if (AppUtils.stringUtils.getText(emailField.getEditText()).equals(
                AppUtils.stringUtils.getText(passwordField.getEditText()))) {
            passwordField.setErrorText(getString(
                    R.string.error_password_same_as_username));
            passwordField.setErrorTextViewVisibility(true);
            errorMessage = "Invalid Password";
            onInvalidPassword();
        } else if (!AppUtils.validator.isValidEmail(emailField)) {
            errorMessage = "Invalid Email";
            onInvalidField(emailField.getEditText());
        }

        if (!TextUtils.isEmpty(errorMessage)) {
            // Only failures are reported, with the first error's text as the parameter.
            Analytics.event("Confirm Account Error")
                    .to(AnalyticsProviders.DEFAULT)
                    .param("Confirm Account Error", errorMessage)
                    .send();
        }

        return TextUtils.isEmpty(errorMessage);
    }

    @Override
    protected void clearErrors() {
        super.clearErrors();
        emailField.setErrorTextViewVisibility(false);
    }

    /**
     * Returns whether time remains; at zero or below the labels are left as they were. The only
     * caller here ignores the result.
     */
    private boolean updateCountdown() {

        boolean hasTime = false;

        long timeRemaining = reserveNumberSession.getRemainingTime();

        if (timeRemaining > 0) {

            hasTime = true;
            counterTime.setVisibility(View.VISIBLE);
            counterText.setVisibility(View.VISIBLE);
            // Without UTC, a zone with a half-hour offset would add 30 to the minutes shown.
            timeFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
            counterTime.setText(timeFormat.format(new Date(timeRemaining)));

            counterText.setText(
                    getString(
                            R.string.number_counter_text,
                            AppUtils.phoneNumberUtils.formatForDisplay(reserveNumberSession.getReservedNumber())));
        }

        return hasTime;
    }

    @Override
    public boolean handleErrorMessage(final Message message) {

        switch (message.what) {
            // Only arg1 -6 with arg2 139 is handled here; it hides the progress indicator and
            // shows the email-taken dialog. Its tag leads to the login redirect in
            // onDialogButtonClick.
            case 1047:

                final int error = message.arg2;

                switch (message.arg1) {
                    case -6:
                        setProgressVisible(false);

                        switch (error) {
                            case 139:

                                DialogHelper.show(getActivity().getSupportFragmentManager(),
                                        DialogHelper.create(
                                                (CharSequence) getString(R.string.error_email_already_taken),
                                                (CharSequence) null,
                                                -1,
                                                getString(R.string.ok),
                                                false),
                                        "tag_error_account_email_unavailable");

                                break;
                        }

                        break;
                }
                break;

            case 2095:
                // Each tagged dialog below has a follow-up elsewhere: 121 shows the server text
                // and its button adopts the existing number; 122 ends in number selection when
                // dismissed. Other codes show the server text untagged, so the base handlers deal
                // with it.
                if (message.arg1 == -6) {
                    switch (message.arg2) {
                        case 121:
                            DialogHelper.show(getActivity().getSupportFragmentManager(),
                                    DialogHelper.create(
                                            (CharSequence) message.obj.toString(),
                                            (CharSequence) null,
                                            -1,
                                            getString(R.string.ok),
                                            false),
                                    "tag_number_is_already_set");
                            break;

                        case 122:
                            DialogHelper.show(getActivity().getSupportFragmentManager(),
                                    DialogHelper.create(
                                            (CharSequence) getString(R.string.assigned_number_unavailable),
                                            (CharSequence) null),
                                    "tag_number_is_unavailable_error");
                            break;

                        default:
                            runSafely(new Runnable() {
                                @Override
                                public void run() {
                                    DialogHelper.show(getActivity().getSupportFragmentManager(),
                                            DialogHelper.create(
                                                    (CharSequence) message.obj.toString(),
                                                    (CharSequence) null),
                                            null);
                                }
                            });
                            break;
                    }
                }
                break;
        }

        // Local handling never stops the message; the base class always sees it as well.
        return super.handleErrorMessage(message);
    }

    @Override
    public void onDismiss(DialogFragment dialog) {
        // Dismissing the number-unavailable dialog sends the user to number selection instead of
        // the base behaviour.
        if ("tag_number_is_unavailable_error".equals(dialog.getTag())) {
            finishRegistration(false);
        } else {
            super.onDismiss(dialog);
        }
    }

    @Override
    public boolean handleResultMessage(Message message) {

        switch (message.what) {

            case 2095:
                // A 2095 result clears the stored "selected_zip" entry and completes registration
                // with the inbox path.
                BlockedContactsStore.put("selected_zip", (Object) null);

                finishRegistration(true);

                Analytics.event("CreateAccount_Finished").to(Analytics.AnalyticsProvider.FB).log();
                break;

            case 4031:

                // The expired dialog's tag makes its button press go back from this screen.
                DialogHelper.show(
                        getActivity().getSupportFragmentManager(),
                        DialogHelper
                                .create(
                                        (CharSequence) getString(R.string.assign_number_expired),
                                        (CharSequence) null,
                                        -1,
                                        getString(R.string.button_ok)),
                        "number_expired_error");

                break;

            case 4032:
                // Each 4032 message redraws the countdown from the session's current remaining
                // time.
                updateCountdown();
                break;

        }

        return super.handleResultMessage(message);
    }


    @Override
    public void onDialogButtonClick(int button, DialogFragment dialog) {

        // The null check must come first because a switch on a null String throws
        // NullPointerException.
        if (dialog.getTag() == null) {
            super.onDialogButtonClick(button, dialog);
            return;
        }
        switch (dialog.getTag()) {

            case "number_expired_error":

                getActivity().onBackPressed();

                break;

            case "tag_number_is_already_set":

                // The request is sent with broadcast results on, and registration completes at
                // once without waiting for its reply.
                ExistingNumberRequest setPrimaryNumberRequest = new ExistingNumberRequest();
                setPrimaryNumberRequest.setBroadcastResult(true);
                setPrimaryNumberRequest.send();

                finishRegistration(true);

                break;

            case "tag_error_account_email_unavailable":

                // The create-account flag is cleared before moving to login. The last login
                // credential is replaced by the typed email only when one was already stored.
                Preferences.appStatePrefs.setStartCreateAccount(false);


                if (!TextUtils.isEmpty(Preferences.persistentPrefs.miscPrefs.getLastLoginCredential())) {
                    Preferences.persistentPrefs.miscPrefs.setLastLoginCredential(emailField.getEditTextContent());
                }

                // The typed email becomes the login username and the current session is cleared,
                // so the login screen starts from that account.
                pingerService.getLoginCredentials().setUsername(emailField.getEditTextContent());
                pingerService.clearSession();

                AppUtils.navigation.launch(getActivity(), TextfreeLogin.class);
                break;

            default:

                super.onDialogButtonClick(button, dialog);
                break;
        }
    }

    @Override
    public void createAccount() {
        // The base method runs before either phase.
        super.createAccount();

        // Register the account first; once it exists, activate the reserved number
        if (profile.getAccountId() == null) {
            String password = AppUtils.stringUtils.getText(passwordField.getEditText());
            String email = AppUtils.stringUtils.getText(emailField.getEditText());
            profile.setEmail(email);
            profile.setGender(selectedGender);
            profile.setCountry("US");
            // A new random 10-character client id is made on every call.
            String clientUUID = AppUtils.stringUtils.randomString(10);
            String token = Preferences.persistentPrefs.devicePrefs.getOrCreateIid();
            String version = Preferences.persistentPrefs.devicePrefs.getDeviceId2();
            String deviceModel = Preferences.persistentPrefs.devicePrefs.getDeviceModel();
            // The device's ANDROID_ID is read through the application-wide context from
            // ContextHolder.
            String androidId = Settings.Secure.getString(ContextHolder.getContext().getContentResolver(), Settings.Secure.ANDROID_ID);
            String locale = "US";

            final CreateAccountRequest request = new CreateAccountRequest(clientUUID, token, version, deviceModel, null, null, email, password, locale, androidId, "email");
            request.send();
        } else {
            activateReservedNumber();
        }
    }

    private void activateReservedNumber() {
        // The number is normalized and then formatted before it is sent. When an area code is
        // stored it goes into the request as an extra argument.
        String reservedNumber = reserveNumberSession.getReservedNumber();
        String areaCode = reserveNumberSession.getAreaCode();

        if (!TextUtils.isEmpty(reservedNumber)) {

            ReserveNumberRequest request;

            if (TextUtils.isEmpty(areaCode)) {
                request = new ReserveNumberRequest(

                        AppUtils.phoneNumberFormatter.format(
                                AppUtils.phoneNumberUtils
                                        .normalize(
                                                reservedNumber
                                        ), true), true);

            } else {

                request = new ReserveNumberRequest(

                        AppUtils.phoneNumberFormatter.format(
                                AppUtils.phoneNumberUtils
                                        .normalize(
                                                reservedNumber
                                        ), true),

                        areaCode,

                        true
                );

            }

            // Broadcast results are enabled so the outcome comes back as the 2095 result or error
            // handled above.
            request.setBroadcastResult(true);
            request.send();

        } else {
            // With no reserved number there is nothing to activate, so the user goes to number
            // selection.
            finishRegistration(false);
        }
    }

    /**
     * Both outcomes first mark registration as done and save the typed email as the last login
     * credential. true opens the inbox, starts the session and sync, and may show the upsell.
     * false opens the number-selection screen.
     */
    public void finishRegistration(boolean completed) {

        setProgressVisible(false);

        Preferences.persistentPrefs.miscPrefs.setDisplayInviteAtFirstLogin(false);
        Preferences.persistentPrefs.miscPrefs.setEnterApp(true);
        Preferences.persistentPrefs.miscPrefs.setFirstUse(true);
        Preferences.appStatePrefs.setStartCreateAccount(false);
        RegistrationState.setRegistrationCompleted(true);

        Preferences.persistentPrefs.miscPrefs.setLastLoginCredential(emailField.getEditTextContent());

        if (!completed) {

            Intent userSelectPhoneNumberActivity = AppUtils.navigation.getSelectNumberIntent(getActivity());
            getActivity().startActivity(userSelectPhoneNumberActivity);

        } else {

            // A/B test data is refreshed before the inbox opens for the new account.
            AbTestManager.getInstance().refresh();

            Intent intent = new Intent(getActivity(), InboxActivity.class);
            intent.putExtra("started_from_login", false);
            intent.putExtra("started_from_registration", true);
            AppUtils.navigation.launch(getActivity(), intent);

            // The session and sync are started only on the completed path.
            pingerService.startSession();
            pingerService.startSync();

            EventLogger.SyncManager.requestSync();

            showUpsellIfNeeded();

        }
    }

    private void showUpsellIfNeeded() {
        // The upsell is skipped when either the RESERVE_NUMBER or the RESERVE_NUMBER_YEARLY
        // subscription is already held.
        if (BillingManager.getInstance().hasSubscription(new BillingProduct[]{SubscriptionProduct.RESERVE_NUMBER}) ||
            BillingManager.getInstance().hasSubscription(new BillingProduct[]{SubscriptionProduct.RESERVE_NUMBER_YEARLY})) {
            return;
        }

        Intent intent = new Intent(getActivity(), UpsellSubscriptionActivity.class);
        startActivity(intent);
    }
}
