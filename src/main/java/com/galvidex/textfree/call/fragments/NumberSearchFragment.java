/*
 * Runs a number-picking screen. It fills a list from the number list passed in the arguments, lets
 * the user type up to seven capitalized characters, and sends ListAvailableDnxGet requests whose
 * responses refill the list. Nearly all outcomes arrive through onRequestCompleted, which switches
 * on request-service message codes in separate error and success branches to update views,
 * dialogs, the user profile and the voice client. Tapping a row only stores the number; message
 * 4030 opens a confirm dialog, and its positive button calls the subclass's onNumberConfirmed,
 * with changePhoneNumber and updateAccountNumber available to send the pick. Dialog buttons are
 * routed by dialog tag, and the area code, number list and flow type read in onCreate are used by
 * every later handler.
 */
package com.galvidex.textfree.call.fragments;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.DialogFragment;
import androidx.lifecycle.FlowLiveDataConversions;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;

import app.contacts.VanityNumberAdapter;
import app.infobar.InfoBars;
import app.binding.SearchNumbersBinding;
import app.resources.ColorRes;
import app.resources.Layouts;
import app.resources.StringIds;
import app.resources2.ResAttr;
import app.ui.ext.ThemeColorKt;
import app.analytics2.TrackingRegistry;
import app.voice.request.PstnRedirectGetRequest;
import account.api.AccountRepository;
import navigation.HomeScreenNavigator;
import registration.AssignNumberMode;
import kotlin.Unit;

import com.google.i18n.phonenumbers.PhoneNumberUtil;
import com.galvidex.analytics.braze.provider.Braze;
import com.galvidex.analytics.firebase.provider.Firebase;
import com.galvidex.base.ui.dialog.DialogBuilder;
import com.galvidex.base.ui.dialog.DialogHelper;
import com.galvidex.base.ui.dialog.DialogListener;
import com.galvidex.base.util.ConsumableValue;
import com.galvidex.base.viewmodel.ViewModelFactory;
import com.galvidex.common.account.domain.usecase.LoadUserAccountsUseCase;
import com.galvidex.common.beans.UserProfile;
import com.galvidex.common.messaging.MessageHelper;
import com.galvidex.common.net.requests.Request;
import com.galvidex.common.store.preferences.DnxFlowPreferences;
import com.galvidex.textfree.call.app.TFApplication;
import com.galvidex.textfree.call.beans.PremiumNumber;
import com.galvidex.textfree.call.changenumber.view.ChangePingerNumberActivity;
import com.galvidex.textfree.call.fragments.base.PingerFragment;
import com.galvidex.textfree.call.inbox.usecases.CreateInfoBarUseCase;
import com.galvidex.textfree.call.net.requests.account.ChangeAccountNumberRequest;
import com.galvidex.textfree.call.net.requests.phone.GetNumberRequest;
import com.galvidex.textfree.call.net.requests.phone.ListAvailableDnxGet;
import com.galvidex.textfree.call.net.requests.phone.PostPhoneNumberRequest;
import com.galvidex.textfree.call.onboarding.PingerNumberSelectedEvent;
import com.galvidex.textfree.call.onboarding.PingerNumberSelectionStartedEvent;
import com.galvidex.textfree.call.onboarding.RegistrationLogFlow;
import com.galvidex.textfree.call.registration.viewmodel.NumberSearchViewModel;
import com.galvidex.textfree.call.registration.viewmodel.StartEvent;
import com.galvidex.textfree.call.registration.viewmodel.ViewIntent;
import com.galvidex.textfree.call.util.CallStateChecker;
import com.galvidex.textfree.call.util.JSONToPhoneNumbersParser;
import com.galvidex.textfree.call.util.ProfileUpdater;
import com.galvidex.textfree.call.util.PstnRedirectManager;
import com.galvidex.textfree.call.util.WeakPayloadRunnable;
import com.galvidex.textfree.call.util.helpers.TextConverter;
import com.galvidex.textfree.call.util.helpers.UiHandler;
import com.galvidex.textfree.call.voice.managers.VoiceManager;
import com.galvidex.utilities.keyboard.KeyboardUtils;
import com.galvidex.utilities.network.NetworkUtils;
import com.galvidex.utilities.phonenumber.VanityPhoneNumberFormatter;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Objects;
import java.util.logging.Level;

import javax.inject.Inject;

import config.BuildConfig;
import debug.Preconditions;

import toothpick.Lazy;

/**
 * Subclasses must supply onNumberConfirmed and may override getDefaultRedirectId and the protected
 * helpers. The fragment itself is the row click listener, the listener for its dialogs and the
 * editor-action listener for the search field.
 */
public abstract class NumberSearchFragment extends PingerFragment implements
        VanityNumberAdapter.NumberViewHolder.NumberClickListener, DialogListener, TextView.OnEditorActionListener {

    /**
     * Shared by the list adapter and formatNumberForConfirmation, so rows and the confirm dialog
     * format numbers the same way.
     */
    @Inject
    VanityPhoneNumberFormatter vanityPhoneNumberFormatter;

    @Inject
    protected DialogHelper dialogHelper;

    @Inject
    KeyboardUtils keyboardUtils;

    @Inject
    TextConverter textConverter;

    @Inject
    JSONToPhoneNumbersParser jsonToPhoneNumbersParser;

    @Inject
    NetworkUtils networkUtils;

    @Inject
    PstnRedirectManager pstnRedirectManager;

    @Inject
    UiHandler uiHandler;

    /**
     * Stores the last known screen and assign-number mode during registration flows;
     * applyPstnRedirect clears them again.
     */
    @Inject
    DnxFlowPreferences dnsFlowPreferences;

    @Inject
    HomeScreenNavigator mainNavigation;

    /**
     * Resolved with get() only at the moment the active account is needed.
     */
    @Inject
    Lazy<AccountRepository> accountRepository;

    @Inject
    ViewModelFactory viewModelFactory;

    @Inject
    CreateInfoBarUseCase createInfoBarUseCase;

    @Inject
    UserProfile profile;

    @Inject
    ProfileUpdater profileUpdater;

    @Inject
    VoiceManager voiceManager;

    @Inject
    CallStateChecker callStateChecker;

    /**
     * Parsed from the "phone_numbers_list" argument in onCreate and handed to the adapter; it
     * stays null when the fragment has no arguments.
     */
    private ArrayList<PremiumNumber> phoneNumbers;
    protected SearchNumbersBinding binding;
    protected VanityNumberAdapter adapter;
    /**
     * Read from the "area_code" argument and used in the search hint, in every ListAvailableDnxGet
     * and in the "1" plus area code prefix check.
     */
    protected String areaCode;
    /**
     * The last number tapped in the list; the confirm dialog and both request builders read it, so
     * it must be set before message 4030 arrives.
     */
    protected String phoneNumber;
    /**
     * Set true on the first text change; nothing in this class sets it back to false.
     */
    protected boolean textEntered;
    /**
     * Counts only searches that were actually sent, which means inputs of two or more characters.
     */
    protected int searchAttempts;
    /**
     * Null when there are no arguments, so every comparison against it is false in that case.
     */
    protected AssignNumberMode flowType;

    /**
     * Created in onViewCreated; it is null before the view exists.
     */
    protected NumberSearchViewModel viewModel;

    @Inject
    RegistrationLogFlow registrationLogFlow;
    @Inject
    LoadUserAccountsUseCase loadUserAccountsUseCase;

    /**
     * The event content is ignored; any navigation event opens the change-number screen.
     */
    private void handleNavigateToChangeNumber(NumberSearchViewModel.ViewEvent event) {
        navigateToChangeNumber();
    }

    /**
     * Any dialog event from the view model only posts code 4009 to the request service.
     */
    private void handleRequestCancelled(NumberSearchViewModel.ViewEvent event) {
        requestService.sendMessage(4009);
    }

    /**
     * The Kotlin callback type requires a Unit result, and returning null satisfies it from Java.
     */
    private Unit handleFlowResult(ConsumableValue<StartEvent> consumableValues, StartEvent event) {
        dispatchFlowResult(event);
        return null;
    }

    /**
     * Hands the flow result to dispatchFlowResult through the consumable wrapper.
     */
    private void observeResult(ConsumableValue<StartEvent> result) {
        result.consume(this::handleFlowResult);
    }

    /**
     * Uses the activity's context for both the intent and the launch, so it needs the fragment to
     * be attached.
     */
    private void openChangeNumberScreen() {
        Intent intent = new Intent(getActivity(), ChangePingerNumberActivity.class);
        // With CLEAR_TOP, if the change-number activity is already in the task, the activities
        // above it are closed instead of stacking a new copy.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        getActivity().startActivity(intent);
    }

    /**
     * Restores the normal hint title and colors that onEditorAction may have switched to error
     * colors, refocuses the field and returns to the hint layout with no-match views hidden.
     */
    private void resetSearchUi() {
        binding.hintTitle.setText(getString(StringIds.choose_number_hint_title));
        binding.hintTitle.setTextColor(ThemeColorKt.resolveColor(getContext(), ResAttr.colorText));
        binding.etSearchNumbers.setHint(getString(StringIds.number_serach_hint, areaCode));
        binding.etSearchNumbers.requestFocus();

        updateClearButtonVisibility();

        setResultsVisibility(false);

        binding.noMatchesTitle.setVisibility(View.GONE);
        binding.noMatchesDescription.setVisibility(View.GONE);
    }

    /**
     * Wrapped in runSafely like the other screen changes that react to asynchronous events.
     */
    private void navigateToChangeNumber() {
        runSafely(this::openChangeNumberScreen);
    }

    /**
     * Recomputes the clear button and undoes the error styling while the user types.
     */
    private class SearchTextWatcher implements TextWatcher {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // Records that the user has typed at least once.
            if (!textEntered) {
                textEntered = true;
            }
            updateClearButtonVisibility();

            // Emptying the field brings back the hint layout in place of the list.
            if (s.length() == 0) {
                setResultsVisibility(true);
            }

            // The color is reset only when the current color equals invalid_area_code_color
            // exactly and at least two characters are present, so a one-character entry keeps any
            // error color.
            if (s.length() >= 2 && binding.etSearchNumbers.getCurrentTextColor() == ContextCompat.getColor(getContext(), ColorRes.invalid_area_code_color)) {
                binding.etSearchNumbers.setTextColor(ThemeColorKt.resolveColor(getContext(), ResAttr.colorText));
            }
            if (s.length() >= 2 && binding.hintTitle.getCurrentTextColor() == ContextCompat.getColor(getContext(), ColorRes.invalid_area_code_color)) {
                binding.hintTitle.setText(getString(StringIds.choose_number_hint_title));
                binding.hintTitle.setTextColor(ThemeColorKt.resolveColor(getContext(), ResAttr.colorText));
            }
        }
    }

    /**
     * Needs phoneNumbers and areaCode from onCreate and the binding from onCreateView, which is
     * why it runs from onViewCreated.
     */
    private void setupRecyclerView() {
        binding.recyclerView.setHasFixedSize(true);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(getActivity());
        binding.recyclerView.setLayoutManager(mLayoutManager);
        // The fragment is passed as the click listener, so a tap on a row reaches onNumberClicked.
        adapter = new VanityNumberAdapter(this, vanityPhoneNumberFormatter, textConverter);
        adapter.setNumbers(phoneNumbers);
        binding.recyclerView.setAdapter(adapter);

        binding.etSearchNumbers.setHint(getString(StringIds.number_serach_hint, areaCode));
    }

    /**
     * The error text is carried by the WeakPayloadRunnable, and the "change_number_error" tag
     * makes onDialogButtonClick notify the view model, but only in the CHANGE_NUMBER flow.
     */
    private void showChangeNumberError(String errorMsg) {
        runSafely(new WeakPayloadRunnable<String>(errorMsg) {
            @Override
            protected void onPayload(String errorMsg) {
                dialogHelper.createAlertDialog()
                        .setMessage(errorMsg)
                        .setTag("change_number_error")
                        .showIn(getFragmentManager());
            }
        });
    }

    /**
     * The tag lookup keeps repeated calls from stacking several progress dialogs;
     * dismissFindingNumberDialog removes it by the same tag.
     */
    private void showFindingNumberDialog() {
        if (getFragmentManager().findFragmentByTag("finding_your_free_number") == null) {
            dialogHelper.createDialog(DialogBuilder.DialogType.PROGRESS)
                    .setMessage(getString(StringIds.msg_requesting_number, getString(StringIds.brand_name)))
                    .setTag("finding_your_free_number")
                    .showIn(getFragmentManager());
        }
    }

    /**
     * INVISIBLE instead of GONE keeps the button's space, so the field's layout does not shift as
     * text appears.
     */
    private void updateClearButtonVisibility() {
        binding.clearEditText.setVisibility(binding.etSearchNumbers.getText().length() > 0 ? View.VISIBLE : View.INVISIBLE);
    }

    /**
     * true shows the hint title and description and hides the list; false does the opposite. Both
     * values hide the no-matches views.
     */
    private void setResultsVisibility(boolean isHintLayoutVisible) {
        binding.recyclerView.setVisibility(isHintLayoutVisible ? View.GONE : View.VISIBLE);
        binding.hintTitle.setVisibility(isHintLayoutVisible ? View.VISIBLE : View.GONE);
        binding.hintDescription.setVisibility(isHintLayoutVisible ? View.VISIBLE : View.GONE);
        binding.noMatchesTitle.setVisibility(View.GONE);
        binding.noMatchesDescription.setVisibility(View.GONE);
    }

    /**
     * Only the listeners for 1025, 2208, 2095, 2096 and 2173 are registered here; 2212, 4030 and
     * 4027 wait until setupInputField runs when the view is created.
     */
    @Override
    public void onCreate(Bundle args) {
        super.onCreate(args);
        if (getArguments() != null) {
            phoneNumbers = jsonToPhoneNumbersParser.parsePhoneNumbers(getArguments().getString("phone_numbers_list"));
            areaCode = getArguments().getString("area_code");
            flowType = (AssignNumberMode) getArguments().getSerializable("flow_type");
        }
        // Registers this fragment for these request-service codes so that onRequestCompleted
        // receives them.
        requestService.registerListener(1025, this);
        requestService.registerListener(2208, this);
        // 2095 and 2096 are registered through registerPriorityListener with Integer.MIN_VALUE,
        // unlike the other codes.
        requestService.registerPriorityListener(2095, this, Integer.MIN_VALUE);
        requestService.registerPriorityListener(2096, this, Integer.MIN_VALUE);
        requestService.registerListener(2173, this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager attaches the returned root itself.
        binding = DataBindingUtil.inflate(inflater, Layouts.number_search_fragment_layout, container, false);
        return binding.getRoot();
    }

    /**
     * Dialogs are told apart only by their tags, so a new dialog needs a unique tag and a case
     * here. Tags without a case do nothing.
     */
    @Override
    public void onDialogButtonClick(int whichButton, DialogFragment dialogFragment) {
        switch (dialogFragment.getTag()) {
            // A button press here reaches the view model only in the CHANGE_NUMBER flow; other
            // flows simply close the dialog.
            case "change_number_error":
                if (flowType == AssignNumberMode.CHANGE_NUMBER) {
                    viewModel.onChangeNumberErrorDialogClicked();
                }
                break;

            // Handled by onConfirmDialogButton, which subclasses may override.
            case "tag_confirm_phone_number_dialog":
                onConfirmDialogButton(whichButton, dialogFragment);
                break;
            // Used by both the "number unavailable" error and the snatched-number dialog, so
            // either one retries the area-code listing.
            case "number_unavailable":
                // The retry lists numbers for the area code without a search query and posts code
                // 4008.
                if (networkUtils.isNetworkConnected()) {
                    new ListAvailableDnxGet(areaCode).enqueue();
                    requestService.sendMessage(4008);
                } else if (getFragmentManager() != null) {
                    dialogHelper.createAlertDialog().setMessageResource(StringIds.error_no_network).showIn(getActivity().getSupportFragmentManager());
                } else {
                    requestService.sendMessage(2151);
                }
                break;

            case "generic_error_dialog":
                pingerLogger.log(Level.INFO, "We just dismiss the dialog");
                break;

            // Any button on this non-cancelable dialog shows the progress dialog and asks for a
            // number; the progress dialog closes on a later 2096 message in either branch of
            // onRequestCompleted.
            case "tag_number_is_already_set":
                showFindingNumberDialog();

                Request request = new GetNumberRequest();
                // Suppressed like the other requests this class sends, so responses come back only
                // through the registered message codes.
                request.setSuppressed(true);
                request.enqueue();
                break;
        }
    }

    @Override
    public void onCancel(DialogFragment dialogFragment) {

    }

    @Override
    public void onDismiss(DialogFragment dialogFragment) {

    }

    /**
     * A null event happens for soft-keyboard actions; hardware key events act only on ACTION_DOWN,
     * so one key press does not search twice.
     */
    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        if (event == null || event.getAction() == KeyEvent.ACTION_DOWN) {
            // Checks the field's configured IME options rather than actionId, so any action from a
            // field set to DONE triggers the search.
            if (v.getImeOptions() == EditorInfo.IME_ACTION_DONE) {
                // Fewer than two characters shows an error: "A" switches the hint and the text to
                // error colors and sends nothing, while "CAT" increments searchAttempts and
                // requests ListAvailableDnxGet(areaCode, "CAT").
                if (TextUtils.isEmpty(binding.etSearchNumbers.getText()) || binding.etSearchNumbers.getText().length() < 2) {
                    setResultsVisibility(true);
                    binding.hintTitle.setText(getString(StringIds.please_enter_characters));
                    binding.hintTitle.setTextColor(ThemeColorKt.resolveColor(getContext(), ResAttr.colorTextError));
                    binding.etSearchNumbers.setTextColor(ThemeColorKt.resolveColor(getContext(), ResAttr.colorTextError));
                } else {
                    if (!TextUtils.isEmpty(binding.etSearchNumbers.getText())) {
                        searchAttempts++;
                        new ListAvailableDnxGet(areaCode, binding.etSearchNumbers.getText().toString()).enqueue();
                        requestService.sendMessage(4008);
                    }
                }
                // Returning true consumes the action, so the keyboard does not run its default
                // DONE handling.
                return true;
            }
        }
        return false;
    }

    /**
     * super runs first for every message. Messages that MessageHelper marks as errors go to the
     * first switch and all others to the second, so a code such as 2095 has separate handlers for
     * failure and success.
     */
    @Override
    public void onRequestCompleted(Request request, Message msg) {
        super.onRequestCompleted(request, msg);
        if (MessageHelper.isError(msg)) {
            switch (msg.what) {
                // A failed number post first posts 4009; IO errors show no dialog, and other
                // errors pick a dialog from arg2.
                case 2095:
                    requestService.sendMessage(4009);
                    if (!MessageHelper.isIOError(msg)) {
                        switch (msg.arg2) {
                            // 121 shows the server's message in a non-cancelable dialog whose
                            // button asks for a number again.
                            case 121:
                                runSafely(new WeakPayloadRunnable<String>(String.valueOf(msg.obj)) {
                                    @Override
                                    protected void onPayload(String s) {
                                        dialogHelper.createAlertDialog()
                                                .setMessage(s)
                                                .setTag("tag_number_is_already_set")
                                                .setCancelable(false)
                                                .showIn(getFragmentManager());
                                    }
                                });
                                break;
                            // 122 shows the unavailable-number alert, whose button retries the
                            // area-code listing.
                            case 122:
                                runSafely(new Runnable() {
                                    @Override
                                    public void run() {
                                        dialogHelper.createAlertDialog()
                                                .setMessageResource(StringIds.error_phone_number_unavailable)
                                                .setTag("number_unavailable")
                                                .showIn(getFragmentManager());
                                    }
                                });
                                break;
                            // Any other arg2 shows the server's text as a generic error that only
                            // closes.
                            default:
                                runSafely(new WeakPayloadRunnable<String>(String.valueOf(msg.obj)) {
                                    @Override
                                    protected void onPayload(String errorMessage) {
                                        dialogHelper.createAlertDialog()
                                                .setMessage(errorMessage)
                                                .setTag("generic_error_dialog")
                                                .showIn(getFragmentManager());
                                    }
                                });
                                break;
                        }
                    }
                    break;
                // A failed 2096 only closes the progress dialog.
                case 2096:
                    runSafely(this::dismissFindingNumberDialog);
                    break;
                // Only arg1 == -6 shows a dialog; other failed account-number changes just post
                // 4009.
                case 2208:
                    requestService.sendMessage(4009);
                    if (msg.arg1 == -6) {
                        int stringId;
                        // arg2 picks the message: for example, 2105 shows phone_number_not_valid
                        // and an unknown 9999 falls back to cannot_change_number_default.
                        switch (msg.arg2) {
                            case 1807:
                                stringId = StringIds.account_not_verified;
                                break;
                            case 2105:
                                stringId = StringIds.phone_number_not_valid;
                                break;
                            case 2106:
                                stringId = StringIds.error_phone_number_unavailable;
                                break;
                            default:
                                stringId = StringIds.cannot_change_number_default;
                                break;
                        }
                        showChangeNumberError(getString(stringId));
                    }
                    break;
            }
        } else {
            // Success branch: each case except 4030 and 2096 first posts 4009 before its own work.
            switch (msg.what) {
                // Opens the confirm dialog only once a number has been tapped and the flow type is
                // known.
                case 4030:
                    runSafely(this::confirmPhoneNumberIfReady);
                    break;

                // When the application is not initialized the handler stops after posting 4009, so
                // no flow state is stored.
                case 1025:
                    requestService.sendMessage(4009);

                    if (!TFApplication.getTFApplication().isInitialized()) {
                        return;
                    }

                    // Both registration modes store screen 1 and the mode; a null flowType matches
                    // neither.
                    if (AssignNumberMode.REGISTRATION == flowType || AssignNumberMode.SSO_REGISTRATION == flowType) {
                        dnsFlowPreferences.setLastKnownScreen(1);
                        dnsFlowPreferences.setLastKnownAssignNumberMode(flowType.getValue());
                    }
                    break;

                // Closes the progress dialog, forces PSTN calling for the active account, clears
                // the saved flow state and opens the home screen with default parameters.
                case 2096:
                    runSafely(this::dismissFindingNumberDialog);
                    if (!MessageHelper.isError(msg)) {
                        applyPstnRedirect();
                        runSafely(this::openMainScreen);
                    }
                    break;

                // The redirect state is stored only when it matches getDefaultRedirectId; the
                // CHANGE_NUMBER flow then also goes to the change-number screen.
                case 2173:
                    requestService.sendMessage(4009);
                    if (msg.obj instanceof PstnRedirectGetRequest.RedirectResponse) {
                        onPstnRedirectEvent((PstnRedirectGetRequest.RedirectResponse) msg.obj);
                    }

                    if (flowType == AssignNumberMode.CHANGE_NUMBER) {
                        navigateToChangeNumber();
                    }
                    break;

                // Hides the keyboard, then refreshes the list; responses of any other type are
                // ignored.
                case 2212:
                    requestService.sendMessage(4009);
                    keyboardUtils.hideKeyboard(getActivity());
                    if (msg.obj instanceof ListAvailableDnxGet.Response) {
                        final ListAvailableDnxGet.Response response = (ListAvailableDnxGet.Response) msg.obj;
                        runSafely(new Runnable() {
                            @Override
                            public void run() {
                                onAvailableNumbersLoaded(response);
                            }
                        });
                    }
                    break;

                // The snatched dialog reuses the "number_unavailable" tag, so its button triggers
                // the same retry listing.
                case 4027:
                    requestService.sendMessage(4009);
                    runSafely(this::showNumberSnatchedDialog);
                    break;

                // A successful account-number change reloads the accounts before the response is
                // checked, whatever type the response is.
                case 2208:
                    requestService.sendMessage(4009);

                    loadUserAccountsUseCase.invokeAsync();

                    if (msg.obj instanceof ChangeAccountNumberRequest.Response) {
                        ChangeAccountNumberRequest.Response response = (ChangeAccountNumberRequest.Response) msg.obj;
                        profile.setPhoneNumber(response.getPhoneNumber());
                        // A missing vanity number is stored as an empty string, so the profile
                        // never gets a null vanity value from here.
                        String vanityNumber = TextUtils.isEmpty(response.getVanityNumber()) ? "" : response.getVanityNumber();
                        profile.setVanityNumber(vanityNumber);
                        profileUpdater.update(new HashSet<>());
                        createInfoBarUseCase.invokeAsync(InfoBars.Companion.getAssignNumber(), textConverter.buildVanityNote(profile.getPhoneNumber(), profile.getVanityNumber()).toString(), null);
                        analytics.event("Change_number_finished").into(Firebase.INSTANCE).log();

                        // The PSTN redirect state is synced for the new number before the voice
                        // client restarts.
                        pstnRedirectManager.syncPstnRedirectState(accountRepository.get().getActiveAccount(), false);

                        // When the call-state checker reports availability, the voice client is
                        // destroyed and restarted with a forced credential refresh so it picks up
                        // the new number.
                        if (callStateChecker.isAvailable()) {
                            voiceManager.destroyClient(false);
                            voiceManager.setForceCredentialRefresh(true);
                            voiceManager.startVoiceClient();
                        }

                        // The Braze completion event is logged only in the CHANGE_NUMBER flow,
                        // while the Firebase event above is logged for every flow.
                        if (flowType != null && flowType == AssignNumberMode.CHANGE_NUMBER) {
                            analytics.event(TrackingRegistry.eventNames.changeNumberCompleted)
                                    .into(Braze.INSTANCE).log();
                        }
                    }
                    break;

                case 2095:
                    requestService.sendMessage(4009);

                    if (msg.obj instanceof PostPhoneNumberRequest.Result) {
                        // The view model gets the flow type together with whether the request was
                        // sent as a new user's, so flowType must already be read from the arguments.
                        viewModel.onIntent(new ViewIntent.PostPhoneNumberSuccessful(isRegistrationFlow(), flowType));
                    }
                    break;
            }
        }
    }

    /**
     * The view model is scoped to this fragment, and its observers use the view lifecycle, so they
     * stop when the view is destroyed and are added again if the view is recreated.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        viewModel = new ViewModelProvider(this, viewModelFactory)
                .get(NumberSearchViewModel.class);

        setupRecyclerView();
        setupInputField();

        // Navigation events open the change-number screen, dialog events post 4009, and commands
        // lead to dispatchFlowResult.
        viewModel.getNavigationEvents().observe(getViewLifecycleOwner(), this::handleNavigateToChangeNumber);
        viewModel.getDialogEvents().observe(getViewLifecycleOwner(), this::handleRequestCancelled);
        FlowLiveDataConversions.asLiveData(viewModel.getCommands()).observe(getViewLifecycleOwner(), this::observeResult);

        // Logged once per created view to mark that number selection has started.
        registrationLogFlow.log(PingerNumberSelectionStartedEvent.INSTANCE);
    }

    /**
     * Only stores the pick; the confirm dialog opens later on message 4030.
     */
    @Override
    public void onNumberClicked(final PremiumNumber phoneNumber) {
        boolean validNumber = phoneNumber != null && !TextUtils.isEmpty(phoneNumber.getPhoneNumber());
        Preconditions.check(BuildConfig.DEBUG && validNumber, "Phone number info can't be null!");
        // A null number or one with empty text leaves the previous pick in place.
        if (validNumber) {
            this.phoneNumber = phoneNumber.getPhoneNumber();
        }
    }

    /**
     * Forces PSTN calling for the active account and clears the saved last-known screen and mode,
     * so the registration flow state is removed once a number is assigned.
     */
    private void applyPstnRedirect() {
        pstnRedirectManager.forcePstnRedirectState(
                PstnRedirectManager.PstnRedirectState.PSTN_CALLING,
                accountRepository.get().getActiveAccount());
        dnsFlowPreferences.clearLastKnown();
    }

    /**
     * Builds the text shown in the confirm dialog. An empty formatted result is logged and gives
     * "", which leaves a blank number in the message.
     */
    private String formatNumberForConfirmation(String num) {
        String formatted = vanityPhoneNumberFormatter.formatPhoneNumber(num);

        if (TextUtils.isEmpty(formatted)) {
            pingerLogger.log(Level.WARNING, "Did not receive correct phone number for confirmation " + num);
            return "";
        }

        int numerical = -1;
        StringBuilder before = new StringBuilder();
        StringBuilder btringBuilder = new StringBuilder();
        // The loop skips any empty pieces the split yields and looks at one character at a time.
        String[] split = formatted.split("");

        // Digits and separators go to "before"; everything from the first other character on is kept as the tail
        for (String element : split) {
            if (element.equals("")) {
                continue;
            }

            // Digits, parentheses, spaces and hyphens build the prefix; the first other character
            // starts the tail.
            if (element.matches("[0-9() -]")) {
                before.append(element);
            } else {
                // The earlier characters all belong to the allowed set and this one does not, so
                // indexOf finds this same position.
                numerical = formatted.indexOf(element);
                btringBuilder.append(formatted.substring(numerical));
                break;
            }
        }

        // Only one part gets a spaced dash. "(555) CAT-DOGS" has its tail at 6, so the tail
        // becomes "CAT - DOGS"; in "(555) 123-CATS" the tail is at 10, so the prefix becomes
        // "(555) 123 - ". With no tail, "(555) 123-4567" becomes "(555) 123 - 4567".
        if (numerical > -1) {
            formatDashSeparator((numerical >= 9) ? before : btringBuilder);
        } else {
            formatDashSeparator(before);
        }

        // The tail is added back after the dash formatting.
        if (!TextUtils.isEmpty(btringBuilder)) {
            before.append(btringBuilder);
        }

        return before.toString();
    }

    /**
     * Stores the server's redirect state only when it equals getDefaultRedirectId; any other state
     * is ignored.
     */
    private void onPstnRedirectEvent(PstnRedirectGetRequest.RedirectResponse redirection) {
        if (redirection.getState() == getDefaultRedirectId()) {
            pstnRedirectManager.setPstnRedirectServerState(
                    redirection.getState(),
                    accountRepository.get().getActiveAccount());
        }
    }

    /**
     * Subclasses can override this to accept a different server redirect state.
     */
    protected int getDefaultRedirectId() {
        return 0;
    }

    /**
     * Only StartInbox is handled; any other StartEvent does nothing.
     */
    private void dispatchFlowResult(StartEvent event) {
        if (event instanceof StartEvent.StartInbox) {
            StartEvent.StartInbox startInbox = (StartEvent.StartInbox) event;

            // Login, registration and expired-number flags map in that order to the
            // showOnlyHideKeyboard, welcome and showWhatsNew parameters.
            finishAndNavigate(startInbox.getStartedFromLogin(), startInbox.getStartedFromRegistration(),
                    startInbox.getStartedFromExpiredNumber());
        }
    }

    /**
     * With area code "415", "16505550100" returns true and "14155550100" does not. Numbers with
     * empty text are skipped, and an empty list gives false.
     */
    private boolean containsOtherAreaNumbers(ArrayList<PremiumNumber> items) {
        for (PremiumNumber item : items) {
            if (!TextUtils.isEmpty(item.getPhoneNumber()) && !item.getPhoneNumber().startsWith("1" + areaCode)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Only the first hyphen is widened, so "123-45-67" becomes "123 - 45-67".
     */
    private void formatDashSeparator(StringBuilder phoneNumber) {
        if (phoneNumber.toString().contains("-")) {
            int s = phoneNumber.indexOf("-");
            phoneNumber.replace(s, s + 1, " - ");
        }
    }

    /**
     * Clears the hint and shows the list only when the field already has text.
     */
    private void onSearchFieldClicked(View view) {
        binding.etSearchNumbers.setHint("");
        setResultsVisibility(TextUtils.isEmpty(binding.etSearchNumbers.getText()));
    }

    /**
     * Only REGISTRATION counts; SSO_REGISTRATION is false here, though the 1025 handler treats
     * both as registration.
     */
    protected boolean isRegistrationFlow() {
        return AssignNumberMode.REGISTRATION == flowType;
    }

    /**
     * Clears the field and reopens the keyboard on it, so the user can type again at once.
     */
    private void onClearClicked(View view) {
        clearSearchInput();
        uiHandler.showKeyboard(getActivity(), binding.etSearchNumbers);
    }

    /**
     * requireNonNull throws if the fragment is detached. The activity is finished after
     * navigation, so the home screen replaces this one.
     */
    protected void finishAndNavigate(boolean showOnlyHideKeyboard, boolean welcome, boolean showWhatsNew) {
        mainNavigation.goToHomeScreen(
                Objects.requireNonNull(getActivity()), new HomeScreenNavigator.HomeScreenNavigationParams(
                        true, welcome, showOnlyHideKeyboard, false,
                        showWhatsNew, 0L, 0L, false), null);
        getActivity().finish();
    }

    /**
     * Unlike finishAndNavigate, this leaves the current activity running.
     */
    private void openMainScreen() {
        mainNavigation.goToHomeScreen(getActivity(), mainNavigation.getDefaultNavigationParams(), null);
    }

    /**
     * If any result lies outside the area code, the list is still shown under the short "no
     * matches" header. Otherwise a non-empty result shows the plain list, and an empty one shows
     * the full no-matches message.
     */
    private void onAvailableNumbersLoaded(ListAvailableDnxGet.Response response) {
        ArrayList<PremiumNumber> phoneNumbers = jsonToPhoneNumbersParser.parsePhoneNumbers(response.getPhoneNumbersJson());
        // An empty list never reaches this branch, because containsOtherAreaNumbers returns false
        // for it.
        if (containsOtherAreaNumbers(phoneNumbers)) {
            showNoMatchesSimple();
            adapter.updateNumbers(phoneNumbers, response.getQuery());
            binding.recyclerView.smoothScrollToPosition(0);
            return;
        }

        // The list scrolls back to the top so the new results start at the first row.
        if (phoneNumbers.size() > 0) {
            setResultsVisibility(false);
            adapter.updateNumbers(phoneNumbers, response.getQuery());
            binding.recyclerView.smoothScrollToPosition(0);
        } else {
            showNoMatches();
        }
    }

    /**
     * Uses the same tag as the unavailable-number alert, so its button retries the listing.
     */
    private void showNumberSnatchedDialog() {
        dialogHelper.createAlertDialog()
                .setMessageResource(StringIds.number_snatched)
                .setTitleResource(StringIds.oh)
                .setTag("number_unavailable")
                .showIn(getFragmentManager());
    }

    /**
     * An empty public hook that subclasses can override.
     */
    public void onSetupComplete() {
    }

    /**
     * Does nothing until a number has been tapped and the flow type is known.
     */
    private void confirmPhoneNumberIfReady() {
        if (!TextUtils.isEmpty(phoneNumber) && flowType != null) {
            showConfirmNumberDialog(phoneNumber);
        }
    }

    /**
     * Closes the progress dialog by the tag that showFindingNumberDialog uses.
     */
    private void dismissFindingNumberDialog() {
        dialogHelper.dismissDialog(getFragmentManager(), "finding_your_free_number");
    }

    /**
     * Called on the confirm dialog's positive button; subclasses send the chosen number from here.
     */
    protected abstract void onNumberConfirmed();

    /**
     * The positive button logs and delegates without dismissing here. The negative button logs the
     * decline, posts 4009 and dismisses, and any other button is ignored.
     */
    protected void onConfirmDialogButton(int whichButton, DialogFragment dialogFragment) {
        if (whichButton == DialogInterface.BUTTON_POSITIVE) {
            registrationLogFlow.log(PingerNumberSelectedEvent.PingerNumberConfirmed.INSTANCE);
            onNumberConfirmed();
        } else if (whichButton == DialogInterface.BUTTON_NEGATIVE) {
            registrationLogFlow.log(PingerNumberSelectedEvent.PingerNumberDeclined.INSTANCE);
            requestService.sendMessage(4009);
            dialogFragment.dismiss();
        }
    }

    /**
     * Shown through the child fragment manager, unlike the other dialogs, and not cancelable, so
     * the user must press one of its buttons.
     */
    protected void showConfirmNumberDialog(String phoneNumber) {
        registrationLogFlow.log(PingerNumberSelectedEvent.PingerNumberPending.INSTANCE);
        String formattedNumber = formatNumberForConfirmation(phoneNumber);
        dialogHelper.createAlertDialog()
                .setMessage(getString(StringIds.phone_number_confirmation_message, formattedNumber))
                .setTitleResource(StringIds.that_s_a_lovely_number)
                .setPositiveButtonText(StringIds.phone_number_confirmation_positive_btn)
                .setNegativeButtonText(StringIds.phone_number_confirmation_negative_btn)
                .setCancelable(false)
                .setTag("tag_confirm_phone_number_dialog")
                .showIn(getChildFragmentManager());
    }

    /**
     * libphonenumber maps letters to keypad digits; "1415CATDOGS" becomes "14152283647", and both
     * forms are sent. A purely numeric number is sent alone.
     */
    protected void updateAccountNumber() {
        // A null phoneNumber is not checked here, so this must only run after a number has been
        // picked.
        String nationalNumber = PhoneNumberUtil.convertAlphaCharactersInNumber(phoneNumber);
        Request request;
        // The texts differ only when the pick contained letters, which is how vanity numbers are
        // detected.
        if (!TextUtils.equals(nationalNumber, phoneNumber)) {
            request = new ChangeAccountNumberRequest(nationalNumber, phoneNumber);
        } else {
            request = new ChangeAccountNumberRequest(nationalNumber);
        }

        // Suppressed like the other requests here; the outcome arrives as message 2208.
        request.setSuppressed(true);
        request.enqueue();
    }

    /**
     * Same detection as updateAccountNumber, but posts the number with the registration flag; the
     * vanity text is null when there were no letters, and the result arrives as message 2095.
     */
    protected void changePhoneNumber() {

        String nationalNumber = PhoneNumberUtil.convertAlphaCharactersInNumber(phoneNumber);

        Request request = null;
        // True only for REGISTRATION, so SSO registrations are posted with false.
        boolean registrationFlow = isRegistrationFlow();
        if (!TextUtils.equals(nationalNumber, phoneNumber)) {
            request = new PostPhoneNumberRequest(nationalNumber, phoneNumber, registrationFlow);
        } else {
            request = new PostPhoneNumberRequest(nationalNumber, null, registrationFlow);
        }

        request.setSuppressed(true);
        request.enqueue();
    }

    /**
     * Runs from onViewCreated, and this is where the 2212, 4030 and 4027 listeners are registered,
     * so search results and the confirm trigger are received only after the view exists.
     */
    protected void setupInputField() {
        binding.etSearchNumbers.addTextChangedListener(new SearchTextWatcher());
        binding.etSearchNumbers.clearFocus();

        // AllCaps comes before the length filter, so typed letters are capitalized and input is
        // cut at seven characters.
        InputFilter length = new InputFilter.LengthFilter(7);
        InputFilter allCaps = new InputFilter.AllCaps();
        InputFilter[] numbers = new InputFilter[]{allCaps, length};
        binding.etSearchNumbers.setFilters(numbers);
        binding.etSearchNumbers.setOnEditorActionListener(this);
        binding.etSearchNumbers.setOnClickListener(this::onSearchFieldClicked);
        binding.clearEditText.setOnClickListener(this::onClearClicked);
        // Registers for search results, the confirm trigger and the snatched-number message.
        requestService.registerListener(2212, this);
        requestService.registerListener(4030, this);
        requestService.registerListener(4027, this);
    }

    /**
     * Setting empty text makes the watcher show the hint layout; resetSearchUi then restores the
     * normal hint text and colors and refocuses.
     */
    protected void clearSearchInput() {
        binding.etSearchNumbers.setText("");
        resetSearchUi();
    }

    /**
     * Hides the list and hint and shows the full no-matches title and description.
     */
    protected void showNoMatches() {
        binding.recyclerView.setVisibility(View.GONE);
        binding.hintTitle.setVisibility(View.GONE);
        binding.hintDescription.setVisibility(View.GONE);

        binding.noMatchesTitle.setVisibility(View.VISIBLE);
        binding.noMatchesTitle.setText(getString(StringIds.no_matches_title));
        binding.noMatchesDescription.setVisibility(View.VISIBLE);
        binding.noMatchesDescription.setText(getString(StringIds.no_matches_description));
    }

    /**
     * Keeps the list visible with a short no-matches header that names the area code, used when
     * results fall outside it.
     */
    protected void showNoMatchesSimple() {
        binding.recyclerView.setVisibility(View.VISIBLE);
        binding.noMatchesTitle.setVisibility(View.VISIBLE);
        binding.noMatchesTitle.setText(getString(StringIds.no_matches_simple_title));
        binding.noMatchesDescription.setText(getString(StringIds.no_matches_phone_numbers, areaCode));
        binding.hintTitle.setVisibility(View.GONE);
        binding.hintDescription.setVisibility(View.GONE);
        binding.noMatchesDescription.setVisibility(View.VISIBLE);
    }
}
