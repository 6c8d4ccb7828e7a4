/*
 * Lets the user type a three-digit area code and checks it locally. It then asks the server for
 * the numbers free in that code and, when the list is not empty, opens number search with the raw
 * JSON. Text edits keep the continue and clear buttons in step with the input. Continue and the
 * keyboard's done action both call searchNumbers, which records the code and enqueues the request.
 * Replies arrive through onRequestCompleted, which listens for what 2212 between onStart and
 * onStop, and the view work is posted to the UI thread. Each outcome is logged to the registration
 * flow.
 */
package com.galvidex.textfree.call.fragments;

import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.FragmentActivity;

import com.galvidex.base.ui.dialog.DialogHelper;
import com.galvidex.common.beans.UserProfile;
import com.galvidex.common.messaging.MessageHelper;
import com.galvidex.common.net.requests.Request;
import com.galvidex.common.store.preferences.AnalyticsPreferences;
import com.galvidex.common.store.preferences.DnxFlowPreferences;
import com.galvidex.common.store.preferences.persistent.PersistentLoggingPreferences;
import com.galvidex.textfree.call.activities.base.AreaCodesActivity;
import com.galvidex.textfree.call.activities.base.NumberSearchActivity;
import com.galvidex.textfree.call.carrier.CarrierNumberProvider;
import com.galvidex.textfree.call.fragments.base.PingerFragment;
import com.galvidex.textfree.call.location.PingerLocationManager;
import com.galvidex.textfree.call.logging.LogUtil;
import com.galvidex.textfree.call.net.requests.phone.ListAvailableDnxGet;
import com.galvidex.textfree.call.onboarding.AreaCodeSelectedEvent;
import com.galvidex.textfree.call.onboarding.AreaCodeSelectionStartedEvent;
import com.galvidex.textfree.call.onboarding.RegistrationLogFlow;
import com.galvidex.textfree.call.util.helpers.PhoneNumberHelper;
import com.galvidex.textfree.call.util.helpers.UiHandler;
import com.galvidex.textfree.call.util.navigation.ActivityStarter;
import com.galvidex.utilities.network.NetworkUtils;
import com.galvidex.utilities.validation.ValidationUtils;

import org.json.JSONArray;
import org.json.JSONException;

import javax.inject.Inject;

import app.binding.AreaCodeBinding;
import app.resources.Layouts;
import app.resources.StringIds;
import login.LoginIntentFactory;
import registration.AssignNumberMode;

/**
 * The area code screen: the user types the area code of the number they want, and the numbers free
 * in it are listed on the number search screen. The assign number mode comes in the arguments under
 * {@link AreaCodesActivity#KEY_ASSIGN_NUMBER_MODE}.
 */
public class AreaCodesFragment extends PingerFragment implements TextView.OnEditorActionListener {

    /**
     * Drives validation, the continue button's enabled state, and whether a stored or carrier code
     * is prefilled.
     */
    private static final int AREA_CODE_LENGTH = 3;

    @Inject
    LogUtil logUtil;
    @Inject
    PhoneNumberHelper phoneNumberHelper;
    @Inject
    DnxFlowPreferences dnxFlowPreferences;
    @Inject
    LoginIntentFactory loginIntentFactory;
    @Inject
    NetworkUtils networkUtils;
    @Inject
    ValidationUtils validationUtils;
    @Inject
    UiHandler uiHandler;
    @Inject
    PersistentLoggingPreferences persistentLoggingPreferences;
    @Inject
    UserProfile profile;
    @Inject
    AnalyticsPreferences analyticsPreferences;
    @Inject
    DialogHelper dialogHelper;
    @Inject
    CarrierNumberProvider carrierNumberProvider;
    @Inject
    PingerLocationManager pingerLocationManager;
    @Inject
    ActivityStarter activityStarter;
    @Inject
    RegistrationLogFlow registrationLogFlow;

    /**
     * Set in onCreateView; every method that touches views relies on it being set.
     */
    private AreaCodeBinding binding;

    /**
     * Decides whether a success is stored for resuming, and is passed on to number search.
     */
    private AssignNumberMode assignNumberMode;

    /** The area code whose numbers were last asked for; null while no request is out. */
    private String requestedAreaCode;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle arguments = getArguments();
        // Checking the type first means that missing arguments, a missing key and a value of
        // another type all fall back to registration mode.
        if (arguments != null && arguments.getSerializable(AreaCodesActivity.KEY_ASSIGN_NUMBER_MODE) instanceof AssignNumberMode) {
            assignNumberMode = (AssignNumberMode) arguments.getSerializable(AreaCodesActivity.KEY_ASSIGN_NUMBER_MODE);
        } else {
            assignNumberMode = AssignNumberMode.REGISTRATION;
        }
        // Logged each time onCreate runs.
        registrationLogFlow.log(AreaCodeSelectionStartedEvent.INSTANCE);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        binding = DataBindingUtil.inflate(inflater, Layouts.area_codes_fragment_layout, container, false);
        return binding.getRoot();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        binding.chooseAreaCodeText.setText(StringIds.choose_your_area_code);
        binding.desiredAreaCodeLabel.setText(StringIds.enter_desired_area_code);
        binding.continueButton.setText(StringIds.button_continue);
        binding.nearbyAreaCodesText.setVisibility(View.GONE);
        // The screen starts with no error shown.
        hideError();

        // The done action makes the keyboard's action key reach onEditorAction.
        binding.etCodeArea.setImeOptions(EditorInfo.IME_ACTION_DONE);
        binding.etCodeArea.setOnEditorActionListener(this);
        binding.etCodeArea.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Any edit clears an error from the last attempt, so it never sits next to a
                // different code.
                hideError();
                updateButtons();
            }
        });
        // Setting empty text fires the watcher, which hides this button and disables continue.
        binding.clearAllButton.setOnClickListener(v -> binding.etCodeArea.setText(""));
        binding.continueButton.setOnClickListener(v -> searchNumbers());

        // The area code of the user's own carrier line is offered first; an earlier pick of this
        // flow wins over it.
        String areaCode = dnxFlowPreferences.getLastKnownCode();
        if (TextUtils.isEmpty(areaCode)) {
            areaCode = carrierNumberProvider.getCarrierAreaCode();
        }
        // Prefills only a value of exactly three characters. A stored 4155 or an empty value
        // leaves the field blank. Digits are not checked here; searchNumbers does that.
        if (!TextUtils.isEmpty(areaCode) && areaCode.length() == AREA_CODE_LENGTH) {
            binding.etCodeArea.setText(areaCode);
            binding.etCodeArea.setSelection(areaCode.length());
        }
        // Needed when nothing was prefilled, since then the watcher never fired and the buttons
        // have no initial state.
        updateButtons();
    }

    @Override
    public void onStart() {
        super.onStart();
        // The base class drops this registration in onStop, so the fragment listens only while
        // started.
        requestService.registerListener(2212, this);
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        if (actionId == EditorInfo.IME_ACTION_DONE) {
            searchNumbers();
            return true;
        }
        // Returning false for other actions leaves them to the default handling.
        return false;
    }

    /**
     * Asks for the numbers free in the typed area code. An invalid code shows the error under the
     * input and sends nothing; without a network a dialog says so.
     */
    private void searchNumbers() {
        String areaCode = getAreaCode();
        // Example: 415 passes, while 123 (first digit 1) and 41a fail.
        if (!isValidAreaCode(areaCode)) {
            showError(getString(StringIds.invalid_area_code_dnx));
            registrationLogFlow.log(AreaCodeSelectedEvent.AreaCodeNotAvailable.INSTANCE);
            return;
        }
        FragmentActivity activity = getActivity();
        if (!networkUtils.isNetworkConnected()) {
            // The dialog needs the activity's fragment manager, so a detached fragment returns
            // without showing it.
            if (activity != null) {
                dialogHelper.createAlertDialog()
                        .setMessageResource(StringIds.error_no_network)
                        .showIn(activity.getSupportFragmentManager());
            }
            return;
        }
        // Set before enqueueing, so the reply can tell that this screen asked for it.
        requestedAreaCode = areaCode;
        // Hidden again in onRequestCompleted's error and success branches.
        showLoadingDialog(true);
        new ListAvailableDnxGet(areaCode).enqueue();
    }

    @Override
    public void onRequestCompleted(Request request, Message message) {
        if (message.what == 2212) {
            // Read and cleared together, so only the first 2212 reply after a search is handled
            // and any later one finds null. The code is copied to a local because the posted
            // actions run after the field is cleared.
            final String areaCode = requestedAreaCode;
            requestedAreaCode = null;
            if (areaCode == null) {
                // A list asked for by another screen (number search) is not ours.
                return;
            }
            // A failed request shows the same message and log event as an invalid code.
            if (MessageHelper.isError(message)) {
                // runSafely runs the view work on the UI thread, and only if the fragment is still
                // alive by then.
                runSafely(() -> {
                    showLoadingDialog(false);
                    showError(getString(StringIds.invalid_area_code_dnx));
                    registrationLogFlow.log(AreaCodeSelectedEvent.AreaCodeNotAvailable.INSTANCE);
                });
            } else if (message.obj instanceof ListAvailableDnxGet.Response) {
                // The JSON is read here, before posting, and captured together with the area code.
                final String phoneNumbersJson = ((ListAvailableDnxGet.Response) message.obj).getPhoneNumbersJson();
                runSafely(() -> {
                    showLoadingDialog(false);
                    onNumbersLoaded(areaCode, phoneNumbersJson);
                });
            }
        }
        // The base class sees every message, 2212 included.
        super.onRequestCompleted(request, message);
    }

    /**
     * Opens number search with the numbers found, or tells the user the area code has none.
     */
    private void onNumbersLoaded(String areaCode, String phoneNumbersJson) {
        // An empty, null or unparsable list counts as zero, so all three are shown as no numbers
        // for the code.
        if (countNumbers(phoneNumbersJson) == 0) {
            showError(getString(StringIds.no_numbers_available_with_area_code, areaCode));
            registrationLogFlow.log(AreaCodeSelectedEvent.AreaCodeNoInventory.INSTANCE);
            return;
        }
        registrationLogFlow.log(AreaCodeSelectedEvent.AreaCodeSuccess.INSTANCE);
        // The registration flows remember where they are, so a restart resumes at number search.
        if (assignNumberMode == AssignNumberMode.REGISTRATION || assignNumberMode == AssignNumberMode.SSO_REGISTRATION) {
            // Other modes leave any earlier stored values untouched.
            dnxFlowPreferences.setLastKnownCode(areaCode);
            dnxFlowPreferences.setLastKnownPhoneNumberJson(phoneNumbersJson);
            dnxFlowPreferences.setLastKnownAssignNumberMode(assignNumberMode.getValue());
        }
        NumberSearchActivity.start(getActivity(), areaCode, phoneNumbersJson, assignNumberMode);
    }

    /**
     * Counts the top-level array elements: ["x","y"] gives 2. An object such as {} throws while
     * parsing and gives 0.
     */
    private static int countNumbers(String phoneNumbersJson) {
        if (TextUtils.isEmpty(phoneNumbersJson)) {
            return 0;
        }
        try {
            return new JSONArray(phoneNumbersJson).length();
        } catch (JSONException e) {
            return 0;
        }
    }

    private String getAreaCode() {
        Editable text = binding.etCodeArea.getText();
        // Trimmed so that surrounding spaces don't fail the length checks; a null Editable reads
        // as empty.
        return text != null ? text.toString().trim() : "";
    }

    /**
     * A North American area code: three digits, the first of them 2 to 9.
     */
    private static boolean isValidAreaCode(String areaCode) {
        if (areaCode == null || areaCode.length() != AREA_CODE_LENGTH) {
            return false;
        }
        for (int i = 0; i < areaCode.length(); i++) {
            // Character.isDigit also accepts digits from scripts other than ASCII.
            if (!Character.isDigit(areaCode.charAt(i))) {
                return false;
            }
        }
        // With ASCII digits, comparing against '2' works because digit chars are consecutive: 212
        // passes, while 012 and 112 fail.
        return areaCode.charAt(0) >= '2';
    }

    private void updateButtons() {
        String areaCode = getAreaCode();
        // Only the length is checked here, so 4a1 enables continue and then gets the invalid code
        // error when pressed.
        binding.continueButton.setEnabled(areaCode.length() == AREA_CODE_LENGTH);
        binding.clearAllButton.setVisibility(areaCode.isEmpty() ? View.GONE : View.VISIBLE);
    }

    private void showError(String error) {
        binding.errorMessage.setText(error);
        binding.errorMessage.setVisibility(View.VISIBLE);
    }

    private void hideError() {
        binding.errorMessage.setVisibility(View.GONE);
    }
}
