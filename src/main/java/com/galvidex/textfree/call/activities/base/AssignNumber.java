/*
 * Lets the user pick a phone number and then assigns it. At creation the screen fetches candidate
 * numbers in one of three ways: by the last known location, by the area code already in the field,
 * or by an area code taken from the profile's registered number. Replies arrive as messages in
 * onMessage, onSuccessMessage and onErrorMessage. These switch the screen between a loader, the
 * number list, and an empty-view message such as an invalid code or a list of suggested nearby
 * codes. The list request in flight is kept in numberRequest and set back to null once its reply
 * is handled or it is cancelled. Confirming a number sends an assign request, and a success reply
 * records the number and opens the inbox.
 */
package com.galvidex.textfree.call.activities.base;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.location.Location;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.DialogFragment;
import android.text.Editable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.newrelic.agent.android.instrumentation.AsyncTaskInstrumentation;
import com.galvidex.textfree.R;
import com.galvidex.textfree.call.activities.InboxActivity;
import com.galvidex.textfree.call.app.TFService;
import com.galvidex.textfree.call.voice.managers.VoiceManager;

import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;

import common.Analytics;
import common.AnalyticsProviders;
import common.AppPreferences;
import common.AppUtils;
import common.AssignErrorDialogRunnable;
import common.AssignFailedDialogRunnable;
import common.AssignPhoneNumberRequest;
import common.DialogHelper;
import common.FontHelper;
import common.GetPhoneNumbersRequest;
import common.LocationHelper;
import common.LogHelper;
import com.galvidex.common.messaging.MessageHelper;
import common.NumbersUnavailableDialogRunnable;
import common.PhoneNumberAdapter;
import common.RefreshNumberRequest;
import common.RequestDispatcher;

/**
 * Screen for choosing and assigning a phone number to the user.
 */
public class AssignNumber extends TFActivity implements TextView.OnEditorActionListener, View.OnClickListener, DialogHelper.DialogListener {

    // Area Code entry text field
    protected EditText areaCodeInput;

    // Clear button (next to area code input)
    private ImageView clearAreaCodeButton;

    // Button Select this number
    private TextView selectNumberButton;

    //  Empty view
    private TextView emptyView;

    // Numbers list
    private ListView numbersList;

    /**
     * Holds the fetched numbers and the user's current selection; selectNumber and the 2119 branch
     * of onMessage both read the selection from here.
     */
    protected PhoneNumberAdapter numbersAdapter;

    /**
     * Detached in onSuccessMessage before fetched numbers prefill the field and re-attached in
     * prefillAreaCodeField, so that filling the field does not start another request.
     */
    private AreaCodeTextWatcher areaCodeWatcher;

    //Loader
    private LinearLayout loader;

    /**
     * Number-list request in flight, or null when there is none. A 2094 success reply is applied
     * only while this is non-null, so cancelling it in onCancel makes a late reply a no-op.
     */
    private GetPhoneNumbersRequest numberRequest;

    /**
     * The adapter's numbers after the last successful fetch; it starts empty, so
     * mostCommonAreaCode returns null before any fetch.
     */
    private List<String> phoneNumbers;

    /**
     * First area code written into the field, from the profile or from fetched numbers. It is set
     * only while empty, so later prefills do not replace it.
     */
    protected String defaultAreaCode;

    /**
     * Becomes false after an invalid code or a suggestion message, and any edit sets it back to
     * true. onResume uses it to redraw the red tint, and it is saved under "valid_area" so it
     * survives recreation.
     */
    private boolean validAreaCode;

    private View separator;

    /**
     * The order matters. initViews finds the views the other steps use. setupListeners attaches
     * the watcher before prefillAreaCode, so a code written from the profile fires the watcher,
     * which sends the request.
     */
    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        initViews();
        setupListeners();
        prefillAreaCode();
        Analytics.event("REG9: Get a number screen").to(AnalyticsProviders.DEFAULT).log();
    }

    /**
     * Runs on both assign-success paths (2095 and 2096). It reports the assigned number to an
     * analytics provider only when a profile exists and its number is non-empty, then clears the
     * stored "selected_zip" and marks voice as needing registration.
     */
    protected void onNumberAssigned(){
        if(TFService.getTFInstance().getProfile() != null
                && !TextUtils.isEmpty(TFService.getTFInstance().getProfile().getAssignedNumber())){
            Analytics.attributes().to(Analytics.Provider.APPBOY)
                    .param("Assigned phone number", TFService.getTFInstance().getProfile().getAssignedNumber())
                    .log();
        }

        AppPreferences.put("selected_zip", null);
        VoiceManager.getInstance().setNeedsRegistration(true);
    }

    /**
     * Views initialization
     */
    protected void initViews() {
        setContentView(R.layout.get_pinger_number);

        selectNumberButton = (TextView) findViewById(R.id.tv_select_this_number);
        separator = findViewById(R.id.separator);
        areaCodeInput = (EditText) findViewById(R.id.et_code_area);
        clearAreaCodeButton = (ImageView) findViewById(R.id.code_area_clear_all);
        emptyView = (TextView) findViewById(android.R.id.empty);
        loader = (LinearLayout)findViewById(R.id.pb_codes_loader);
        numbersAdapter = new PhoneNumberAdapter(this);
        numbersList = (ListView) findViewById(android.R.id.list);
        numbersList.setAdapter(numbersAdapter);
        // Starts valid so the field has no red tint until a lookup fails.
        phoneNumbers = new ArrayList<>();
        validAreaCode = true;
        areaCodeWatcher = new AreaCodeTextWatcher();

        FontHelper.applyFont(this, selectNumberButton, "fonts/Roboto-Medium.ttf");
        FontHelper.applyFont(this, areaCodeInput, "fonts/Roboto-Light.ttf");
        FontHelper.applyFont(this, emptyView, "fonts/Roboto-Regular.ttf");
        FontHelper.applyFont(this, (TextView) findViewById(R.id.tv_choose_area_code), "fonts/Roboto-Regular.ttf");
        FontHelper.applyFont(this, (TextView) findViewById(R.id.tv_searching_loader), "fonts/Roboto-Regular.ttf");
    }

    /**
     * Setup the listeners
     */
    public void setupListeners() {
        areaCodeInput.addTextChangedListener(areaCodeWatcher);
        areaCodeInput.setOnEditorActionListener(this);
        areaCodeInput.clearFocus();
        selectNumberButton.setOnClickListener(this);
        clearAreaCodeButton.setOnClickListener(this);
        // Registers this screen with the dispatcher for message 2095, the assign reply that
        // onSuccessMessage and onErrorMessage handle.
        RequestDispatcher.getInstance().addListener(2095, this, Integer.MIN_VALUE);
    }

    /**
     * A location wins if there is one. Otherwise text already in the field is used. Otherwise the
     * profile is used: for example, with no location and an empty field, the registered number's
     * area code is written into the field and the watcher sends the request.
     */
    private void prefillAreaCode() {
        Location location = LocationHelper.getLastKnownLocation();
        if (location != null) {
            LogHelper.getLogger().info("AssignNumber.onCreate() with location");
            requestNumbersByLocation(location);
        }
        else if (!TextUtils.isEmpty(areaCodeInput.getText().toString())) {
            LogHelper.getLogger().info("AssignNumber.onCreate() with area code");
            requestNumbersByLocation(null);
        }
        else {
            LogHelper.getLogger().info("AssignNumber.onCreate() area code from registered number");
            prefillFromProfileAreaCode();
        }
    }

    /**
     * Requests available numbers for the given location, or for the entered area code if no location is given.
     * Shows a network error when there is no connection.
     */
    protected void requestNumbersByLocation(Location location) {
        // Nothing is sent while offline; the no-network text shows in the empty view instead.
        if (AppUtils.Network.isConnected()) {
            if(location != null) {
                showLoading();
                numberRequest = new GetPhoneNumbersRequest(location);
                numberRequest.send();
                LogHelper.getLogger().log(Level.INFO, "Requesting available phone numbers using location.");
            } else { // no location available
                // requestNumbersByAreaCode validates the field itself, so a null location with a
                // bad code ends in the invalid-code message rather than a request.
                requestNumbersByAreaCode();
            }
        } else {
            showNetworkError();
        }
    }

    @Override
    protected void configureActionBar() {
        super.configureActionBar();
        getSupportActionBar().setTitle(R.string.pick_your_number);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean("valid_area", validAreaCode);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        validAreaCode = savedInstanceState.getBoolean("valid_area");
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Redraws the tint so it matches the flag, for example after onRestoreInstanceState sets
        // the flag to false. mutate() keeps the color filter off other views that share the same
        // background drawable.
        if (validAreaCode) {
            areaCodeInput.getBackground().clearColorFilter();
        } else {
            areaCodeInput.getBackground().mutate().setColorFilter(getResources().
                    getColor(R.color.red_lighter), PorterDuff.Mode.SRC_ATOP);
        }
    }

    /**
     * Shows a dialog.
     */
    private void showFindingNumberDialog() {
        // The tag check keeps repeated calls, such as a confirm followed by the "already set"
        // path, to a single progress dialog.
        if (getSupportFragmentManager().findFragmentByTag("finding_your_free_number") == null) {
            DialogHelper.show(getSupportFragmentManager(),
                    DialogHelper.createProgressDialog(getString(R.string.msg_requesting_number, getString(R.string.brand_name))),
                    "finding_your_free_number");
        }
    }

    /**
     * Dismisses number finding dialog, if it's displayed.
     */
    protected void dismissFindingNumberDialog() {
        DialogHelper.dismiss(getSupportFragmentManager(), "finding_your_free_number");
    }

    @Override
    public void checkLoggedState() {
        // Do nothing
    }

    @Override
    public boolean onMessage(Message msg) {
        // Runs before the superclass handler for every message, whatever its outcome. For 2119,
        // the confirmation opens only if the message is not an error, its Boolean payload is true
        // and a number is selected.
        switch(msg.what) {
            case 2094:
                showNumberList();
                break;
            case 2095:
            case 2096:
                dismissFindingNumberDialog();
                break;
            case 2119:
                // The isError test runs first, so msg.obj is cast to Boolean only for non-error
                // messages.
                if (!MessageHelper.isError(msg) && ((Boolean) msg.obj) && !TextUtils.isEmpty(numbersAdapter.getSelectedNumber())) {
                    showConfirmNumberDialog(numbersAdapter.getSelectedNumber());
                }
                break;
            default:
                break;
        }

        return super.onMessage(msg);
    }

    @Override
    public boolean onSuccessMessage(Message msg) {
        switch(msg.what) {
            case 2094:
                // Numbers win over suggestions. For example, a reply with no numbers but the
                // suggested codes [A, B] shows "… A or B.", and a reply with neither shows the
                // no-numbers message.
                if (numberRequest != null) {
                    GetPhoneNumbersRequest.Result data = (GetPhoneNumbersRequest.Result) msg.obj;
                    if ((data.getNumbers() != null) && (data.getNumbers().size() > 0)) {
                        numbersAdapter.setNumbers(data.getNumbers());
                        // Detached before showFetchedNumbers writes into the field; otherwise a
                        // valid prefilled code would send a new request at once.
                        areaCodeInput.removeTextChangedListener(areaCodeWatcher);
                        showFetchedNumbers();
                        numbersList.setSelection(0);
                    } else if ((data.getSuggestedAreaCodes() != null) && (data.getSuggestedAreaCodes().size() > 0)) {
                        showSuggestedAreaCodes(data.getSuggestedAreaCodes());
                    } else {
                        showNoNumbersForAreaCode();
                    }
                    numberRequest = null;
                }
                return true;
            case 2095:
                // Returns without calling the superclass, unlike 2096, which falls through to
                // super.onSuccessMessage.
                goToInbox(msg);
                return true;
            case 2096:
                onNumberAssigned();
                AppUtils.Navigation.openActivity(this, InboxActivity.class);
                break;
            default:
                break;
        }
        return super.onSuccessMessage(msg);
    }

    @Override
    public void onDismiss(DialogFragment dialogFragment) {
        // After the "number unavailable" dialog closes, numbers are fetched again, using the typed
        // code if any and otherwise the last known location.
        if ("tag_number_is_unavailable".equals(dialogFragment.getTag())) {
            showLoading();
            numberRequest = createRequestFromInput();
            numberRequest.send();
        }
    }

    @Override
    public boolean onErrorMessage(Message msg) {
        switch(msg.what) {
            case 1020:
                dismissFindingNumberDialog();
                showNetworkErrorAlert(msg);
                break;

            case 2094:
                // Only arg1 == -6 is mapped to a screen state, but numberRequest is cleared for
                // every 2094 error.
                if (msg.arg1 == -6) {
                    switch (msg.arg2) {
                        case 123: // invalid AC
                            showInvalidAreaCode();
                            Analytics.event("User enters area code")
                                    .to(AnalyticsProviders.DEFAULT)
                                    .param("User enters area code", "area code invalid")
                                    .log();
                            break;
                        case 122: // there are no available phones for this AC
                            showNoNumbersForAreaCode();
                            Analytics.event("User enters area code")
                                    .to(AnalyticsProviders.DEFAULT)
                                    .param("User enters area code", "numbers not available")
                                    .log();
                            break;
                        // Only logged; this branch changes no view.
                        case 125: // invalid location
                            Analytics.event("User enters area code")
                                    .to(AnalyticsProviders.DEFAULT).param("User enters area code", "location invalid")
                                    .log();
                            break;

                        case 100:
                            showNoNumbersForLocation();
                            Analytics.event("User enters area code")
                                    .to(AnalyticsProviders.DEFAULT).param("User enters area code", "parameter error (location)")
                                    .log();
                            break;
                        default:
                            showNoNumbersForAreaCode();
                            Analytics.event("User enters area code")
                                    .to(AnalyticsProviders.DEFAULT)
                                    .param("User enters area code", "other")
                                    .log();
                            break;
                    }
                }
                numberRequest = null;
                break;

            case 2095:
                // The error dialog is chosen by arg2, and the payload is passed through
                // String.valueOf as the dialog text.
                if (msg.arg1 == -6) {
                    switch (msg.arg2) {
                        case 121:
                            runSafely(new AssignErrorDialogRunnable(this, String.valueOf(msg.obj)));
                            break;
                        case 122:
                            runSafely(new NumbersUnavailableDialogRunnable(this));
                            break;
                        default:
                            runSafely(new AssignFailedDialogRunnable(this, String.valueOf(msg.obj)));
                            break;
                    }
                }
                break;

            default:
                break;
        }

        return super.onErrorMessage(msg);
    }

    @Override
    public void onDialogButtonClick(int buttonId, DialogFragment dialog) {
        // Routes buttons by dialog tag. A positive confirm shows the progress dialog and sends the
        // assign request. A positive back-logout runs the logout task. A positive "already set"
        // sends a retryable refresh request. Every other tag goes to the superclass.
        if ("confirmation_number".equals(dialog.getTag())) {
            switch (buttonId) {
                case DialogInterface.BUTTON_POSITIVE:
                    showFindingNumberDialog();
                    selectNumber();
                    break;
                case DialogInterface.BUTTON_NEGATIVE:
                    DialogHelper.dismiss(getSupportFragmentManager(), "confirmation_number");
                    break;
                default:
                    break;
            }
        } else if ("logout_by_pressing_back".equals(dialog.getTag()) && buttonId == DialogInterface.BUTTON_POSITIVE) {
            startBackTask();
        } else if ("tag_number_is_already_set".equals(dialog.getTag()) && buttonId == DialogInterface.BUTTON_POSITIVE) {
            showFindingNumberDialog();
            RefreshNumberRequest refreshNumberRequest = new RefreshNumberRequest();
            refreshNumberRequest.setRetryable(true);
            refreshNumberRequest.send();
        } else {
            super.onDialogButtonClick(buttonId, dialog);
        }
    }

    @Override
    public void onCancel(DialogFragment dialog) {
        // Cancelling the progress dialog cancels and clears any pending list request.
        if ("finding_your_free_number".equals(dialog.getTag())) {
            if (numberRequest != null) {
                numberRequest.cancel();
                numberRequest = null;
            }
        } else {
            super.onCancel(dialog);
        }
    }

    /**
     * Logs out with the given reason. The task is started through the instrumentation wrapper when
     * it is an AsyncTask and by execute otherwise.
     */
    private void startBackTask() {
        TFActivity.LogoutTask backTask = new TFActivity.LogoutTask(true, "Back from AssignNumber Screen");
        Void[] params = new Void[0];
        if (!(backTask instanceof AsyncTask)) {
            backTask.execute(params);
        } else {
            AsyncTaskInstrumentation.execute((AsyncTask) backTask, params);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true for the search key consumes it; every other key goes to the superclass.
        return keyCode == KeyEvent.KEYCODE_SEARCH || super.onKeyDown(keyCode, event);
    }

    /**
     * Shows a dialog asking the user to confirm their selected number.
     *
     * @param phoneNumber the number selected by the user
     */
    protected void showConfirmNumberDialog(String phoneNumber) {
        // The "confirmation_number" tag lets onDialogButtonClick route this dialog's buttons.
        DialogHelper.show(getSupportFragmentManager(), DialogHelper.createConfirmDialog(
                        getString(R.string.select_number_confirmation,
                                AppUtils.PhoneFormat.formatForDisplay(phoneNumber), getString(R.string.brand_name)),
                        getString(R.string.select_number_title),
                        DialogInterface.BUTTON_POSITIVE, getString(R.string.confirm), getString(R.string.cancel)),
                "confirmation_number");
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        boolean handled = false;

        // Only the Done action on the area-code field starts a lookup. handled stays false, so the
        // default editor action still runs.
        switch(v.getId()) {
            case R.id.et_code_area:
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    showLoading();
                    requestNumbersByLocation(null);
                }
            break;
        }

        return handled;
    }

    /**
     * Creates request for numbers using the given area code
     */
    private void requestNumbersByAreaCode() {
        // Any older request is cancelled before it is replaced, so only the latest one stays in
        // numberRequest.
        String areaCode = areaCodeInput.getText().toString();

        if (AppUtils.Validation.isValidAreaCode(areaCode)) {
            showLoading();
            if (numberRequest != null) {
                numberRequest.cancel();
            }
            numberRequest = new GetPhoneNumbersRequest(areaCode, 0);
            numberRequest.send();
            Analytics.event("User enters area code").to(AnalyticsProviders.DEFAULT).param("User enters area code", areaCode).log();
            LogHelper.getLogger().log(Level.INFO, "Requesting available phone numbers using area code.");
        } else {
            showInvalidAreaCode();
        }
    }

    /**
     * Gets the most common area code from the fetched list of numbers
     *
     * @return the most common area code, or null if there are no numbers
     */
    private String mostCommonAreaCode() {
        // For each position it counts matches only at later positions, so a code's first
        // occurrence gets its full count, and the strict > keeps the earliest code on a tie. For
        // example, codes [A, B, A] give counts 2, 1, 1, so the result is A. Codes [A, B] tie at 1
        // each, so the result is A.
        String commonAreaCode = null;
        int count;
        int maxCount = 0;

        for (int i = 0; i < phoneNumbers.size(); i++) {
            count = 1;
            String key = AppUtils.PhoneNumbers.getAreaCode(phoneNumbers.get(i));

            for (int j = i + 1; j < phoneNumbers.size(); j++) {
                if (key.equals(AppUtils.PhoneNumbers.getAreaCode(phoneNumbers.get(j)))) {
                    count++;
                }
            }
            if (count > maxCount) {
                commonAreaCode = key;
                maxCount = count;
            }
        }
        return commonAreaCode;
    }

    @Override
    public void onClick(View v) {
        switch(v.getId()) {
            case R.id.code_area_clear_all:
                clearAreaCode();
            break;
            case R.id.tv_select_this_number:
                // onNumberPickerClosed is empty in this class, so this button does nothing here.
                onNumberPickerClosed();
            break;
        }
    }

    /**
     * The null message leaves the empty view blank, and INVISIBLE hides the clear button while
     * keeping its layout space.
     */
    protected void clearAreaCode() {
        areaCodeInput.setText("");
        areaCodeInput.requestFocus();
        AppUtils.ViewUtils.hideKeyboard(this, areaCodeInput);
        showEmptyState(null);
        clearAreaCodeButton.setVisibility(View.INVISIBLE);
    }

    /**
     * The list and the empty view are hidden while the loader is visible.
     */
    private void showLoading() {
        numbersList.setVisibility(View.GONE);
        emptyView.setVisibility(View.GONE);
        loader.setVisibility(View.VISIBLE);
    }

    /**
     * The numbers are cleared and the list is kept visible, so the list shows its empty view with
     * this message; a null message leaves it blank.
     */
    private void showEmptyState(String message) {
        selectNumberButton.setVisibility(View.GONE);
        separator.setVisibility(View.GONE);
        loader.setVisibility(View.GONE);
        numbersList.setVisibility(View.VISIBLE);
        numbersAdapter.setNumbers(null);
        emptyView.setText(message);
        numbersList.setEmptyView(emptyView);
    }

    /**
     * The adapter is set again so the list redraws from the adapter's current numbers.
     */
    protected void showNumberList() {
        AppUtils.ViewUtils.hideKeyboard(this, areaCodeInput);
        loader.setVisibility(View.GONE);
        selectNumberButton.setVisibility(View.VISIBLE);
        separator.setVisibility(View.VISIBLE);
        emptyView.setVisibility(View.GONE);
        numbersList.setVisibility(View.VISIBLE);
        numbersList.setAdapter(numbersAdapter);
    }

    /**
     * Prefills the clear button and area code field using the most common area code for the number list provided
     */
    private void prefillAreaCodeField() {
        // The field is filled only when empty, so a code the user typed is kept. The watcher is
        // still detached here, so this setText sends no request, and it is re-attached at the end.
        if (TextUtils.isEmpty(areaCodeInput.getText().toString())) {
            areaCodeInput.setText(mostCommonAreaCode());

            if (TextUtils.isEmpty(defaultAreaCode)) {
                defaultAreaCode = areaCodeInput.getText().toString();
            }
        }

        updateClearButton();

        areaCodeInput.addTextChangedListener(areaCodeWatcher);
    }

    private void updateClearButton() {
        // The clear button is visible only when the field has text.
        clearAreaCodeButton.setVisibility(areaCodeInput.getText().length() > 0 ? View.VISIBLE : View.INVISIBLE);
    }

    protected void showNoNumberSelectedDialog() {
        DialogHelper.show(getSupportFragmentManager(), DialogHelper.createMessageDialog(
                getString(R.string.no_phone_number_selected_error), getString(R.string.pick_your_number)),
                "no_phone_selected");
    }

    /**
     * There are no available numbers found with the given area code
     */
    private void showNoNumbersForAreaCode() {
        // The message is built from the typed code before the field is cleared, so it still
        // contains that code.
        showEmptyState(getString(R.string.no_numbers_available_with_area_code, areaCodeInput.getText().toString()));
        AppUtils.ViewUtils.hideKeyboard(this, areaCodeInput);
        areaCodeInput.setText("");
        clearAreaCodeButton.setVisibility(View.INVISIBLE);
    }

    /**
     * The area code entered is invalid
     */
    private void showInvalidAreaCode() {
        // The typed code is kept and the field is tinted red. The flag is set to false so onResume
        // restores the tint.
        showEmptyState(getString(R.string.invalid_area_code, areaCodeInput.getText().toString()));
        AppUtils.ViewUtils.hideKeyboard(this, areaCodeInput);
        validAreaCode = false;
        areaCodeInput.getBackground().mutate().setColorFilter(getResources().
                getColor(R.color.red_lighter), PorterDuff.Mode.SRC_ATOP);
    }

    private void showNoNumbersForLocation() {
        showEmptyState(getString(R.string.no_numbers_available_with_location));
        AppUtils.ViewUtils.hideKeyboard(this, areaCodeInput);
    }

    private void showFetchedNumbers() {
        // Must run before prefillAreaCodeField, which picks the most common code from this list.
        phoneNumbers = numbersAdapter.getNumbers();
        prefillAreaCodeField();
        showNumberList();
    }

    /**
     * Prefill area code from profile
     */
    private void prefillFromProfileAreaCode() {
        // Reads the profile without a null check. Writing the code into the field fires the
        // watcher, which sends the request when the code is valid. An empty code shows the
        // no-location message instead.
        String areaCode = AppUtils.PhoneNumbers.getAreaCode(TFService.getTFInstance().getProfile().getRegisteredNumber());

        if (!TextUtils.isEmpty(areaCode)) {
            areaCodeInput.setText(areaCode);
            if (TextUtils.isEmpty(defaultAreaCode)) {
                defaultAreaCode = areaCode;
            }
        } else {
            showEmptyState(getString(R.string.no_numbers_available_with_location));
            areaCodeInput.requestFocus();
            AppUtils.ViewUtils.hideKeyboard(this, areaCodeInput);
        }
    }

    private GetPhoneNumbersRequest createRequestFromInput() {
        // The typed area code is preferred; an empty field falls back to the last known location.
        return !TextUtils.isEmpty(areaCodeInput.getText().toString())
                ? new GetPhoneNumbersRequest(areaCodeInput.getText().toString(), 0)
                : new GetPhoneNumbersRequest(LocationHelper.getLastKnownLocation());
    }

    /**
     * There is no network connection
     */
    private void showNetworkError() {
        showEmptyState(getString(R.string.error_no_network));
    }

    /**
     * Sends a request to assign the number selected in the list.
     */
    public void selectNumber() {
        // Formatting is stripped and the number normalized before it is sent. The request carries
        // this screen's "started_from_registration" extra and is retryable.
        String phoneNumber = AppUtils.PhoneFormat.stripFormatting(numbersAdapter.getSelectedNumber());
        phoneNumber = AppUtils.PhoneNumbers.normalize(phoneNumber, true);
        AssignPhoneNumberRequest request = new AssignPhoneNumberRequest(phoneNumber, getIntent().getBooleanExtra("started_from_registration", false));
        request.setRetryable(true);
        request.send();
        Analytics.event("REG9d: user chooses \"get this number\"").to(AnalyticsProviders.DEFAULT).log();
    }

    public void goToInbox(Message msg){
        onNumberAssigned();
        // msg.obj must be an assign-request result. The login flag is forwarded from this screen's
        // intent, and the registration flag is taken from the result.
        AssignPhoneNumberRequest.Result callback = ((AssignPhoneNumberRequest.Result) msg.obj);
        Intent intent = new Intent(this, InboxActivity.class);
        intent.putExtra("started_from_login", getIntent().getBooleanExtra("started_from_login", false));
        intent.putExtra("started_from_registration", callback.isFromRegistration());
        AppUtils.Navigation.openActivityWithIntent(this, intent);
    }

    public void onNumberPickerClosed(){

    }

    /**
     * Besides building the text, this marks the code invalid and tints the field. It uses the
     * registered number's area code when the field is empty and lists at most five suggestions.
     */
    private String buildSuggestionMessage(List<String> suggestedAreaCodes) {
        String message;
        String areaCodeText = TextUtils.isEmpty(areaCodeInput.getText().toString())
                ? AppUtils.PhoneNumbers.getAreaCode(TFService.getTFInstance().getProfile().getRegisteredNumber())
                : areaCodeInput.getText().toString();

        validAreaCode = false;
        areaCodeInput.getBackground().mutate().setColorFilter(getResources().getColor(R.color.red_lighter),
                PorterDuff.Mode.SRC_ATOP);
        StringBuilder builder = new StringBuilder(getString(R.string.suggest_nearby_area_codes, areaCodeText));
        // Separators come from a code's position. For [A, B, C], max is 3: i=0 adds ", ", i=1
        // (max-2) adds " or ", and i=2 adds ".", giving "A, B or C.". With one code, i=0 equals
        // max-1, giving "A.".
        int max = suggestedAreaCodes.size() <=5 ? suggestedAreaCodes.size() : 5;
        builder.append(" ");
        for (int i = 0; i < max ; i++) {
            builder.append(suggestedAreaCodes.get(i));
            if (i == max - 2) {
                builder.append(" or ");
            }
            else if (i == max -1) {
                builder.append(".");
            }
            else {
                builder.append(", ");
            }
        }
        message = builder.toString();

        return message;
    }

    /**
     * List suggestions on the messaging area
     * @param suggestedAreaCodes List of area codes
     */
    private void showSuggestedAreaCodes(List<String> suggestedAreaCodes) {
        // The order matters: showEmptyState sets the text that linkAreaCodes then searches for
        // each code's position.
        showEmptyState(buildSuggestionMessage(suggestedAreaCodes));
        linkAreaCodes(suggestedAreaCodes);
        AppUtils.ViewUtils.hideKeyboard(this, areaCodeInput);
    }

    /**
     * Replaces textview text with a linked text
     * @param areaCodes Area codes to be clicked on
     */
    private void linkAreaCodes(List<String> areaCodes) {
        // Each of the first five codes is linked at its first occurrence in the current empty-view
        // text.
        int max = areaCodes.size() <=5 ? areaCodes.size() : 5;
        for (int i = 0; i < max; i++) {
            String areaCode = areaCodes.get(i);
            SpannableString spannableString = SpannableString.valueOf(emptyView.getText());
            AppUtils.ViewUtils.addClickableSpan(emptyView, spannableString,
                    spannableString.toString().indexOf(areaCode),
                    spannableString.toString().indexOf(areaCode) + areaCode.length(),
                    new SuggestionClickListener(areaCode),
                    false);
        }
        // LinkMovementMethod is needed for the clickable spans to receive taps.
        emptyView.setMovementMethod(LinkMovementMethod.getInstance());
    }

    /**
     * Called after a valid area code typed by the user has started a new request.
     */
    public void onRequestComplete(){}


    /**
     * Any edit clears the invalid state. Once the text passes validation, a lookup is sent and the
     * onRequestComplete hook runs. The clear button is updated after every change.
     */
    private class AreaCodeTextWatcher implements TextWatcher {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            validAreaCode = true;
            areaCodeInput.getBackground().clearColorFilter();
        }

        @Override
        public void afterTextChanged(Editable s) {
            if (AppUtils.Validation.isValidAreaCode(areaCodeInput.getText().toString())) {
                showLoading();
                requestNumbersByLocation(null);
                onRequestComplete();
            }
            updateClearButton();
        }
    }

    /**
     * Setting the tapped code fires the text watcher, which sends a new lookup when the code
     * passes validation.
     */
    private class SuggestionClickListener implements View.OnClickListener {

        private String suggestion;

        public SuggestionClickListener(String suggestion) {
            this.suggestion = suggestion;
        }

        @Override
        public void onClick(View v) {
            areaCodeInput.setText(suggestion);
        }
    }
}
