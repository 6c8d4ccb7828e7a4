/*
 * Lets the user pick a phone number for a new account: it fetches available numbers, shows them in
 * a selectable list, and on confirmation sends an account-creation request. A ViewSwitcher holds a
 * zip/postal-code entry page, added only for the NON_SYM SKU, followed by the number list page.
 * NON_SYM looks numbers up by device location and falls back to a typed zip, while SYM requests
 * them at once. Results arrive as bus messages in onMessage, onSuccessMessage and onErrorMessage,
 * which dismiss progress dialogs, fill the NumberAdapter, advance the switcher and navigate away
 * once the account exists. Shared fields track the pending request, the open dialogs and whether a
 * location fix is still awaited.
 */
package com.galvidex.textfree.activities;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.google.i18n.phonenumbers.PhoneNumberUtil;
import com.galvidex.common.location.PingerLocationManager;
import com.galvidex.textfree.R;
import com.galvidex.textfree.activities.base.TFActivity;
import com.galvidex.textfree.voice.managers.VoiceManager;

import java.util.logging.Level;

import support.AccountCreateRequest;
import support.ActiveCallTracker;
import support.AppLogger2;
import support.AppUtils;
import support.Assert;
import debug.Assertions;
import support.BuildFlags;
import support.ContactLookup;
import support.CountryCodes;
import support.EventBus;
import support.FeatureFlags;
import support.MessageUtils;
import support.NumberParseException;
import support.NumberUnavailableListener;
import support.PhoneNumberRequest;
import support.RegistrationState2;
import support.ServerErrorListener;
import support.SkuManager;
import com.galvidex.common.beans.UserProfile;
import support.ZipTextWatcher;

/**
 * This activity allows the user to choose a phone number from a list of available numbers.
 */
public class AssignNumber extends TFActivity implements DialogInterface.OnCancelListener, DialogInterface.OnClickListener, DialogInterface.OnDismissListener, View.OnClickListener, TextView.OnEditorActionListener
{
    /**
     * Enabled only when a 2094 message carries no error and at least one number, so a selection
     * always exists when it is clicked.
     */
    private Button getNumberButton;
    private TextView changeAreaView;
    private ListView numberList;
    private NumberAdapter numberAdapter;
    /**
     * The lookup in flight. It is cleared when its response or error is handled or the location
     * dialog is cancelled, and a 2094 success is ignored while it is null.
     */
    private PhoneNumberRequest request;
    /**
     * Each of these is non-null only while its dialog is showing. The show methods check for null
     * so repeated calls never stack a second dialog, and the dismiss methods reset it to null.
     */
    private ProgressDialog requestDialog, locationDialog;
    /**
     * Built by onCreateDialog for id 18. onMessage acts on 2119 only while it is showing.
     */
    private ProgressDialog waitDialog;
    /**
     * True from the moment a location fix is requested until the first of the 7001 timeout, a 1035
     * message, or the location dialog's dismissal. Whichever comes first clears it, so numbers are
     * requested only once for that wait.
     */
    private boolean waitingForLocation;
    /**
     * Compared by identity in onClick and onDismiss to tell which dialog fired the callback.
     */
    private AlertDialog confirmDialog, errorDialog;
    private EditText zipInput;
    private ViewSwitcher viewSwitcher;
    /**
     * Sent with the zip when message 1020 builds the lookup. It is first set from the profile
     * country code, then from isUsZip once a typed zip is validated, so a value accepted only as a
     * Canadian postal code leaves it false.
     */
    private boolean usOrCanada;
    /**
     * When true, the next successful 2094 fills the list without advancing the switcher. It is
     * reset to false after every such response.
     */
    private boolean skipNext;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // Subscribes to 2095 before any account request can be sent, so its result reaches the
        // handlers below.
        EventBus.getInstance().subscribe(2095, this, Integer.MIN_VALUE);

        // Assert we're not trying to assign numbers in the ROW
        Assert.check(BuildFlags.DEBUG
                && SkuManager.getInstance().getSku() != SkuManager.SkuType.ROW,
                "Started Assign Number with ROW SKU. Impossible!");

        // Child order matters: for NON_SYM, child 0 is the zip page and child 1 the list, so
        // showNext moves from entry to list and showPrevious goes back. SYM and ROW get only the
        // list page.
        viewSwitcher = new ViewSwitcher(this);
        switch (SkuManager.getInstance().getSku()) {
            case NON_SYM:
                viewSwitcher.addView(View.inflate(this, R.layout.zip_code, null));
                break;
            case SYM:
            case ROW:
                // no-op
                break;
        }

        // The list page is added for every SKU, so the findViewById calls below always resolve.
        viewSwitcher.addView(View.inflate(this, R.layout.get_pinger_number, null));
        setContentView(viewSwitcher);

        numberAdapter = new NumberAdapter(this);
        numberList = (ListView) findViewById(android.R.id.list);
        numberList.setAdapter(numberAdapter);

        // Append the name of the brand to the description text.
        TextView numTitle = (TextView) findViewById(R.id.tv_get_pinger_number_title);
        numTitle.setText(getString(R.string.select_free_number, getString(R.string.brand_name)));

        changeAreaView = (TextView) findViewById(R.id.tv_change_area);
        AppUtils.makeClickable(changeAreaView, this);

        getNumberButton = (Button) findViewById(R.id.btn_get_this_number);
        getNumberButton.setOnClickListener(this);

        AppLogger2.getLogger().info("SKU used : " + SkuManager.getInstance().getSku().getName());
        // NON_SYM starts the location/zip lookup. SYM hides the change-area link because there is
        // no zip page to return to, requests numbers at once and records the current call in the
        // registration state.
        switch (SkuManager.getInstance().getSku()) {
            case NON_SYM:
                setupZipEntry();
                break;
            case SYM:
                changeAreaView.setVisibility(View.INVISIBLE);
                requestSymNumbers();
                RegistrationState2.getInstance().setCurrentCall(ActiveCallTracker.getInstance().getCurrentCall());
                break;
            case ROW:
                // no-op
                break;
        }
    }

    protected void setupZipEntry()
    {
        // Runs only for NON_SYM, after onCreate has added the zip page, so the search button and
        // zip field exist.
        Assertions.check(BuildFlags.DEBUG && SkuManager.getInstance().getSku() == SkuManager.SkuType.NON_SYM,
                "setting up NonSym for a different Sku: " + SkuManager.getInstance().getSku().getName());

        // Set up numbers lookup based on postal code.
        Button btnSearchNumbers = (Button) findViewById(R.id.button_search_numbers);
        btnSearchNumbers.setOnClickListener(this);
        zipInput = (EditText) findViewById(R.id.et_zip);

        // The watcher gets both the field and the search button.
        zipInput.addTextChangedListener(new ZipTextWatcher(this, btnSearchNumbers));

        zipInput.setOnEditorActionListener(this);

        UserProfile profile = FeatureFlags.getInstance().getProfile();
        String countryCodeFF = profile.getCountryCode();

        // Find user's location.
        Location location = PingerLocationManager.getInstance().getLocation();
        AppLogger2.getLogger().info("Profile country code = "
                + countryCodeFF + ", location null? " + (location == null));

        // True only when the profile's country code is non-empty and, upper-cased, equals
        // CountryCodes.US.
        usOrCanada = !TextUtils.isEmpty(profile.getCountryCode()) && profile.getCountryCode().toUpperCase().equals(CountryCodes.US);

        // We're waiting for the location manager to get a location for us. Give it 10 seconds MAX.
        if (location == null && PingerLocationManager.getInstance().request())
        {
            // No fix yet but the location manager accepted a request: show progress and post 7001
            // with a 10000 ms delay as the upper bound on the wait.
            AppLogger2.getLogger().info("AssignNumber.onCreate() case 1");
            waitingForLocation = true;
            showLocationDialog();
            sendEmptyMessage(7001, 10000L);
        }
        // We have a location; load phone numbers.
        else if (location != null)
        {
            AppLogger2.getLogger().info("AssignNumber.onCreate() case 2");

            // A fix is already cached, so the lookup is sent immediately.
            requestNumbersForLocation(location);
        }
        // Notify user location is not available.
        else if (!PingerLocationManager.getInstance().request() && getIntent().getStringExtra("key_zip") == null)
        {
            // No fix can be obtained and no key_zip extra will be submitted by onResume, so the
            // user is told to type a zip instead.
            AppLogger2.getLogger().info("AssignNumber.onCreate() case 3");

            errorDialog = AppUtils.showErrorDialog(this, R.string.error_get_location);
            // The OK button and dismiss listener route back here; onDismiss then raises the
            // keyboard on the zip field.
            errorDialog.setButton(Dialog.BUTTON_POSITIVE, getString(R.string.button_ok), this);
            errorDialog.setOnDismissListener(this);
            AppUtils.trackEvent("REG6b: User enters zipcode", "errors", "none");
        }
    }

    protected void requestSymNumbers()
    {
        // SYM reuses the location progress dialog while waiting; the 2094 branch of onMessage
        // dismisses it whatever the outcome. This is also the retry path from the network error
        // dialog.
        showLocationDialog();
        request = new PhoneNumberRequest();
        request.send();
    }

    /**
     * Show a progress dialog indicating that a number is being requested.
     */
    public void showRequestDialog()
    {
        if (requestDialog == null)
        {
            requestDialog = new ProgressDialog(this);
            requestDialog.setMessage(getString(R.string.msg_requesting_number, getString(R.string.brand_name)));
            requestDialog.setCancelable(false);
            requestDialog.show();
        }
    }

    /**
     * Dismiss the request dialog, if it is still showing.
     */
    private void dismissRequestDialog()
    {
        if (requestDialog != null)
        {
            requestDialog.dismiss();
            requestDialog = null;
        }
    }

    /**
     * Show a progress dialog indicating that the user's location is being determined.
     */
    public void showLocationDialog()
    {
        if (locationDialog == null)
        {
            locationDialog = new ProgressDialog(this);
            locationDialog.setMessage(getString(R.string.msg_finding_you_free_number));
            locationDialog.setOnCancelListener(this);
            locationDialog.setOnDismissListener(this);
            locationDialog.setCancelable(false);
            locationDialog.show();
        }
    }

    /**
     * Dismiss the location dialog for the request, if it is still showing.
     */
    protected void dismissLocationDialog()
    {
        if (locationDialog != null)
        {
            locationDialog.dismiss();
            locationDialog = null;
        }
    }

    /**
     * Request numbers using the location provided. If the location is null, the zip/postal code entered in the
     * EditText is validated and saved instead; an error message is displayed if it is missing or invalid.
     *
     * @param location The region location where the numbers will be selected from.
     */
    protected void requestNumbersForLocation(Location location)
    {
        // Serves both the location path and the typed-zip path; a null location means "use the zip
        // field".
        Assertions.check(BuildFlags.DEBUG && SkuManager.getInstance().getSku() == SkuManager.SkuType.NON_SYM,
                "setting location from wrong sku: " + SkuManager.getInstance().getSku().getName());

        // Nothing to do if the number list is already showing.
        if (viewSwitcher.getCurrentView().getId() == R.id.select_pinger_number)
        {
            // Once the list page is showing, late location results or editor actions do not start
            // another lookup.
            return;
        }

        // Obtain zip/postal code from the EditText.
        String zip = zipInput.getText().toString();
        // A non-null location always wins over whatever is in the zip field.
        if (location != null)
        {
            showLocationDialog();
            request = new PhoneNumberRequest(location);
            request.send();
            AppLogger2.getLogger().log(Level.INFO, "Requesting available phone numbers using location.");
        }
        // Only show an error if a location is not available.
        else if (TextUtils.isEmpty(zip))
        {
            // Empty field with no location: the user is prompted, and nothing is sent.
            AppUtils.showErrorDialog(this, R.string.information_required);
        }
        // Check the validity of the string entered.
        else if (isValidZip(zip))
        {
            // This branch sends no PhoneNumberRequest itself. It saves the zip to the profile and
            // under "selected_zip"; the lookup is built from the field text when message 1020
            // succeeds, and a 1020 error closes this progress dialog.
            showLocationDialog();

            usOrCanada = AppUtils.isUsZip(zip);

            // Save the zip code to the profile.
            UserProfile profile = FeatureFlags.getInstance().getProfile();
            profile.setZip(zip);
            // A zip that isUsZip accepts stores US. One accepted only as a Canadian postal code
            // stores OTHER.
            profile.setCountryCode(usOrCanada ? CountryCodes.US : CountryCodes.OTHER);
            FeatureFlags.getInstance().saveProfile(true);
            ContactLookup.putValue("selected_zip", zip);

            AppLogger2.getLogger().log(Level.INFO, "Requesting available phone numbers using zip/postal code.");
        }
        else
        {
            AppUtils.showErrorDialog(this, R.string.error_invalid_zip_code);
        }
    }

    /**
     * Overridden as a no-op so the base class's logged-state check does not run on this screen.
     */
    @Override
    public void checkLoggedState()
    {
        // The logged state is not checked on this screen.
    }

    @Override
    public boolean onEditorAction(TextView textView, int actionId, KeyEvent event)
    {
        // A null event comes from a keyboard action button. With a hardware key, only ACTION_DOWN
        // submits, so a single press is not sent twice on down and up.
        if (event == null || event.getAction() == KeyEvent.ACTION_DOWN)
        {
            requestNumbersForLocation(null);
        }
        // Returning false leaves the default editor-action handling in place.
        return false;
    }

    /**
     * Check to see if the string provided is a valid zip or postal code.
     *
     * @param zip The String to be examined.
     * @return If the value is valid or not.
     */
    private boolean isValidZip(String zip)
    {
        // Accepts either format; the US check alone decides usOrCanada in
        // requestNumbersForLocation.
        return AppUtils.isUsZip(zip) || AppUtils.isCanadianPostalCode(zip);
    }

    private void clearSelectedZip()
    {
        // Runs after the account step succeeds (2095 or 2096) so the stored zip does not carry
        // over.
        ContactLookup.putValue("selected_zip", null);
        VoiceManager.runScreenWakeTask(true);
    }

    @Override
    public boolean onMessage(Message msg)
    {
        // Runs for both success and error messages, so it holds the cleanup common to both
        // outcomes.
        switch (msg.what)
        {
            case 2094:
                // Short-circuit evaluation means msg.obj is cast only when the message is not an
                // error. For example, 3 numbers enables the button, while 0 numbers or an error
                // disables it.
                getNumberButton.setEnabled(!MessageUtils.isError(msg)
                        && ((PhoneNumberRequest.Response) msg.obj).getNumbers().length != 0);
                dismissLocationDialog();
                break;
            case 2095:
            case 2096:
                // The account request dialog closes whatever the result; success and error
                // handling follow in the specific handlers.
                dismissRequestDialog();
                break;
            case 2119:
                if(waitDialog != null && waitDialog.isShowing())
                {
                    // removeDialog discards the managed dialog, so the next showDialog(18) builds
                    // a fresh one. The selected number proceeds only when the message is not an
                    // error and its Boolean payload is true.
                    removeDialog(18);
                    if(!MessageUtils.isError(msg) && (Boolean)msg.obj)
                    {
                        proceedWithNumber(numberAdapter.getSelectedNumber());
                    }
                }
                break;
            default:
                break;
        }
        return super.onMessage(msg);
    }

    @Override
    public boolean onSuccessMessage(Message msg)
    {
        switch (msg.what)
        {
            case 2094:
                // A null request means the lookup was cancelled or already handled, so a late
                // response does not repopulate the list.
                if (request != null)
                {
                    PhoneNumberRequest.Response response = (PhoneNumberRequest.Response) msg.obj;

                    // Populate choices and set first item as default.
                    numberAdapter.setNumbers(response.getNumbers());
                    if (response.getNumbers().length != 0)
                    {
                        // Scrolls to the first row, which setNumbers has already made the
                        // selection.
                        numberList.setSelection(0);
                    }

                    // Hide the keyboard.
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    // Uses the current focus's window token to close the keyboard before the list
                    // page appears.
                    imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);

                    if(!skipNext){
                        viewSwitcher.showNext();
                    }
                    skipNext = false;

                    // Clear the request; allow GCed.
                    request = null;
                }
                return true;
            case 2095:
                clearSelectedZip();
                AccountCreateRequest.Response createResponse = (AccountCreateRequest.Response) msg.obj;
                // Returns to the last main activity, copying started_from_login from this screen's
                // intent and started_from_registration from the account response.
                Intent intent = getLastUsedMainActivity();
                intent.putExtra("started_from_login", getIntent().getBooleanExtra(
                        "started_from_login", false));
                intent.putExtra("started_from_registration", createResponse.isFromRegistration());
                AppUtils.navigateTo(this, intent);
                return true;
            case 2096:
                clearSelectedZip();
                // Unlike 2095, this case falls through to the base handler instead of returning
                // true.
                AppUtils.navigateTo(this, MainScreen.class);
                break;
            case 1020:
                // Builds the actual lookup: NON_SYM uses the zip field text and usOrCanada, SYM
                // asks with no parameters.
                switch (SkuManager.getInstance().getSku()) {
                    case NON_SYM:
                        String zip = zipInput.getText().toString();
                        request = new PhoneNumberRequest(zip, usOrCanada);
                        request.send();
                        break;
                    case SYM:
                        request = new PhoneNumberRequest();
                        request.send();
                        break;
                    case ROW:
                        // Should never get here.
                        break;
                }
                break;
            case 7001:
                // The 10-second timeout posted by setupZipEntry. It does nothing if the wait
                // already ended through 1035 or the dialog's dismissal.
                if (waitingForLocation)
                {
                    waitingForLocation = false;
                    dismissLocationDialog();

                    Assertions.check(BuildFlags.DEBUG && SkuManager.getInstance().getSku() == SkuManager.SkuType.NON_SYM,
                            "only us&ca have business here! you are: " + SkuManager.getInstance().getSku().getName());
                    if (PingerLocationManager.getInstance().getLocation() == null)
                    {
                        // Notify user location is not available.
                        errorDialog = AppUtils.showErrorDialog(this, R.string.error_get_location);
                        errorDialog.setButton(Dialog.BUTTON_POSITIVE, getString(R.string.button_ok), this);
                        errorDialog.setOnDismissListener(this);
                        AppUtils.trackEvent("REG6b: User enters zipcode", "errors", "none");
                    }
                    else
                    {
                        // A fix arrived during the wait but before any 1035 handling, so it is
                        // used now.
                        requestNumbersForLocation(PingerLocationManager.getInstance().getLocation());
                    }
                }
                break;
            case 1035:
                // Continue searching for numbers if we're waiting for location.
                if (waitingForLocation)
                {
                    // Clearing the flag first means a later 7001 timeout does nothing.
                    waitingForLocation = false;

                    dismissLocationDialog();
                    // If the manager still has no location, this passes null, so the zip branch
                    // runs and an empty field shows the information-required prompt.
                    requestNumbersForLocation(PingerLocationManager.getInstance().getLocation());
                }
                break;
        }
        return super.onSuccessMessage(msg);
    }

    @Override
    public boolean onErrorMessage(Message msg)
    {
        switch (msg.what)
        {
            case 1020:
                // Closes the progress dialog left open by the zip branch of
                // requestNumbersForLocation.
                dismissLocationDialog();
                showNetworkErrorAlert(msg);
                break;
            case 2094:
                // Only arg1 == -6 errors are mapped to specific messages by arg2. Code 125 is
                // tracked but leaves errorMessage null, so no dialog is shown for it.
                if (msg.arg1 == -6)
                {
                    String errorMessage = null;
                    switch (msg.arg2)
                    {
                        case 125:
                            AppUtils.trackEvent("REG6b: User enters zipcode", "errors", "location invalid");
                            break;
                        case 123:
                            errorMessage = getString(R.string.error_invalid_zip_code);
                            AppUtils.trackEvent("REG6b: User enters zipcode", "errors", "zip invalid");
                            break;
                        case 100:
                            errorMessage = getString(R.string.error_get_location);
                            AppUtils.trackEvent("REG6b: User enters zipcode", "errors", "parameter error (location)");
                            break;
                        case 122:
                            errorMessage = getString(R.string.error_get_available_phone_numbers, getString(R.string.brand_name));
                            AppUtils.trackEvent("REG6b: User enters zipcode", "errors", "numbers not available");
                            break;
                        default:
                            errorMessage = getString(R.string.error_get_available_phone_numbers, getString(R.string.brand_name));
                            AppUtils.trackEvent("REG6b: User enters zipcode", "errors", "other");
                            break;
                    }

                    if (!TextUtils.isEmpty(errorMessage))
                    {
                        errorDialog = AppUtils.showAlertDialog(this, errorMessage);
                        // Routing dismissal here makes onDismiss raise the keyboard so the user
                        // can retype the zip.
                        errorDialog.setButton(Dialog.BUTTON_POSITIVE, getString(R.string.button_ok), this);
                        errorDialog.setOnDismissListener(this);
                    }
                }
                else if(SkuManager.getInstance().getSku() == SkuManager.SkuType.SYM){
                    // Other SYM failures show dialog 23; the failed Message is parceled into the
                    // bundle that onCreateDialog reads back.
                    Bundle b = new Bundle();
                    b.putParcelable("error_message_extra", msg);
                    showDialog(23, b);
                }
                // Cleared on every 2094 error so a late success is ignored.
                request = null;
                break;
            case 2095:

                if (msg.arg1 == -6)
                {
                    // Code 122 offers options through NumberUnavailableListener, 121 shows the
                    // server's text through ServerErrorListener, and any other code shows the
                    // message payload as plain text. Errors without arg1 == -6 get no dialog here.
                    switch (msg.arg2)
                    {
                        case 122:
                            AppUtils.showOptionsDialog(this, getString(R.string.error_phone_number_unavailable), null,
                                    null, null, new NumberUnavailableListener(AssignNumber.this));
                            break;

                        case 121:
                            AppUtils.showOptionsDialog(this, msg.obj.toString(), null,
                                    null, new ServerErrorListener(AssignNumber.this));
                            break;

                        default:
                            AppUtils.showAlertDialog(this, msg.obj.toString());
                    }
                }
                break;
        }
        return super.onErrorMessage(msg);
    }

    @Override
    protected void onResume()
    {
        super.onResume();

        // Show the keyboard while no numbers are listed, hide it otherwise.
        getWindow().setSoftInputMode(numberAdapter.getCount() == 0
                ? WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE
                : WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

        if (getIntent().getStringExtra("key_zip") != null)
        {
            zipInput.setText(getIntent().getStringExtra("key_zip"));
            // Removing the extra stops later resumes from submitting the same zip again.
            getIntent().removeExtra("key_zip");
            // Null forces the zip path, using the text just set.
            requestNumbersForLocation(null);
        }
    }

    @Override
    public void onClick(DialogInterface dialog, int which)
    {
        // Confirmation dialog was responded to.
        if (dialog == confirmDialog)
        {
            switch (which)
            {
                case Dialog.BUTTON_NEGATIVE:
                    dialog.dismiss();
                    break;
                case Dialog.BUTTON_POSITIVE:
                    // The request dialog stays up until 2095 or 2096 arrives, and onMessage
                    // dismisses it.
                    showRequestDialog();

                    // Create account.
                    // Boolean is to distinguish if the user is on the registration branch or login branch.
                    AccountCreateRequest request = new AccountCreateRequest(AppUtils.normalizeNumber(
                            AppUtils.formatForDisplay(numberAdapter.getSelectedNumber()), true),
                            getIntent().getBooleanExtra("started_from_registration", false));
                    request.setAutoSubmit(true);
                    request.send();
                    break;
            }
        }
        else if(dialog == adNetworkError){
            // Retry reissues the lookup only for SYM, the only SKU that shows this dialog.
            if(which == DialogInterface.BUTTON_POSITIVE ){
                if(SkuManager.getInstance().getSku() == SkuManager.SkuType.SYM){
                    requestSymNumbers();
                }
            }
        }
    }

    @Override
    public void onCancel(DialogInterface dialog)
    {
        // Location retrieval dialog was cancelled.
        if (dialog == locationDialog)
        {
            // Cancel location retrieval request.
            if (request != null)
            {
                // Cancelling and clearing the request makes a late 2094 success a no-op through
                // the null check there.
                request.cancel();
                request = null;
            }
        }
    }

    @Override
    public void onClick(View view)
    {
        switch (view.getId())
        {
            case R.id.btn_get_this_number:
                String selectedNum = numberAdapter.getSelectedNumber();

                // SYM decides by registration state: an assigned account that needs payment, or no
                // account at all, waits on 2119 behind dialog 18, while an assigned account in
                // good standing proceeds directly.
                if(SkuManager.getInstance().getSku() == SkuManager.SkuType.SYM){
                    if(RegistrationState2.getInstance().isAssigned()){
                        if (RegistrationState2.getInstance().isPaymentRequired()) {
                            // we want to try and reactivate the old VoIP account
                            EventBus.getInstance().subscribe(2119, this,
                                    Integer.MIN_VALUE);
                            RegistrationState2.getInstance().setCurrentCall(ActiveCallTracker.getInstance().getCurrentCall());
                            showDialog(18);
                        } else {
                            // just log in
                            proceedWithNumber(selectedNum);
                        }
                    } else {
                        // the VoIP account must not exist, so create both the VoIP and account
                        EventBus.getInstance().subscribe(2119, this,
                                Integer.MIN_VALUE);
                        showDialog(18);
                    }

                } else {
                    // Other SKUs go straight to confirmation.
                    showConfirmDialog(selectedNum);
                }
                break;
            case R.id.tv_change_area:
                // Returns to the zip page and asks for the keyboard so a new zip can be typed.
                viewSwitcher.showPrevious();
                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                imm.showSoftInput(zipInput, InputMethodManager.SHOW_IMPLICIT);
                break;
            case R.id.button_search_numbers:
                requestNumbersForLocation(null);
                break;
            default:
                break;
        }
    }

    private void proceedWithNumber(String number)
    {
        // When more registration details are needed, AdditionalRegistration receives the chosen
        // number; otherwise the user confirms here.
        if (RegistrationState2.getInstance().needsAdditionalInfo()) {
            Intent i = new Intent(this, AdditionalRegistration.class);
            i.putExtra("extra_phone_number", number);
            startActivity(i);
        } else {
            showConfirmDialog(number);
        }
    }

    private void showConfirmDialog(final String selectedNum)
    {
        // Show a confirmation dialog for the selected number.
        confirmDialog = AppUtils.showTitledDialog(this, getString(
                R.string.select_number_confirmation, AppUtils.formatForDisplay(selectedNum),
                getString(R.string.brand_name)), getString(R.string.select_number_title));
        // Both buttons route to onClick(DialogInterface), which matches this dialog by identity.
        confirmDialog.setButton(Dialog.BUTTON_NEGATIVE, getString(R.string.cancel), this);
        confirmDialog.setButton(Dialog.BUTTON_POSITIVE, getString(R.string.confirm), this);
        confirmDialog.show();
    }

    @Override
    protected Dialog onCreateDialog(int id, Bundle b)
    {
        Dialog dialog;
        switch (id)
        {
            case 18:
                // Kept in waitDialog so the 2119 handler can check whether it is still showing.
                dialog = waitDialog = AppUtils.showProgressDialog(this, getString(R.string.please_wait), false);
                break;
            case 23:
                {
                    // The bundle is the one built in onErrorMessage. Because onDismiss removes
                    // this dialog, each error builds a new one from its own message instead of
                    // reusing a cached instance.
                    Message msg = b.getParcelable("error_message_extra");
                    dialog = adNetworkError = getNetworkErrorAlert(msg, null, null);
                    adNetworkError.setButton(DialogInterface.BUTTON_POSITIVE, getString(R.string.button_retry), this);
                }
                break;
            default:
                dialog = super.onCreateDialog(id);
        }

        return dialog;
    }

    @Override
    public void onDismiss(DialogInterface dialog)
    {
        if (dialog == locationDialog)
        {
            // Ending the wait here turns a later 7001 or 1035 into a no-op.
            waitingForLocation = false;
            locationDialog = null;
        }
        else if (dialog == errorDialog)
        {
            // Show the keyboard.
            InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            // After an error, the keyboard returns so the zip can be corrected.
            imm.showSoftInput(zipInput, InputMethodManager.SHOW_IMPLICIT);
        }
        else if(dialog == adNetworkError){
            removeDialog(23);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        if(keyCode == KeyEvent.KEYCODE_SEARCH)
        {
            // The search key is consumed so it does nothing on this screen.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onBackPressed()
    {
        // On the NON_SYM list page, Back returns to the zip page. Anywhere else it logs out.
        if(viewSwitcher.getCurrentView().getId() == R.id.select_pinger_number && SkuManager.getInstance().getSku() == SkuManager.SkuType.NON_SYM) {
            viewSwitcher.showPrevious();
        } else {
            // Log out.
            new LogoutTask(false).execute();
        }
    }

    @Override
    protected void doAfterLogout(String token)
    {
        // With do_not_finish, the splash screen is shown after logout; otherwise this activity
        // just finishes.
        if (getIntent().getBooleanExtra("do_not_finish", false)) {
            AppUtils.navigateTo(this, TFSplash.class);
        } else {
            finish();
        }
    }

    /**
     * Basic implementation of a numbers adapter. Assigning numbers also causes the adapter to switch selection to the
     * default (first) number.
     */
    class NumberAdapter extends BaseAdapter implements View.OnClickListener
    {
        /**
         * Holds the numbers already formatted for display; the selected index points into this
         * array.
         */
        private String[] numbers;
        private int selected;
        private LayoutInflater inflater;

        @Override
        public Object getItem(int position)
        {
            // Returns the display-formatted string at that position.
            return getNumber(position);
        }

        public NumberAdapter(Context context)
        {
            inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        /**
         * Set the available numbers and change the selection to the first number.
         *
         * @param numbers The new numbers to display and select from.
         */
        public void setNumbers(String[] numbers)
        {
            // Reformat numbers for easier visual parsing.
            for (int i = 0; i < numbers.length; i++)
            {
                try
                {
                    // Formats each entry in place. If parsing fails, the entry keeps its original
                    // text, so one bad number does not drop the others.
                    numbers[i] = AppUtils.formatNumber(numbers[i], PhoneNumberUtil.PhoneNumberFormat.NATIONAL);
                }
                catch (NumberParseException e)
                {
                    AppLogger2.getLogger().log(Level.SEVERE, "exception occured while parsing number: " + numbers[i]);
                    e.printStackTrace();
                }
            }

            this.numbers = numbers;
            // Each new set resets the selection to the first number, matching
            // numberList.setSelection(0) in onSuccessMessage.
            selected = 0;

            // Hide the keyboard now that numbers are shown.
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
            notifyDataSetChanged();
        }

        @Override
        public int getCount()
        {
            // Zero before any numbers arrive, which onResume relies on to choose the keyboard
            // state.
            return numbers == null ? 0 : numbers.length;
        }

        public String getNumber(int position)
        {
            return numbers[position];
        }

        @Override
        public long getItemId(int position)
        {
            return position;
        }

        public String getSelectedNumber()
        {
            // Index 0 after setNumbers; it changes only through setSelected.
            return getNumber(selected);
        }

        public void setSelected(int index)
        {
            selected = index;
            // Redraws all rows so only the newly selected one appears selected.
            notifyDataSetChanged();
        }

        @Override
        public View getView(int position, View v, ViewGroup parent)
        {
            if (v == null)
            {
                // Rows are recycled, so every field below is reset for each position.
                v = inflater.inflate(R.layout.get_number_list_item, null);
            }

            TextView tv = (TextView) v.findViewById(R.id.tv_number);
            ImageView rb = (ImageView) v.findViewById(R.id.rb_select_number);
            boolean isSelected = (selected == position);
            rb.setSelected(isSelected);
            tv.setSelected(isSelected);
            tv.setText(getNumber(position));

            rb.setOnClickListener(this);
            v.setOnClickListener(this);
            // Both the row and its radio image carry the position, so a tap on either selects the
            // same number.
            rb.setTag(position);
            v.setTag(position);

            return v;
        }

        @Override
        public void onClick(View v)
        {
            // Reads back the Integer position set as the tag in getView.
            setSelected((Integer) v.getTag());
        }
    }
}
