/*
 * Runs the sign-up screen where a user enters an email, a password and an optional gender, checks
 * them, and then registers the account through the view model. Once the profile has an account id,
 * the same path asks the server for the reserved phone number. completeRegistration then writes
 * the signed-up preferences and navigates onward. Server replies come in through
 * handleRequestMessage and handleRegistrationMessage, keyed on message.what and arg1/arg2, and the
 * dialog tags set here are matched later in onDialogButtonClick and onDismiss. The host activity
 * is expected to implement Callback, and viewModel only exists after onViewCreated, so sign-up
 * must not run before the view is created.
 */
package com.galvidex.textfree.call.fragments;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.provider.Settings;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProvider;

import analytics.AnalyticsTargets;
import app.ui.ColorProvider;
import app.dialogs.ServerUnreachableDialogKt;
import kotlin.Unit;
import requests.PostRegistrationRequest;
import tasks.SafeFragmentTask;
import tracking.LoginSource;

import com.galvidex.base.ui.dialog.DialogHelper;
import com.galvidex.base.ui.dialog.DialogListener;
import com.galvidex.base.ui.dialog.DialogState;
import com.galvidex.base.ui.dialog.DialogBuilder;
import com.galvidex.common.controller.ActivityTarget;
import com.galvidex.common.logger.PingerLogger;
import com.galvidex.common.messaging.RequestService;
import com.galvidex.common.net.requests.CreateAccountRequest;
import com.galvidex.common.net.requests.Request;
import com.galvidex.common.store.preferences.ApplicationPreferences;
import com.galvidex.common.store.preferences.DnxFlowPreferences;
import com.galvidex.common.store.preferences.PermissionPreferences;
import com.galvidex.common.store.preferences.persistent.PersistentApplicationPreferences;
import com.galvidex.common.store.preferences.persistent.PersistentDevicePreferences;
import com.galvidex.common.store.preferences.persistent.PersistentSidelinePreferences;
import com.galvidex.permissions.PermissionChecker;
import com.galvidex.textfree.R;
import com.galvidex.textfree.call.abtest.AbTestManager;
import com.galvidex.textfree.call.activities.InboxActivity;
import com.galvidex.textfree.call.activities.MicrophoneJalriToActivity;
import com.galvidex.textfree.call.activities.TextfreeLogin;
import com.galvidex.textfree.call.activities.Welcome;
import com.galvidex.textfree.call.app.TFService;
import com.galvidex.base.viewmodel.ViewModelFactory;
import com.galvidex.textfree.call.app.reservenumber.ReservedNumberController;
import com.galvidex.common.beans.UserProfile;
import com.galvidex.textfree.call.billing.PingerBillingClient;
import com.galvidex.textfree.call.billing.product.SubscriptionProduct;
import com.galvidex.textfree.call.db.textfree.TextfreeGateway;
import com.galvidex.textfree.call.fragments.base.PingerFragment;
import com.galvidex.textfree.call.logging.LogUtil;
import com.galvidex.textfree.call.logging.PingerAppboyLogger;
import com.galvidex.textfree.call.net.PingerRequestProvider;
import com.galvidex.textfree.call.net.requests.phone.ClearNumberRequest;
import com.galvidex.textfree.call.net.requests.phone.ReservedNumberRequest;
import com.galvidex.textfree.call.notifications.TextfreeAlarmReceiver;
import com.galvidex.textfree.call.registration.presentation.TFCreateAccountViewModel;
import com.galvidex.textfree.call.ui.FontStyle;
import com.galvidex.textfree.call.ui.FormValidationEditText;
import com.galvidex.textfree.call.upsellsubscription.view.UpsellSubscriptionActivity;
import com.galvidex.textfree.call.util.FirebaseAnalyticsEventsLogger;
import com.galvidex.textfree.call.util.ProfileUpdater;
import com.galvidex.textfree.call.util.extensions.android.TextViewExtensions;
import com.galvidex.textfree.call.util.helpers.LinkHelper;
import com.galvidex.textfree.call.util.helpers.NavigationHelper;
import com.galvidex.textfree.call.util.helpers.PingerAccountManager;
import com.galvidex.textfree.call.util.helpers.PingerStringUtils;
import com.galvidex.textfree.call.util.helpers.UiHandler;
import com.galvidex.textfree.call.util.validation.ErrorMessageSetter;
import com.galvidex.utilities.keyboard.KeyboardUtils;
import com.galvidex.utilities.network.NetworkUtils;
import com.galvidex.utilities.phonenumber.PhoneNumberFormatter;
import com.galvidex.utilities.phonenumber.PhoneNumberNormalizer;

import io.github.inflationx.calligraphy3.CalligraphyUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;
import java.util.logging.Level;

import javax.inject.Inject;

/**
 * <p>The Fragment class that handles the logic of "Create your email account" screen.
 */
public class CreateAccountFragment extends PingerFragment implements View.OnClickListener, TextView.OnEditorActionListener, View.OnFocusChangeListener, View.OnTouchListener, TextWatcher, DialogListener {

    @Inject
    UserProfile profile;
    /**
     * Becomes true the first time the password field's text changes; afterTextChanged sets it and
     * nothing resets it.
     */
    private boolean passwordEdited;
    /* State variables */
    private boolean genderSelected;
    /**
     * Starts false and is flipped by each tap on the show/hide toggle; updatePasswordVisibility
     * applies it to both the field and the label.
     */
    private boolean passwordVisible;

    /* Views */
    private RadioButton maleRadioButton;
    private RadioButton femaleRadioButton;
    private TextView createAccountButton;
    private FormValidationEditText passwordField;
    private FormValidationEditText emailField;

    private TextView showPasswordToggle;
    private RadioGroup genderRadioGroup;
    private TextView reservedNumberText;
    private TextView timeCounterText;
    /* Helpers & utilities */
    private Callback callback;

    /* variables */
    private List<FormValidationEditText> requiredFields = new ArrayList<>();
    /**
     * Views whose touches must not close the keyboard; onTouch hides the keyboard for any touched
     * view that is not in this list.
     */
    private List<View> focusableViews = new ArrayList<>();
    /**
     * Stays null until a gender radio button is clicked, so performRegistration can pass null to
     * the profile.
     */
    private Integer selectedGender;

    @Inject
    UiHandler uiHandler;

    @Inject
    PingerRequestProvider requestProvider;

    @Inject
    ColorProvider colorProvider;

    /**
     * Formats the reserved-number countdown as minutes and seconds; for example, 125000 ms
     * remaining is shown as 02:05.
     */
    private SimpleDateFormat timeFormat = new SimpleDateFormat("mm:ss");
    private TFCreateAccountViewModel viewModel;

    @Inject
    ViewModelFactory viewModelFactory;

    @Inject
    LogUtil logUtil;

    @Inject
    protected PhoneNumberFormatter phoneNumberFormatter;

    @Inject
    PersistentApplicationPreferences persistentApplicationPreferences;

    @Inject
    PhoneNumberNormalizer phoneNumberNormalizer;

    @Inject
    KeyboardUtils keyboardUtils;

    @Inject
    LinkHelper linkHelper;

    @Inject
    ErrorMessageSetter errorMessageSetter;

    @Inject
    TFService pingerService;

    @Inject
    NavigationHelper navigationHelper;

    @Inject
    PersistentSidelinePreferences.SidelineAbTestingPreferences persistentSidelineAbTestingPreferences;

    @Inject
    TextfreeGateway textfreeGateway;

    @Inject
    ApplicationPreferences applicationPreferences;

    @Inject
    DnxFlowPreferences dnsFlowPreferences;

    @Inject
    PingerAppboyLogger pingerAppboyLogger;

    @Inject
    FirebaseAnalyticsEventsLogger firebaseAnalyticsEventsLogger;

    @Inject
    NetworkUtils networkUtils;

    @Inject
    PingerAccountManager pingerAccountManager;

    @Inject
    DialogHelper dialogHelper;

    @Inject
    ProfileUpdater profileUpdater;

    @Inject
    PermissionChecker permissionChecker;

    @Inject
    PermissionPreferences permissionPreferences;

    @Inject
    AbTestManager abTestManager;

    @Inject
    ReservedNumberController reservedNumberController;

    @Inject
    PingerBillingClient pingerBillingClient;

    @Inject
    PingerStringUtils pingerStringUtils;

    @Inject
    PersistentDevicePreferences persistentDevicePreferences;

    private void showNoNetworkDialog() {
        // Passes the current connectivity state and the support link to the shared dialog builder,
        // and tags the dialog so it can be found in the activity's fragment manager.
        ServerUnreachableDialogKt.buildServerUnreachableDialog(dialogHelper, networkUtils.isConnected(), linkHelper.getSupportLink()).setTag("tag_no_network_connection").showIn(getLifecycleActivity().getSupportFragmentManager());
    }

    private boolean updateReservedNumberCounter() {
        // Reads the remaining reservation time in milliseconds; at zero or below, nothing is
        // changed and false is returned, so the views keep whatever visibility they had.
        long remainingTime = reservedNumberController.getRemainingTime();

        if (remainingTime > 0) {
            timeCounterText.setVisibility(View.VISIBLE);
            reservedNumberText.setVisibility(View.VISIBLE);

            // The remaining time is a duration, so it must not be shifted by the device time zone
            timeFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
            // The duration is wrapped in a Date only so it can be formatted; with the zone set to
            // UTC, 65000 ms gives 01:05.
            timeCounterText.setText(timeFormat.format(new Date(remainingTime)));

            String formattedNumber = phoneNumberFormatter.formatForDisplay(reservedNumberController.getReservedNumber());

            // Skips the label text when the fragment is detached, because getString needs a
            // context; the counter text above is still updated.
            if (getContext() != null) {
                reservedNumberText.setText(getString(R.string.number_counter_text, formattedNumber));
            }

            return true;
        } else {
            return false;
        }
    }

    private void checkMicrophonePermission() {
        // Both checks must fail before the microphone screen is shown; in every other case the
        // flow falls through to the subscription upsell.
        if (
                (!permissionChecker.hasPermission(Manifest.permission_group.MICROPHONE)) &&
                        (!permissionChecker.shouldShowRationale(Manifest.permission_group.MICROPHONE))) {

            // Records that the microphone screen was shown before it is launched; in this branch
            // the upsell is not offered.
            permissionPreferences.setMicrophoneJalriToShown(true);
            MicrophoneJalriToActivity.Companion.start(getLifecycleActivity());
        } else {
            showUpsellIfNeeded();
        }
    }

    private void showUpsellIfNeeded() {
        // Show only if the user doesn't have any of these products
        if (!pingerBillingClient.hasProduct(SubscriptionProduct.RESERVE_NUMBER)
                && !pingerBillingClient.hasProduct(SubscriptionProduct.APP_SUBSCRIPTION_YEARLY)
                && !pingerBillingClient.hasProduct(SubscriptionProduct.APP_SUBSCRIPTION_HALF_YEARLY)
                && !pingerBillingClient.hasProduct(SubscriptionProduct.APP_SUBSCRIPTION_499)) {
            startActivity(new Intent(getLifecycleActivity(), UpsellSubscriptionActivity.class));
        }
    }

    private void showErrorMessage(Message message) {
        // Shows message.obj as plain text, so callers must only pass messages whose obj is
        // non-null.
        dialogHelper.builder().setMessage(message.obj.toString()).show(getLifecycleActivity().getSupportFragmentManager());
    }

    /**
     * Returns Unit so it can be passed as a Kotlin function reference to setClickableText; without
     * an attached activity it does nothing.
     */
    private Unit openPrivacyPolicy() {
        FragmentActivity lifecycleActivity = getLifecycleActivity();
        if (lifecycleActivity != null) {
            navigationHelper.openUrl(lifecycleActivity, getString(R.string.privacy_policy_link));
        }
        return Unit.INSTANCE;
    }

    private Unit openTermsOfService() {
        FragmentActivity lifecycleActivity = getLifecycleActivity();
        if (lifecycleActivity != null) {
            navigationHelper.openUrl(lifecycleActivity, getString(R.string.terms_of_service_link));
        }
        return Unit.INSTANCE;
    }

    private void onSignUpClicked(View v) {
        // The analytics event is sent on every tap, even when validation then stops the sign-up.
        AnalyticsTargets.event("signup2 - Sign Up").channel(AnalyticsTargets.TrackingChannel.FB).send();

        // validateInput runs first and short-circuits, so validateForm (which clears errors and
        // may empty the password) only runs when both fields are filled and the device is online.
        if (validateInput() && validateForm()) {
            startRegistration();
        }
    }

    private void onShowPasswordClicked(View v) {
        passwordVisible = !passwordVisible;
        updatePasswordVisibility();
    }

    /**
     * This method handles the registration logic
     */
    private void submitRegistration() {
        String password = passwordField.getEditText().getText().toString();
        String email = emailField.getEditText().getText().toString();
        // Hands the current field values to the view model's reCAPTCHA step; this runs after a 200
        // reply to the registration request and again when the reCAPTCHA error dialog's positive
        // button is pressed.
        viewModel.onReCaptchaNeeded(email, password);
    }

    /**
     * Initializes the views and event attachers.
     *
     * @param rootView The view to search for subviews
     */
    private void setupViews(View rootView) {
        // Marks registration as in progress; the flag is cleared in onBackPressed, in
        // completeRegistration and when the email-taken dialog is confirmed.
        applicationPreferences.setRegistrationInProgress(true);
        // Subscribes this fragment to request completions for these two ids; onRequestCompleted
        // only acts on 1053.
        RequestService.getInstance().addRequestListener(1047, this);
        RequestService.getInstance().addRequestListener(1053, this);
        float fieldTextSize = getResources().getDimension(R.dimen.field_text_size);
        float errorTextSize = getResources().getDimension(R.dimen.error_text_size);
        View mainContainer = rootView.findViewById(R.id.main_container);
        passwordField = rootView.findViewById(R.id.et_password);
        showPasswordToggle = rootView.findViewById(R.id.show_password_container);
        createAccountButton = rootView.findViewById(R.id.tv_create_account);

        // setup the password field
        passwordField.setHintText(getString(R.string.sign_up_create_password));
        passwordField.setContentSize(fieldTextSize);
        passwordField.setErrorMessageSize(errorTextSize);
        // Caps the password at 25 characters.
        passwordField.setMaxCharacters(25);

        CalligraphyUtils.applyFontToTextView(getLifecycleActivity(), createAccountButton, FontStyle.FONT_MEDIUM.getFontPath());
        CalligraphyUtils.applyFontToTextView(getLifecycleActivity(), showPasswordToggle, FontStyle.FONT_MEDIUM.getFontPath());

        mainContainer.setOnClickListener(this);

        mainContainer.setOnFocusChangeListener(this);

        mainContainer.setOnTouchListener(this);

        // The sign-up button is also clicked from onEditorAction when the keyboard action is Done.
        createAccountButton.setOnClickListener(this::onSignUpClicked);

        passwordField.getEditText().setOnEditorActionListener(this);
        passwordField.getEditText().setOnFocusChangeListener(this);
        passwordField.getEditText().addTextChangedListener(this);
        // The touch listener is set on the field wrapper, which is in focusableViews, so touching
        // it does not hide the keyboard.
        passwordField.setOnTouchListener(this);
        // Applies the initial hidden state; it must run after showPasswordToggle is found, because
        // it sets that view's text.
        updatePasswordVisibility();

        // The password field is added before the email field, so allFieldsFilled checks it first.
        requiredFields.add(passwordField);
        focusableViews.add(passwordField);

        float fontSize = getResources().getDimension(R.dimen.font_size_large_medium);

        emailField = rootView.findViewById(R.id.et_email);

        showPasswordToggle = rootView.findViewById(R.id.show_password_container);
        // Looks up the same toggle view found above, then wires the tap that flips
        // passwordVisible.
        showPasswordToggle.setOnClickListener(this::onShowPasswordClicked);

        genderRadioGroup = rootView.findViewById(R.id.gender_radio_group);

        // The label showing the reserved number is the view with id time_counter_text, and the
        // countdown itself is time_counter.
        reservedNumberText = rootView.findViewById(R.id.time_counter_text);
        timeCounterText = rootView.findViewById(R.id.time_counter);

        // These calls replace the hint and text size given to the password field earlier, so these
        // later values are the ones that take effect.
        passwordField.setHintText(getString(R.string.email_register_password_hint));
        emailField.setHintText(getString(R.string.register_email_hint));
        emailField.setContentSize(fontSize);
        passwordField.setContentSize(fontSize);
        emailField.setErrorMessageSize(errorTextSize);

        maleRadioButton = rootView.findViewById(R.id.rb_gender_male);
        femaleRadioButton = rootView.findViewById(R.id.rb_gender_female);
        emailField.setInputType(InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
        // The group and both buttons send clicks to onClick, which only acts on the two button ids
        // and the confirmation link id.
        genderRadioGroup.setOnClickListener(this);
        genderRadioGroup.setOnFocusChangeListener(this);
        maleRadioButton.setOnClickListener(this);
        femaleRadioButton.setOnClickListener(this);

        emailField.getEditText().setOnEditorActionListener(this);
        emailField.getEditText().setOnFocusChangeListener(this);
        emailField.getEditText().addTextChangedListener(this);
        emailField.setOnTouchListener(this);
        // Both fields drop focus so the screen opens with neither field active; onStart also asks
        // the window to keep the keyboard hidden.
        emailField.getEditText().clearFocus();
        passwordField.getEditText().clearFocus();

        // Prefills the email with the account manager's stored email when one exists; an empty or
        // null value leaves the field untouched.
        String reservedEmail = pingerAccountManager.getAccountEmail();
        if (!TextUtils.isEmpty(reservedEmail)) {
            emailField.setEditTextContent(reservedEmail);
        }

        requiredFields.addAll(Collections.singletonList(emailField));
        // The gender group joins the focusable views, so touches on the main container are the
        // ones that close the keyboard.
        focusableViews.addAll(Arrays.asList(emailField, genderRadioGroup));

        TextView termsAndPrivacy = rootView.findViewById(R.id.terms_and_privacy_text);
        setupTermsLinks(termsAndPrivacy);
    }

    private void requestReservedNumber() {
        // An empty reserved number means there is nothing to claim, so registration completes at
        // once and goes to the next screen instead of the inbox.
        String reservedNumber = reservedNumberController.getReservedNumber();
        String token = reservedNumberController.getReservedNumberToken();

        if (!TextUtils.isEmpty(reservedNumber)) {
            Request request;
            // The token is optional, and its presence picks which request constructor is used; in
            // both cases the number is formatted and normalized the same way.
            if (TextUtils.isEmpty(token)) {
                request = new ReservedNumberRequest(phoneNumberNormalizer.normalize(phoneNumberFormatter.formatForRequest(reservedNumber, true), true), true);
            } else {
                request = new ReservedNumberRequest(phoneNumberNormalizer.normalize(phoneNumberFormatter.formatForRequest(reservedNumber, true), true), token, true);
            }
            // The request is silent; its result comes back as message 2095 in handleRequestMessage
            // on success and handleRegistrationMessage on error.
            request.setSilent(true);
            request.send();
        } else {
            completeRegistration(false);
        }
    }

    private void setupTermsLinks(TextView termsTextView) {
        String privacy = getString(R.string.privacy_policy);
        int color = colorProvider.getColor(R.color.primary_color);
        // Makes the privacy-policy phrase inside the terms text clickable, bold and in the primary
        // color; tapping it calls openPrivacyPolicy.
        TextViewExtensions.setClickableText(termsTextView, privacy, true, color, FontStyle.FONT_BOLD, this::openPrivacyPolicy);

        String termsOdService = getString(R.string.terms_of_service);
        // Does the same for the terms-of-service phrase, which opens its own link.
        TextViewExtensions.setClickableText(termsTextView, termsOdService, true, colorProvider.getColor(R.color.primary_color), FontStyle.FONT_BOLD, this::openTermsOfService);
    }

    @Override
    public void afterTextChanged(Editable s) {
        // The same watcher is attached to both fields, so the changed Editable is compared by
        // identity to tell the password field apart.
        if (!passwordEdited && s == passwordField.getEditText().getEditableText()) {
            passwordEdited = true;
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    /**
     * Called only when validateInput finds no network; it does nothing here and can be overridden
     * by subclasses.
     */
    protected void onValidationFailed() {

    }

    private void showDialogFromState(DialogState state) {
        // The observed state may be null, and nothing is shown in that case.
        if (state != null) {
            dialogHelper.showDialog(state).show(getParentFragmentManager());
        }
    }

    /**
     * Checks whether all the required fields of the view are filled.
     *
     * @return {@code true} if all required fields are filled, {@code false otherwise}
     * @see #requiredFields
     */
    protected boolean allFieldsFilled() {
        // Any required field with empty text makes the result false; with the password and email
        // fields both filled, it is true.
        for (FormValidationEditText field : requiredFields) {
            if (TextUtils.isEmpty(field.getEditTextContent())) {
                return false;
            }
        }
        return true;
    }

    protected boolean emailAndPasswordFilled() {
        // Checks the same two fields that requiredFields holds, but without going through the
        // list.
        return !TextUtils.isEmpty(passwordField.getEditTextContent()) && !TextUtils.isEmpty(emailField.getEditTextContent());
    }

    /**
     * Validates the initial input fields of the screen
     *
     * @return {@code true} if the fields are not empty and the network is available, {@code false} otherwise
     */
    public boolean validateInput() {
        if (!emailAndPasswordFilled()) {
            // An empty field is reported before connectivity is checked, so an offline user with
            // an empty field sees only this message.
            dialogHelper.builder().setMessage(R.string.fill_all_data).show(getLifecycleActivity().getSupportFragmentManager());
            return false;
        } else if (!networkUtils.isConnected()) {
            showNoNetworkDialog();
            // The hook runs only after a network failure, not after empty fields.
            onValidationFailed();
            return false;
        } else {
            return true;
        }
    }

    /**
     * Cleans up the errors from the views.
     */
    protected void clearErrors() {
        passwordField.setErrorTextViewVisibility(false);
        emailField.setErrorTextViewVisibility(false);
    }

    /**
     * Initiates the logic of the registration and schedules a message through the {@link Callback}
     */
    protected void startRegistration() {
        // performRegistration runs before the message is scheduled, and the host is then asked to
        // deliver message 7001 after 500 ms.
        performRegistration();

        if (callback != null) {
            callback.scheduleMessage(7001, 500L);
        }
    }

    /**
     * Handles the actual logic of the registration: registers the account if the profile has no
     * account id yet, otherwise requests the reserved number.
     */
    public void performRegistration() {
        // Resets the view model's registration state before each attempt.
        viewModel.resetRegistration();

        String email;
        String password;

        // A null account id means the account has not been created yet; a successful 1047 reply
        // calls this method again, and the branch is then chosen by the account id at that time.
        if (profile.getAccountId() == null) {
            password = passwordField.getEditText().getText().toString();
            email = emailField.getEditText().getText().toString();

            // The email and gender are stored on the profile before the request is made; the
            // gender may still be null.
            profile.setEmail(email);
            profile.setGender(selectedGender);

            viewModel.onRegisterAccount(email, password);
        } else {
            requestReservedNumber();
        }
    }

    /**
     * Validates the current form fields
     *
     * @return {@code true} if all fields are valid, {@code false} otherwise
     */
    protected boolean validateForm() {
        // Old errors are hidden first, so only the error from this pass is shown.
        clearErrors();

        String errorMessage;

        // Checks stop at the first failure, in this order: password validity, email equal to
        // password, then email validity.
        final boolean isValidPassword = errorMessageSetter.isPasswordValid(passwordField);
        if (!isValidPassword) {
            errorMessage = "Invalid Password";
            // Clearing the password also moves focus and the cursor back to it.
            resetPasswordField();
        } else if (emailField.getEditText().getText().toString().equals(passwordField.getEditText().getText().toString())) {
            errorMessage = "Invalid Password";
            passwordField.setErrorText(getString(R.string.error_password_same_as_username));
            passwordField.setErrorTextViewVisibility(true);
            resetPasswordField();
        } else if (!errorMessageSetter.isEmailValid(emailField)) {
            errorMessage = "Invalid Email";
            setFocus(emailField.getEditText());
        } else {
            errorMessage = null;
        }

        // The analytics event carries the short error label, either Invalid Password or Invalid
        // Email.
        if (!TextUtils.isEmpty(errorMessage)) {
            AnalyticsTargets.event("Confirm Account Error")
                    .channel(LoginSource.DEFAULT_CHANNELS)
                    .withParam("Confirm Account Error", errorMessage)
                    .log();
        }

        return TextUtils.isEmpty(errorMessage);
    }

    /* Lifecycle callbacks */

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only request code 1 with RESULT_OK restarts registration; any other result is ignored.
        if ((requestCode == 1) && (resultCode == Activity.RESULT_OK)) {
            startRegistration();
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // If the activity does not implement Callback, the error is logged and callback stays
            // null; every use of callback in this fragment checks for null.
            callback = (Callback) activity;
        } catch (ClassCastException e) {
            PingerLogger.getInstance().log(activity.toString(), Level.SEVERE, "The Activity must implement the " + "Callback interface");
        }
    }

    public void onBackPressed() {

        // Returns to the Welcome screen; SINGLE_TOP with CLEAR_TOP reuses an existing Welcome
        // instance and removes the activities above it.
        Intent intent = new Intent(getLifecycleActivity(), Welcome.class);
        ActivityTarget.WELCOME.infest(intent);
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        navigationHelper.startIntent(getLifecycleActivity(), intent);

        // Leaving the screen ends the in-progress registration flag that setupViews set.
        applicationPreferences.setRegistrationInProgress(false);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.rb_gender_male) {
            // This flag is also the one onTextChanged uses to send its analytics event at most
            // once.
            if (!genderSelected) {
                genderSelected = true;
            }
            maleRadioButton.setSelected(true);
            // setGender also checks the matching radio button and records 1 or 2 for
            // performRegistration.
            setGender(1);
            keyboardUtils.hideKeyboard(getLifecycleActivity());
        } else if (v.getId() == R.id.rb_gender_female) {
            femaleRadioButton.setSelected(true);
            setGender(2);
            keyboardUtils.hideKeyboard(getLifecycleActivity());
        } else if (v.getId() == R.id.registration_dialog_confirmation_link) {
            navigationHelper.openLink(getLifecycleActivity(), getString(R.string.eula_link));
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Schedules the alarm receiver using the remaining reservation time in milliseconds.
        TextfreeAlarmReceiver.schedule(getLifecycleActivity().getApplicationContext(), reservedNumberController.getRemainingTime());

        // Clears the DnxFlow preferences each time the fragment is created.
        dnsFlowPreferences.clear();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // setupViews runs here, before onViewCreated creates viewModel, so setupViews must not use
        // the view model.
        View rootView = inflater.inflate(R.layout.create_user_email_account_fragment, container, false);
        setupViews(rootView);
        return rootView;
    }

    @Override
    public void onDialogButtonClick(int which, DialogFragment dialog) {
        // The cases match the tags set on dialogs elsewhere, and any other tag is ignored.
        switch (dialog.getTag()) {
            case "number_expired_error":
                // The expired-number dialog comes from message 4031 and sends the user back.
                getLifecycleActivity().onBackPressed();
                break;
            case "tag_number_is_already_set":
                // Confirming the already-set number dialog sends a silent clear request, then
                // finishes registration and opens the inbox.
                Request request = new ClearNumberRequest();
                request.setSilent(true);
                request.send();
                completeRegistration(true);
                break;
            case "tag_error_account_email_unavailable":
                // This is the email-taken dialog from error 139: it ends the registration, updates
                // the stored and profile email with the typed value, and opens login with the
                // activities above it cleared.
                applicationPreferences.setRegistrationInProgress(false);
                if (!TextUtils.isEmpty(persistentApplicationPreferences.getStoredEmail())) {
                    persistentApplicationPreferences.setStoredEmail(emailField.getEditTextContent());
                }
                pingerService.getUserProfile().updateEmail(emailField.getEditTextContent());
                profileUpdater.update();

                navigationHelper.startActivityClearTop(getLifecycleActivity(), TextfreeLogin.class);
                break;

            case "error_dialog_recaptcha":
                // Only the positive button retries the reCAPTCHA submission.
                if (which == DialogInterface.BUTTON_POSITIVE){
                    submitRegistration();
                }
                break;

            default:
                break;
        }
    }

    @Override
    public void onDismiss(DialogFragment dialog) {
        String tag = dialog.getTag();
        switch (tag) {
            // Dismissing the number-unavailable dialog from error 122 still completes
            // registration, but goes to the next screen instead of the inbox.
            case "tag_number_is_unavailable_error":
                completeRegistration(false);
                break;

            case "error_dialog_recaptcha":
            case "error_cannot_create_account_dialog":
                // Both error dialogs clear the view model's error state when they close, however
                // they were dismissed.
                viewModel.dismissError();
                break;
        }
    }

    @Override
    public void onCancel(DialogFragment dialog) {

    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // A null event comes from soft keyboards; when the field's action is Done, this acts as a
        // tap on the create-account button.
        if ((event == null || event.getAction() == KeyEvent.ACTION_DOWN) && v.getImeOptions() == EditorInfo.IME_ACTION_DONE) {
            createAccountButton.performClick();
            return true;
        } else if (EditorInfo.IME_ACTION_NEXT == v.getImeOptions() && v == emailField.getEditText()) {
            keyboardUtils.hideKeyboard(getLifecycleActivity());
            genderRadioGroup.requestFocus();
            return true;
        } else {
            return false;
        }
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // Each field's keyboard action is chosen on focus: Done when both required fields hold
        // text, otherwise Next, and onEditorAction reads this value.
        if (v instanceof TextView && hasFocus) {
            ((TextView) v).setImeOptions(allFieldsFilled() ? EditorInfo.IME_ACTION_DONE : EditorInfo.IME_ACTION_NEXT);
        }
    }

    @Override
    public void onRequestCompleted(Request request, Message message) {
        super.onRequestCompleted(request, message);
        // Only completion id 1053 is handled; other ids only get the base class handling.
        if (message.what == 1053) {
            // Shows the SSL error dialog, offering to open the device's date settings
            runSafelyDelayed(new SafeFragmentTask(this, uiHandler) {
                @Override
                public void execute() {
                    if (CreateAccountFragment.this.getLifecycleActivity() == null || !CreateAccountFragment.this.getLifecycleActivity().isFinishing()) {
                        if (callback != null) {
                            // Hides the host's progress before the error dialog is shown.
                            callback.hideProgress();
                        }
                        dialogHelper.builder()
                                .setMessage(R.string.ssl_error_dialog_message)
                                .setPositiveButton(R.string.settings, di -> openDateSettings(di))
                                .setNegativeButton(R.string.button_cancel)
                                .show(CreateAccountFragment.this.getLifecycleActivity().getSupportFragmentManager());
                    }
                }


                private void openDateSettings(DialogInterface di) {
                    CreateAccountFragment.this.startActivity(new Intent(Settings.ACTION_DATE_SETTINGS));
                }
            }, 300);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refreshes the reservation state each time the screen returns to the foreground.
        reservedNumberController.refresh();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Keeps the keyboard hidden when the screen starts.
        getLifecycleActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Sends CreateAccount_Started on the first text change in either field; a tap on the male
        // button sets the same flag first and stops it.
        if (!genderSelected) {
            AnalyticsTargets.event("CreateAccount_Started").channel(AnalyticsTargets.TrackingChannel.FB).send();
            genderSelected = true;
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Always returns false so the touch still reaches the view; only touches outside the
        // listed views hide the keyboard.
        for (View view : focusableViews) {
            if (v.equals(view)) {
                return false;
            }
        }
        keyboardUtils.hideKeyboard(getLifecycleActivity());
        return false;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The view model is scoped to this fragment, so it survives configuration changes while
        // the fragment is retained.
        viewModel = new ViewModelProvider(this, viewModelFactory).get(TFCreateAccountViewModel.class);

        // Both observers are bound to the view's lifecycle: registration state shows dialogs, and
        // progress state shows or dismisses the dialog tagged tag_registering.
        viewModel.getRegisterAccount().observe(getViewLifecycleOwner(), this::showDialogFromState);
        viewModel.getProgressState().observe(getViewLifecycleOwner(), this::showProgress);
    }

    /**
     * Handles the messages received from the server regarding the user's registration.
     *
     * @param message The message from the server
     * @return {@code true} if the message was consumed by the fragment and does not need further processing,
     * {@code false otherwise}
     */
    public boolean handleRegistrationMessage(Message message) {
        switch (message.what) {
            // Account registration response
            case 1047:
                // Every registration reply that reaches this method is logged as a failed
                // registration.
                firebaseAnalyticsEventsLogger.logRegistration(false);
                switch (message.arg1) {
                    case -6:
                        // For server error -6, the view model state is cleared before the sub-code
                        // is handled.
                        viewModel.clearState();
                        switch (message.arg2) {
                            case 106:
                                String errorDetail = null;
                                // Code 106 takes an optional reason string from the bundle, null
                                // if absent, and passes it to the view model; it is the only case
                                // that returns true without asking the callback.
                                Bundle data = message.getData();

                                if (data != null) {
                                    errorDetail = data.getString("reason", null);
                                }

                                viewModel.showCreateAccountError(errorDetail);

                                return true;

                            case 200:
                                // Code 200 sends the form again through the reCAPTCHA step.
                                submitRegistration();
                                break;

                            case 139:
                                // This dialog cannot be cancelled, so the user must press a
                                // button, and the tag routes that button press to
                                // onDialogButtonClick.
                                dialogHelper.builder().setMessage(R.string.error_email_already_taken).setCancelable(false).setTag("tag_error_account_email_unavailable").show(getLifecycleActivity().getSupportFragmentManager());
                                break;
                            case 101:
                                PingerLogger.getInstance().log(Level.SEVERE, "101 code returned by the server!");
                                break;

                            default:
                                break;
                        }
                        break;
                    case -8:
                        if (getLifecycleActivity() != null) {
                            // Dismisses the progress dialog by its tag before showing the generic
                            // error; without an attached activity, both steps are skipped.
                            dialogHelper.dismissDialog(getLifecycleActivity().getSupportFragmentManager(), "tag_registering");
                            dialogHelper.builder().setMessage(R.string.generic_error).show(getParentFragmentManager());
                        }
                        break;
                    case -2:
                        showNoNetworkDialog();
                        break;
                }

                break;
            // Reserved number assignment response
            case 2095:
                // Only error -6 is handled for the reserved-number reply; other results fall
                // through to the callback.
                if (message.arg1 == -6) {
                    switch (message.arg2) {
                        case 121:
                            // Code 121 shows the server's own message text, and confirming it
                            // clears the number and completes registration.
                            dialogHelper.builder()
                                    .setMessage(message.obj.toString())
                                    .setTag("tag_number_is_already_set")
                                    .show(getLifecycleActivity().getSupportFragmentManager());
                            break;
                        case 122:
                            dialogHelper.builder()
                                    .setMessage(R.string.assigned_number_unavailable)
                                    .setTag("tag_number_is_unavailable_error")
                                    .show(getLifecycleActivity().getSupportFragmentManager());
                            break;
                        default:
                            // Any other sub-code shows the message text through runSafely.
                            runSafely(() -> showErrorMessage(message));
                            break;
                    }
                }
                break;
        }

        // Every case except 106 ends here, so the host's Callback decides the result; with no
        // callback, the result is false.
        if (callback != null) {
            return callback.onMessage(message);
        }

        return false;
    }

    /**
     * Processes the messages related to server requests
     *
     * @param m The received message
     * @return {@code true} if the message was fully consumed by the fragment, {@code false} if it
     * needs further processing by the implementing Activity
     */
    public boolean handleRequestMessage(final Message m) {
        switch (m.what) {
            // Account registration succeeded
            case 1047:
                // m.obj is cast to the create-account result, so this id must carry that type on
                // success; the returned number is stored only when present.
                CreateAccountRequest.Result response = (CreateAccountRequest.Result) m.obj;
                if (response.getNumber() != null) {
                    persistentApplicationPreferences.storeNumber(response.getNumber(), true);
                }

                persistentSidelineAbTestingPreferences.setEnabled(false);

                logUtil.logSignup();
                // Cancels any pending request with id 6003 before moving on.
                RequestService.getInstance().cancel(6003);

                // Runs the registration step again so the reserved-number branch can follow the
                // new account.
                performRegistration();

                // Only this case returns true, and every other handled id returns false so the
                // caller keeps processing it.
                return true;
            case 4032:
                // The boolean result of the countdown update is not used here.
                updateReservedNumberCounter();
                break;
            case 4031:
                dialogHelper.builder()
                        .setMessage(R.string.assign_number_expired)
                        .setTag("number_expired_error")
                        .show(getLifecycleActivity().getSupportFragmentManager());
                break;
            // Reserved number assigned
            case 2095:
                // Clears the saved zip selection before finishing.
                textfreeGateway.putString("selected_zip", null);
                // A claimed number finishes registration and opens the inbox.
                completeRegistration(true);
                AnalyticsTargets.event("CreateAccount_Finished").channel(AnalyticsTargets.TrackingChannel.FB).send();
                break;
        }

        return false;
    }

    /** Updates the password visibility of the {@link #passwordField} */
    protected void updatePasswordVisibility() {
        // Passes the inverse of passwordVisible to the handler and updates the toggle label to
        // match the flag.
        uiHandler.setShowPassword(passwordField.getEditText(), !passwordVisible);
        showPasswordToggle.setText(getString(passwordVisible ? R.string.show_simple : R.string.hide_simple));
    }

    /**
     * Changes the focus of the fragment, giving focus and moving the cursor to the provided
     * {@link EditText}
     *
     * @param editText The EditText to be focused
     */
    protected void setFocus(EditText editText) {
        editText.requestFocus();
        // Puts the cursor after the last character.
        editText.setSelection(editText.getText().length());
        InputMethodManager inputMethodManager = (InputMethodManager) getLifecycleActivity().getSystemService(Activity.INPUT_METHOD_SERVICE);
        // Toggles the soft keyboard, so the keyboard shows or hides depending on its current
        // state.
        inputMethodManager.toggleSoftInput(0, InputMethodManager.HIDE_IMPLICIT_ONLY);
    }

    /**
     * Completes registration
     */
    public void completeRegistration(boolean navigateToInbox) {
        // Both finishing paths first clear the view model, record that terms were accepted and a
        // number reserved, end the in-progress flag, log a successful registration and store the
        // typed email.
        viewModel.clearState();

        persistentApplicationPreferences.setSignedIn(false);
        persistentApplicationPreferences.setNumberReserved(true);
        persistentApplicationPreferences.setTermsAccepted(true);

        applicationPreferences.setRegistrationInProgress(false);

        firebaseAnalyticsEventsLogger.logRegistration(true);

        persistentApplicationPreferences.setStoredEmail(emailField.getEditTextContent());

        // false opens whatever screen navigationHelper picks next; true opens the inbox and runs
        // the post-registration steps.
        if (!navigateToInbox) {
            final Intent intent = navigationHelper.createNextIntent(getLifecycleActivity());
            getLifecycleActivity().startActivity(intent);
        } else {
            abTestManager.refreshTests();
            // The inbox is told it was opened from registration, not from login.
            Intent intent = new Intent(getLifecycleActivity(),
                    InboxActivity.class);

            intent.putExtra("started_from_login", false);
            intent.putExtra("started_from_registration", true);

            navigationHelper.startIntent(getLifecycleActivity(), intent);

            // The service is disconnected and reset after the inbox intent is started.
            pingerService.disconnect();
            pingerService.reset();
            pingerAppboyLogger.logFirstInboxView();

            // Either opens the microphone screen or offers the subscription upsell.
            checkMicrophonePermission();

            new PostRegistrationRequest().send();

            // Cancels any pending request with id 2221 as the last step.
            requestService.cancel(2221);
        }
    }

    protected void resetPasswordField() {
        // Empties the password, then focuses it with the keyboard toggled.
        passwordField.setEditTextContent("");
        setFocus(passwordField.getEditText());
    }

    public void setGender(int gender) {
        // Any value is stored, but only 1 and 2 check a radio button; other values leave both
        // unchecked.
        this.selectedGender = gender;

        // 1 is male, 2 is female
        switch (gender) {
            case 1:
                maleRadioButton.setChecked(true);
                break;

            case 2:
                femaleRadioButton.setChecked(true);
                break;
        }
    }

    protected void showProgress(boolean progress) {
        if (progress) {
            // Shows a progress dialog tagged tag_registering, which the -8 error path and the
            // false branch below dismiss by that tag.
            dialogHelper
                    .createDialog(DialogBuilder.DialogType.PROGRESS)
                    .setMessageResource(R.string.registering)
                    .setTag("tag_registering")
                    .showIn(getLifecycleActivity().getSupportFragmentManager());
        } else {
            dialogHelper.dismissDialog(getLifecycleActivity().getSupportFragmentManager(), "tag_registering");
        }
    }

    /**
     * <p>Represents the callback methods that can be used in order to get the
     * fragment's callbacks.
     * </p>
     */
    public interface Callback {

        /**
         * Its result becomes the return value of handleRegistrationMessage for every case except
         * code 106.
         */
        boolean onMessage(Message message);

        /**
         * Called with a message id and a delay in milliseconds; startRegistration passes 7001 and
         * 500.
         */
        void scheduleMessage(int message, long delay);

        /**
         * Called before the SSL error dialog is shown.
         */
        void hideProgress();
    }
}
