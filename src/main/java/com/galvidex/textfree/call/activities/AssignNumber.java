/*
 * Runs the screen where the user picks a phone number. It first searches by device location, falls
 * back to a typed US zip or Canadian postal code, lists the numbers offered and asks for
 * confirmation before claiming one. A ViewSwitcher holds two pages, the zip form first and the
 * number list second, and showNext/showPrevious move between them. Results arrive as Messages in
 * onMessage, onSuccessMessage and onErrorMessage, keyed by their what code; numberRequest and
 * awaitingLocation tie those callbacks to the search or location wait in progress. Dialogs are
 * tracked by fragment tag, and the dialog callbacks branch on those tags to cancel a search or
 * confirm a number.
 */
package com.galvidex.textfree.call.activities;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.google.i18n.phonenumbers.PhoneNumberUtil;
import com.galvidex.common.location.PingerLocationManager;
import com.galvidex.textfree.R;
import com.galvidex.textfree.call.activities.base.TFActivity;
import com.galvidex.textfree.call.app.TFService;
import com.galvidex.textfree.call.voice.managers.VoiceManager;

import java.util.logging.Level;

import core.CountryCodes;
import core.DialogHelper;
import core.FontUtils;
import core.NumberConfirmRequest;
import core.NumberRequest;
import core.PhoneParseException;
import core.PollingTracker;
import core.Preferences;
import core.ResponseHelper;
import com.galvidex.common.beans.UserProfile;
import core.ViewUtils;
import core.AnalyticsTracker;
import com.galvidex.common.logger.PingerLogger;
import core.NumberUnavailableListener;
import core.ZipErrorListener;

/**
 * Besides being the screen, the activity is the listener for the zip field's editor action, for
 * the clickable text views and for every dialog it shows.
 */
public class AssignNumber extends TFActivity implements TextView.OnEditorActionListener, View.OnClickListener, DialogHelper.DialogListener {
    private NumberListAdapter numberAdapter;
    private ListView numberList;
    private TextView changeAreaView;
    private TextView getThisNumberView;
    private TextView searchNumbersView;
    private EditText zipEdit;
    private ViewSwitcher viewSwitcher;
    private boolean usCountry;
    /**
     * Holds the search in flight, or null when none is. A success for message 2094 is applied only
     * while this is non-null, so clearing it on cancel or error makes a late result be ignored.
     */
    private NumberRequest numberRequest;
    /**
     * Set while the screen waits for a location before searching. Only messages 1035 and 7001 act
     * on it, and dismissing the finding dialog clears it so neither of them searches afterwards.
     */
    private boolean awaitingLocation;
    /**
     * When true, the next number result fills the list but leaves the zip page showing. It is
     * reset after each result, so it affects only one response.
     */
    private boolean keepZipScreen;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The views must exist before listeners are attached, and loadProfileAndLocation reads
        // viewSwitcher and zipEdit, so the three calls must keep this order.
        super.onCreate(savedInstanceState);
        initViews();
        initListeners();

        loadProfileAndLocation();

        PollingTracker.getInstance().trackScreen("REG9: Get a number screen");
    }

    private void initViews() {
        // Child 0 is the zip entry page and child 1 the number list, so showNext goes to the list
        // and showPrevious goes back to the form.
        viewSwitcher = new ViewSwitcher(this);
        viewSwitcher.addView(View.inflate(this, R.layout.zip_code, null));
        viewSwitcher.addView(View.inflate(this, R.layout.get_pinger_number, null));
        setContentView(viewSwitcher);

        // findViewById searches the content view, so it finds views on either page of the switcher
        // once setContentView has run.
        zipEdit = (EditText) findViewById(R.id.et_zip);
        searchNumbersView = (TextView) findViewById(R.id.tv_search_numbers);
        FontUtils.applyFont(this, searchNumbersView, "fonts/Roboto-Medium.ttf");

        numberAdapter = new NumberListAdapter(this);
        numberList = (ListView) findViewById(android.R.id.list);
        numberList.setAdapter(numberAdapter);
        changeAreaView = (TextView) findViewById(R.id.tv_change_area);
        FontUtils.applyFont(this, changeAreaView, "fonts/Roboto-Medium.ttf");
        getThisNumberView = (TextView) findViewById(R.id.tv_get_this_number);

        FontUtils.applyFont(this, (TextView) findViewById(R.id.tv_get_pinger_number_title),
                "fonts/Roboto-Light.ttf");
        FontUtils.applyFont(this, (TextView) findViewById(R.id.tv_zip_title),
                "fonts/Roboto-Light.ttf");
        FontUtils.applyFont(this, (TextView) findViewById(R.id.tv_get_pinger_number_subtitle),
                "fonts/Roboto-Regular.ttf");
        FontUtils.applyFont(this, (TextView) findViewById(R.id.tv_zip),
                "fonts/Roboto-Regular.ttf");
    }

    private void initListeners() {
        // Registers this activity for message 2095 with the analytics tracker before any request
        // is sent.
        AnalyticsTracker.getInstance().registerMessageHandler(
                2095, this, Integer.MIN_VALUE);
        changeAreaView.setOnClickListener(this);
        getThisNumberView.setOnClickListener(this);
        zipEdit.setOnEditorActionListener(this);
        searchNumbersView.setOnClickListener(this);
    }

    /**
     * Chooses one of three starts. With a known location it searches at once. Without one and
     * without a key_zip extra, it shows the location error so the user types a zip. With a key_zip
     * extra it waits for a location, showing the finding dialog, and schedules message 7001 with
     * 10000L as a fallback.
     */
    protected void loadProfileAndLocation() {
        UserProfile profile = TFService.getTFInstance().getProfile();
        String countryCode = profile.getCountryCode();

        Location location = PingerLocationManager.getInstance().getLocation();

        PingerLogger.getInstance().info("Profile country code = " + countryCode + ", location null? " + (location == null));
        // True only for a non-empty profile country code that equals COUNTRY_US after
        // upper-casing, so "us" also counts as US.
        usCountry = (!TextUtils.isEmpty(profile.getCountryCode()) && profile.getCountryCode().toUpperCase().equals(CountryCodes.COUNTRY_US));

        if (location != null) {
            PingerLogger.getInstance().info("AssignNumber.onCreate() case 2");
            // Request numbers if the app already has location.
            requestNumbers(location);
        } else {
            // If we already have a zip code (from user entry, for instance), wait for a location first.
            String codeZip = getIntent().getStringExtra("key_zip");
            if(codeZip == null) {
                PingerLogger.getInstance().info("AssignNumber.onCreate() case 3");
                DialogHelper.showDialog(
                        getSupportFragmentManager(),
                        DialogHelper.createDialog(getString(R.string.error_get_location), null, -1, getString(R.string.button_ok)),
                        "add_error"
                );
                PollingTracker.getInstance().trackEvent("REG6b: User enters zipcode", "errors", "none", true);
            } else {
                PingerLogger.getInstance().info("AssignNumber.onCreate() case 1");
                awaitingLocation = true;
                showFindingNumberDialog();
                sendEmptyMessage(7001, 10000L);
            }
        }
    }

    /**
     * Checks the tag first so that repeated calls never stack a second copy of the dialog.
     */
    public void showRequestingNumberDialog() {
        Fragment dialog = getSupportFragmentManager().findFragmentByTag("requesting_number");
        if (dialog == null)
            DialogHelper.showDialog(getSupportFragmentManager(),
                    DialogHelper.createDialog(getString(R.string.msg_requesting_number, getString(R.string.brand_name))), "requesting_number");
    }

    private void dismissRequestingNumberDialog() {
        DialogHelper.dismissDialog(getSupportFragmentManager(), "requesting_number");
    }

    /**
     * Uses the same text as the requesting dialog but its own tag, "inding_your_free_number",
     * which onCancel and onDismiss check to stop the search or the location wait.
     */
    public void showFindingNumberDialog() {
        Fragment dialog = getSupportFragmentManager().findFragmentByTag("inding_your_free_number");
        if (dialog == null)
            DialogHelper.showDialog(getSupportFragmentManager(),
                    DialogHelper.createDialog(getString(R.string.msg_requesting_number, getString(R.string.brand_name))), "inding_your_free_number");
    }

    protected void dismissFindingNumberDialog() {
        DialogHelper.dismissDialog(getSupportFragmentManager(), "inding_your_free_number");
    }

    protected void requestNumbers(Location location) {
        // Nothing is requested while the number list page is showing; the user must go back to the
        // zip page first.
        if (viewSwitcher.getCurrentView().getId() == R.id.select_pinger_number)
            return;

        String zipCode = zipEdit.getText().toString();

        // A location always wins over the zip text. With a null location the zip is only checked
        // and stored here; the NumberRequest built from the zip text is sent when success message
        // 1020 arrives.
        if (location != null) {
            showFindingNumberDialog();
            numberRequest = new NumberRequest(location);
            numberRequest.send();
            PingerLogger.getInstance().log(Level.INFO, "Requesting available phone numbers using location.");
        } else {
            if (isValidZip(zipCode)) {
                showFindingNumberDialog();
                // Save the zip and country code in the profile
                usCountry = ViewUtils.isValidUsZip(zipCode);
                UserProfile profile = TFService.getTFInstance().getProfile();
                profile.setZipCode(zipCode);
                profile.setCountryCode(usCountry ? CountryCodes.COUNTRY_US : CountryCodes.COUNTRY_OTHER);
                TFService.getTFInstance().saveProfile(true);
                Preferences.putString("selected_zip", zipCode);

                PingerLogger.getInstance().log(Level.INFO, "Requesting available phone numbers using zip/postal code.");
            } else {
                // An invalid zip shows a toast and opens no dialog, so no finding dialog is left
                // waiting.
                ViewUtils.showToast(this, R.string.error_invalid_zip_code);
            }
        }
    }

    @Override
    public void checkLoggedState() {
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // If keyboard enter click, search numbers.
        if (event == null || event.getAction() == KeyEvent.ACTION_DOWN)
            requestNumbers(null);
        return false;
    }

    /**
     * Accepts either format; see requestNumbers for how the country code is then derived.
     */
    private boolean isValidZip(String zipCode) {
        return ViewUtils.isValidUsZip(zipCode) || ViewUtils.isValidCanadaPostal(zipCode);
    }

    /**
     * Clears the stored zip once a number has been assigned, so a later visit does not reuse it,
     * and turns voice back on.
     */
    protected void clearSavedZip() {
        Preferences.putString("selected_zip", null);
        VoiceManager.getInstance().setEnabled(true);
    }

    @Override
    public boolean onMessage(Message msg) {
        switch (msg.what) {
            // Both the confirmation result and message 2096 end the requesting dialog, whether or
            // not they report an error; super still runs for every message.
            case 2095:
            case 2096:
                dismissRequestingNumberDialog();
                break;
            case 2094:
                // The "get this number" button is enabled only when the number search did not
                // fail, so a failed search leaves nothing to confirm.
                getThisNumberView.setEnabled(!ResponseHelper.isError(msg));
                dismissFindingNumberDialog();
                break;
            case 2119:
                if (!ResponseHelper.isError(msg)) {
                    // msg.obj is a Boolean here, and a true value reopens the confirmation dialog
                    // for the number currently selected.
                    if ((Boolean) msg.obj)
                        confirmNumber(numberAdapter.getSelectedNumber());
                }
                break;
        }

        return super.onMessage(msg);
    }

    @Override
    public boolean onSuccessMessage(Message msg) {
        switch (msg.what) {
            case 1020:
                // Request numbers for the entered zip code.
                numberRequest = new NumberRequest(zipEdit.getText().toString(), usCountry);
                numberRequest.send();
                break;
            case 2094:
                if (numberRequest != null) {
                    NumberRequest.Response res = (NumberRequest.Response) msg.obj;

                    // setNumbers reformats the array and resets the selection to the first entry;
                    // the list scrolls to the top only when there is at least one number.
                    numberAdapter.setNumbers(res.getNumbers());
                    if (res.getNumbers().length != 0)
                        numberList.setSelection(0);
                    ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
                            InputMethodManager.HIDE_NOT_ALWAYS);
                    // Moves from the zip page to the list unless keepZipScreen asked to stay.
                    if (!keepZipScreen)
                        viewSwitcher.showNext();
                    keepZipScreen = false;

                    // Marks the search as finished, so a duplicate response is not applied again.
                    numberRequest = null;
                }
                return true;
            case 2095:
                clearSavedZip();
                // Carries whether the user came from registration into the inbox, along with the
                // started_from_login flag from this screen's own intent.
                NumberConfirmRequest.Response resp = (NumberConfirmRequest.Response) msg.obj;
                Intent intent = new Intent(this, InboxActivity.class);
                intent.putExtra("started_from_login", getIntent().getBooleanExtra("started_from_login", false));
                intent.putExtra("started_from_registration", resp.isStartedFromRegistration());
                ViewUtils.startActivity(this, intent);
                return true;
            case 1035:
                if (awaitingLocation) {

                    /*
                     * If we received a location, request for phone numbers
                     * with location.
                     */

                    awaitingLocation = false;
                    // The finding dialog is dismissed before requestNumbers runs; with a location,
                    // requestNumbers shows it again at once for the new search.
                    dismissFindingNumberDialog();
                    Location location = PingerLocationManager.getInstance().getLocation();
                    requestNumbers(location);
                }
                break;
            case 2096:
                clearSavedZip();
                ViewUtils.startActivity(this, InboxActivity.class);
                break;
            case 7001:
                /*
                 * Waiting for a location timed out: use the location if one
                 * arrived, otherwise ask the user for a zip code.
                 */
                if (awaitingLocation) {
                    awaitingLocation = false;

                    // A location may still have arrived during the wait, so the manager is asked
                    // again before the user is sent to the zip form.
                    Location locRes = PingerLocationManager.getInstance().getLocation();
                    if (locRes == null) {
                        DialogHelper.showDialog(
                                getSupportFragmentManager(),
                                DialogHelper.createDialog(getString(R.string.error_get_location), null, -1, getString(R.string.button_ok)),
                                "add_error");
                        PollingTracker.getInstance().trackEvent("REG6b: User enters zipcode", "errors", "none", true);
                    } else {
                        requestNumbers(locRes);
                    }
                    dismissFindingNumberDialog();
                }
                break;
        }

        return super.onSuccessMessage(msg);
    }

    @Override
    public boolean onErrorMessage(Message msg) {
        switch (msg.what) {
            case 2095:
                // Only errors with arg1 of -6 get specific handling, and arg2 selects the
                // reaction: 121 shows the server's text with a zip error listener, 122 an
                // unavailable-number alert, and any other value a toast of msg.obj.
                if (msg.arg1 == -6) {
                    switch (msg.arg2) {
                        case 121:
                            ViewUtils.showAlert(this, msg.obj.toString(), null, null,
                                    new ZipErrorListener(this));
                            break;
                        case 122:
                            ViewUtils.showAlert(this, getString(R.string.error_phone_number_unavailable), null, null, null,
                                    new NumberUnavailableListener(this));
                            break;
                        default:
                            ViewUtils.showToast(this, msg.obj.toString());
                            break;
                    }
                }
                break;
            case 1020:
                // A failed zip submission ends the wait and reports a network error instead of
                // searching.
                dismissFindingNumberDialog();
                showNetworkErrorAlert(msg);
                break;
            case 2094:
                if (msg.arg1 == -6) {
                    String error = null;
                    // Each arg2 case logs its own analytics label. Code 125 leaves error null, so
                    // it is tracked but shows no dialog; every other case shows error text in an
                    // "add_error" dialog.
                    switch (msg.arg2) {
                        case 100:
                            error = getString(R.string.error_get_location);
                            PollingTracker.getInstance().trackEvent("REG6b: User enters zipcode", "errors", "parameter error (location)", true);
                            break;
                        case 125:
                            PollingTracker.getInstance().trackEvent("REG6b: User enters zipcode", "errors", "location invalid", true);
                            break;
                        case 122:
                            error = getString(R.string.error_get_available_phone_numbers, getString(R.string.brand_name));
                            PollingTracker.getInstance().trackEvent("REG6b: User enters zipcode", "errors", "numbers not available", true);
                            break;
                        case 123:
                            error = getString(R.string.error_invalid_zip_code);
                            PollingTracker.getInstance().trackEvent("REG6b: User enters zipcode", "errors", "zip invalid", true);
                            break;
                        default:
                            error = getString(R.string.error_get_available_phone_numbers, getString(R.string.brand_name));
                            PollingTracker.getInstance().trackEvent("REG6b: User enters zipcode", "errors", "other", true);
                            break;
                    }

                    if (!TextUtils.isEmpty(error))
                        DialogHelper.showDialog(
                                getSupportFragmentManager(),
                                DialogHelper.createDialog(error, null, -1, getString(R.string.button_ok)),
                                "add_error");
                }
                // Cleared for every 2094 error, whatever arg1 is, so a new search can start.
                numberRequest = null;
                break;
        }

        return super.onErrorMessage(msg);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // With no numbers loaded, the user still has to type a zip, so the keyboard is forced
        // open; otherwise it stays hidden.
        getWindow().setSoftInputMode(numberAdapter.getCount() == 0 ? WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE
                : WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        String codeZip = getIntent().getStringExtra("key_zip");
        if (codeZip != null) {
            zipEdit.setText(codeZip);
            // The extra is removed after use so that a later resume does not fill the field and
            // search again.
            getIntent().removeExtra("key_zip");
            // Runs the zip path with the value passed in, since a null location makes
            // requestNumbers validate and store zipEdit's text.
            requestNumbers(null);
        }
    }

    @Override
    public void onDialogButtonClick(int which, DialogFragment dialog) {
        if ("confirmation_number".equals(dialog.getTag())) {
            switch (which) {
                case DialogInterface.BUTTON_POSITIVE: {
                    showRequestingNumberDialog();
                    // The selected number is stored in list display form, so it is normalized and
                    // then formatted for dialing before it is sent. The registration flag comes
                    // from this activity's intent.
                    NumberConfirmRequest confirmRequest = new NumberConfirmRequest(
                            ViewUtils.formatForDial(
                                    ViewUtils.normalizeNumber(numberAdapter.getSelectedNumber()), true),
                            getIntent().getBooleanExtra("started_from_registration", false));
                    confirmRequest.setConfirmed(true);
                    confirmRequest.send();
                    PollingTracker.getInstance().trackScreen("REG9d: user chooses \"get this number\"");
                    break;
                }
                case DialogInterface.BUTTON_NEGATIVE:
                    DialogHelper.dismissDialog(getSupportFragmentManager(), "confirmation_number");
                    break;
            }
        } else
            super.onDialogButtonClick(which, dialog);
    }

    @Override
    public void onCancel(DialogFragment dialog) {
        // Cancelling the finding dialog stops the search in progress and drops it, so its result
        // is ignored if it still arrives.
        if ("inding_your_free_number".equals(dialog.getTag())) {
            if (numberRequest != null) {
                numberRequest.cancel();
                numberRequest = null;
            }
        } else
            super.onCancel(dialog);
    }

    @Override
    public void onDismiss(DialogFragment dialog) {
        // Ending the finding dialog also ends any location wait, so a later 1035 or 7001 message
        // does nothing. Closing an error dialog brings the keyboard back to the zip field for
        // another try.
        if ("inding_your_free_number".equals(dialog.getTag()))
            awaitingLocation = false;
        else if ("add_error".equals(dialog.getTag()))
            ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE)).showSoftInput(zipEdit, InputMethodManager.SHOW_IMPLICIT);
        else
            super.onDismiss(dialog);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_change_area:
                // Returns to the zip page and opens the keyboard on the zip field.
                viewSwitcher.showPrevious();
                ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE)).showSoftInput(zipEdit, InputMethodManager.SHOW_IMPLICIT);
                break;
            case R.id.tv_get_this_number:
                confirmNumber(numberAdapter.getSelectedNumber());
                break;
            case R.id.tv_search_numbers:
                requestNumbers(null);
                break;
        }
    }

    private void confirmNumber(String selectedNumber) {
        DialogHelper.showDialog(getSupportFragmentManager(),
                DialogHelper.createDialog(getString(R.string.select_number_confirmation, ViewUtils.formatDisplayNumber(selectedNumber), getString(R.string.brand_name)), getString(R.string.select_number_title),
                        -1, getString(R.string.confirm), getString(R.string.cancel)), "confirmation_number");
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returns true for the search key without calling super, so that key is consumed on this
        // screen.
        return keyCode == KeyEvent.KEYCODE_SEARCH || super.onKeyDown(keyCode, event);
    }

    @Override
    public void onBackPressed() {
        // Back first returns from the list to the zip page. Only on the zip page does it leave the
        // screen, by running a LogoutTask.
        if (viewSwitcher.getCurrentView().getId() == R.id.select_pinger_number)
            viewSwitcher.showPrevious();
        else
            new LogoutTask(true).execute();
    }

    /**
     * Backs the number list and tracks which row is chosen. Selecting a row only redraws the list;
     * getSelectedNumber reads the current choice when confirming.
     */
    class NumberListAdapter extends BaseAdapter implements View.OnClickListener {
        private final Context context;
        private String[] numbers;
        private int selectedIndex;
        private LayoutInflater inflater;

        public NumberListAdapter(Context context) {
            inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            this.context = context;
        }

        /**
         * Formats each number in place to national format, so the caller's array is changed. A
         * number that fails to parse is logged and kept as it was received.
         */
        public void setNumbers(String[] numbers) {
            for (int i = 0; i < numbers.length; i++) {
                try {
                    numbers[i] = ViewUtils.formatNumber(numbers[i], PhoneNumberUtil.PhoneNumberFormat.NATIONAL);
                } catch (PhoneParseException e) {
                    PingerLogger.getInstance().log(Level.SEVERE, "exception occured while parsing number: " + numbers[i]);
                    e.printStackTrace();
                }
            }
            this.numbers = numbers;
            // A new result set always starts with its first number selected.
            selectedIndex = 0;
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return numbers == null ? 0 : numbers.length;
        }

        @Override
        public Object getItem(int position) {
            return getNumber(position);
        }

        public String getNumber(int position) {
            return numbers[position];
        }

        @Override
        public long getItemId(int position) {
            // Positions double as ids, which holds because the array is only ever replaced as a
            // whole.
            return position;
        }

        public String getSelectedNumber() {
            return getNumber(selectedIndex);
        }

        public void setSelectedIndex(int selectedIndex) {
            this.selectedIndex = selectedIndex;
            notifyDataSetChanged();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                // A recycled row is reused, so every state below, including the indicator
                // visibility, is set on each call.
                convertView = inflater.inflate(R.layout.get_number_list_item, null);
            }

            TextView tvNumber = (TextView) convertView.findViewById(R.id.tv_number);
            FontUtils.applyFont(context, tvNumber, "fonts/Roboto-Regular.ttf");
            ImageView single = (ImageView) convertView.findViewById(R.id.rb_select_number);

            boolean selected = selectedIndex == position;
            // Only the selected row shows its indicator image, and its text gets the selected
            // state so the layout can style it.
            single.setVisibility(selected ? View.VISIBLE : View.GONE);
            tvNumber.setSelected(selected);
            tvNumber.setText(getNumber(position));

            convertView.setOnClickListener(this);
            // The position is stored on the row so that the shared click handler knows which
            // number was tapped.
            convertView.setTag(Integer.valueOf(position));

            return convertView;
        }

        @Override
        public void onClick(View v) {
            // A tapped row becomes the selection, and notifyDataSetChanged in setSelectedIndex
            // redraws the indicators.
            setSelectedIndex((Integer) v.getTag());
        }
    }
}
