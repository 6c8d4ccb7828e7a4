/*
 * Runs the screen for an in-progress voice call: it loads the call's contact data, asks for the
 * microphone permission before placing a new call, and then reacts to call-state messages.
 * Messages 2038 and 2172 come from `requestService` into `handleMessage`, and `statusHandler` is
 * handed to the view model, which also feeds `handleMessage`. When a call ends, the code picks one
 * of two paths. It either shows a disposition dialog, whose button later opens the call summary,
 * or it notifies the activity and opens the summary at once. Digits typed on the dialpad replace
 * the shown name and are written to preferences on stop and destroy, so `updateUserCallDetails`
 * can restore them.
 */
package com.galvidex.textfree.call.calling.view;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProvider;

import app.ads2.AdsController;
import app.calls.UserCallDetails;
import app.calls.VoipCallArgs;
import calldata.CallData;
import resources.IntegerIds;
import app.resources.Layouts;
import app.resources.ResourceIds;
import app.resources.StringIds;
import com.galvidex.base.ui.dialog.DialogHelper;
import com.galvidex.base.ui.dialog.DialogListener;
import com.galvidex.common.ads.opportunities.ActiveCallAdOpportunityHandler;
import com.galvidex.common.messaging.RequestCompletionListener;
import com.galvidex.common.store.preferences.ApplicationPreferences;
import com.galvidex.common.store.preferences.CallSummaryPreferences;
import com.galvidex.common.store.preferences.ClassOfServicesPreferences;
import com.galvidex.common.store.preferences.CommunicationPreferences;
import com.galvidex.common.store.preferences.VoicePreferences;
import com.galvidex.permissions.PermissionChecker;
import com.galvidex.permissions.PermissionStrings;
import com.galvidex.permissions.usecases.RequestPermissionShowingDeniedAndRationaleDialogs;
import com.galvidex.permissions.usecases.RequestPermissionShowingRationaleDialog;
import com.galvidex.textfree.call.app.TFApplication;
import com.galvidex.textfree.call.app.TFService;
import com.galvidex.textfree.call.calling.viewmodel.ActiveCallViewModel;
import com.galvidex.textfree.call.calling.viewmodel.CallAction;
import com.galvidex.textfree.call.calling.viewmodel.CallIntent;
import com.galvidex.textfree.call.contacts.domain.model.ContactItem;
import com.galvidex.textfree.call.contacts.domain.model.OnnetStatus;
import com.galvidex.textfree.call.logging.DataWarehouseLogUtil;
import com.galvidex.textfree.call.net.requests.log.LogCallRequest;
import com.galvidex.textfree.call.services.HapticFeedbackIntentService;
import com.galvidex.textfree.call.ui.callscreen.DialpadKey;
import com.galvidex.textfree.call.ui.callscreen.DialpadView;
import com.galvidex.textfree.call.ui.callscreen.UserCallDetailsView;
import com.galvidex.textfree.call.util.CallCouldNotConnectDialogAction;
import com.galvidex.textfree.call.util.calling.CallSoundStreamBinder;
import com.galvidex.textfree.call.util.calling.EmergencyCallHandler;
import com.galvidex.textfree.call.util.calling.SipRegistrationController;
import com.galvidex.textfree.call.util.helpers.CallSummaryScreenStarter;
import com.galvidex.textfree.call.util.helpers.LinkHelper;
import com.galvidex.textfree.call.util.helpers.PhoneNumberHelper;
import com.galvidex.textfree.call.voice.CallChecker;
import com.galvidex.textfree.call.voice.managers.VoiceManager;
import com.galvidex.base.util.SdkChecker;
import com.galvidex.utilities.date.PingerDateUtils;
import com.galvidex.utilities.navigation.NativeSettingsNavigator;
import com.galvidex.utilities.network.CarrierNetworkUtils;
import com.galvidex.utilities.network.NetworkUtils;
import com.galvidex.utilities.phonenumber.CountryCodeFromPhoneNumber;
import com.galvidex.utilities.phonenumber.PhoneNumberFormatter;
import com.galvidex.utilities.phonenumber.PhoneNumberValidator;
import com.galvidex.utilities.validation.ValidationUtils;
import com.galvidex.voice.system.CallDisposition;
import com.galvidex.voice.CallType;
import com.galvidex.voice.PTAPICallBase;

import kotlin.Unit;

import features.FeatureFlag2;

import java.util.Locale;

import javax.inject.Inject;

import logging.Logger2;

import permissiongroups.PermissionGroup;

/**
 * Acts as the `Handler.Callback` for its own `statusHandler` and for the listeners it registers,
 * and as the `CallChecker` listener and the dialog listener for the dialogs it tags.
 */
public class ActiveCallFragment extends AbstractCallFragment implements Handler.Callback, RequestCompletionListener, CallChecker.Listener, DialogListener {

    @Inject
    VoiceManager voiceManager;

    @Inject
    ValidationUtils validationUtils;

    @Inject
    ApplicationPreferences applicationPreferences;

    @Inject
    SdkChecker sdkChecker;
    @Inject
    TFService pingerService;
    @Inject
    PhoneNumberFormatter phoneNumberFormatter;
    @Inject
    CallSummaryPreferences callSummaryPreferences;
    @Inject
    PhoneNumberHelper phoneNumberHelper;
    @Inject
    NativeSettingsNavigator nativeSettingsNavigator;

    @Inject
    VoicePreferences voicePreferences;
    @Inject
    NetworkUtils networkUtils;
    @Inject
    CallSoundStreamBinder callSoundStreamBinder;
    @Inject
    PermissionChecker permissionChecker;
    @Inject
    RequestPermissionShowingDeniedAndRationaleDialogs requestPermissionGroupShowingDeniedAndRationaleDialogs;
    @Inject
    RequestPermissionShowingRationaleDialog requestPermissionShowingRationaleDialog;

    public static long retryDelayMillis = 500L;

    /**
     * `Handler(Callback)` binds to the looper of the thread that constructs the fragment, so
     * messages dispatched here reach `handleMessage` on that thread.
     */
    private final Handler statusHandler = new Handler(this);
    private View endCallButton;
    private DialpadView dialpad;
    private TextView speakerButton;
    private TextView muteButton;
    private CallChecker callController;
    /**
     * Becomes true after the first dialpad key press, or when a saved override is shown. While
     * true, `onStop` and `onDestroy` store the displayed name back into preferences.
     */
    private boolean displayNameOverridden;
    private ActiveCallViewModel viewModel;
    /**
     * Set from `handleCallDisposition` when a disposition dialog or error took over. A later
     * TERMINATED message then returns early instead of repeating the termination steps.
     */
    private boolean terminationHandled;
    /**
     * False between a permission denial and a later grant. It is passed to the view model with
     * every status refresh.
     */
    private boolean isActiveCallAllowed = true;


    @Inject
    SipRegistrationController sipRegistrationController;
    @Inject
    DataWarehouseLogUtil dataWarehouseLogUtil;
    @Inject
    PhoneNumberValidator phoneNumberValidator;
    @Inject
    EmergencyCallHandler emergencyCallHandler;
    @Inject
    CarrierNetworkUtils carrierNetworkUtils;
    @Inject
    LinkHelper linkHelper;
    @Inject
    DialogHelper dialogHelper;
    @Inject
    PingerDateUtils pingerDateUtils;
    @Inject
    CountryCodeFromPhoneNumber countryCodeFromPhoneNumber;
    @Inject
    CommunicationPreferences communicationPreferences;
    @Inject
    CallCouldNotConnectDialogAction callCouldNotConnectDialogAction;
    @Inject
    ClassOfServicesPreferences classOfServicesPreferences;
    @Inject
    CallSummaryScreenStarter callSummaryScreenStarter;
    @Inject
    ActiveCallAdOpportunityHandler adOpportunityHandler;

    /**
     * Holds the last call accepted by message 2038. The tagged dialogs read it after termination
     * to build the call summary.
     */
    private PTAPICallBase currentCall;

    @Override
    public boolean handleMessage(Message msg) {
        // Returning false reports the message as unhandled when no live activity exists to show
        // dialogs or screens in.
        if (getActivity() == null || getActivity().isFinishing()) {
            return false;
        }
        switch (msg.what) {
            case 2038 -> {
                final PTAPICallBase receivedCall = (PTAPICallBase) msg.obj;
                // Callbacks for a number other than the one this screen was loaded with are logged
                // and consumed without touching UI state. Both numbers are normalized before
                // `isSameNumber` compares them.
                final String expectedNumber = abstractCallViewModel.currentState().getCallData().getPhoneNumberE164();
                final String receivedNumber = phoneNumberHelper.normalizePhoneNumber(receivedCall.getPhoneAddress().getNumber());
                if (!phoneNumberHelper.isSameNumber(expectedNumber, receivedNumber)) {
                    Logger2.log("The received callback has different number as it should have: expected = " + expectedNumber
                            + " received = " + receivedCall.getPhoneAddress().getNumber());
                    return true;
                }
                currentCall = receivedCall;
                switch (currentCall.getNotifiedCallState()) {
                    // The dialpad stays disabled until the call is established, because tones only
                    // make sense on a connected call.
                    case ESTABLISHED -> {
                        setDialpadEnabled(true);
                        onDetailsUpdated();
                        // Pushes the mute and speaker selections the user made before connection
                        // into the voice manager.
                        syncAudioStateWithVoiceManager();
                    }
                    case TERMINATED -> {
                        // The no-network dialog is checked before the `terminationHandled` guard,
                        // so it can appear for every TERMINATED message. A missing network also
                        // suppresses the summary path below.
                        boolean connectionAvailable = true;
                        //sometimes the call state change can fail because no network is detected
                        //we show a message dialog to the user
                        if (!networkUtils.isNetworkConnected()) {
                            connectionAvailable = false;
                            dialogHelper.createAlertDialog().setMessageResource(StringIds.error_no_network).setTag("connection_dialog").showIn(
                                    getActivity().getSupportFragmentManager());
                        }

                        if (terminationHandled) {
                            return true;
                        }

                        // Disposition handling applies only to outgoing calls that never reached
                        // the established state, meaning calls that failed to connect.
                        if (CallType.OUTGOING.equals(currentCall.getCallType()) && currentCall.getCallEstablishedDate() == null) {
                            terminationHandled = handleCallDisposition(currentCall.getPhoneAddress().getNumber(), currentCall.getCallStatistics().getCallDisposition());
                        }

                        // Releases the sound stream that `startCall` bound when the call was
                        // placed.
                        callSoundStreamBinder.unbindSoundStream(getActivity());

                        logCall(currentCall);

                        String phoneNumber = currentCall.getPhoneAddress().getNumber();
                        // Flags the summary screen only for outgoing calls with a number, that
                        // were not blocked as emergency calls, and only when the hide-ads feature
                        // is off.
                        if (CallType.OUTGOING.equals(currentCall.getCallType()) && !TextUtils.isEmpty(phoneNumber)
                                && currentCall.getCallStatistics().getCallDisposition() != CallDisposition.TERMINATED_BY_NO_EMERGENCY_CALLS
                                && !classOfServicesPreferences.isFeatureEnabled(FeatureFlag2.HIDE_ADS)) {
                            callSummaryPreferences.setShouldShowScreen(true);
                            callSummaryPreferences.setPhoneNumber(phoneNumber);
                        }

                        // Runs only when no disposition dialog took over and the network was
                        // present. Otherwise the tagged dialog's button click in
                        // `onDialogButtonClick` opens the summary instead.
                        if (!terminationHandled && connectionAvailable) {

                            activityCommunication.onCallTerminated();

                            // Opening a screen and reporting the ad opportunity are skipped while
                            // the app is in the background, though `onCallTerminated` above still
                            // runs.
                            if (!TFApplication.getTFApplication().isInBackground()) {
                                String number = currentCall.getPhoneAddress().getNumber();
                                // Because `TextUtils.isEmpty` already covers null, this is true
                                // only when a number exists and voice feedback is enabled.
                                boolean isSurveyShown = (number != null && !TextUtils.isEmpty(number))
                                        && communicationPreferences.getShowVoiceFeedback();

                                long callTimeDateMillis;
                                // A call that never connected has no established date. In that
                                // case the summary uses the current time, and the duration comes
                                // from call statistics as is.
                                if (currentCall.getCallEstablishedDate() != null) {
                                    callTimeDateMillis = currentCall.getCallEstablishedDate().getTime();
                                } else {
                                    callTimeDateMillis = System.currentTimeMillis();
                                }

                                callSummaryScreenStarter.start(callTimeDateMillis, currentCall.getCallStatistics().getCallDurationSeconds(), number, currentCall.getCallType());

                                adOpportunityHandler.reportCallEnded(
                                        classOfServicesPreferences.isFeatureEnabled(FeatureFlag2.HIDE_ADS),
                                        isSurveyShown,
                                        currentCall.getCallType(),
                                        currentCall.getCallStatistics().getCallDurationSeconds()
                                );
                            }
                        }
                    }
                    // Call states other than established and terminated are reported as unhandled,
                    // but `currentCall` has already been replaced by then.
                    default -> {
                        return false;
                    }
                }
                return true;
            }
            // Carries the mute and speaker flags in the message bundle. A missing key reads as
            // false, which shows the off labels.
            case 2172 -> {
                if (!isDetached()) {
                    Bundle details = msg.getData();
                    updateMuteButton(details.getBoolean("key_is_muted"));
                    updateSpeakerButton(details.getBoolean("key_is_speaker"));
                }
                return true;
            }
            // Status refresh ticks arrive through `statusHandler`, and `endCall` removes any still
            // pending.
            case 7001 -> {
                if (!isDetached()) {
                    onDetailsUpdated();
                }
                return true;
            }
        }
        return false;
    }

    @Override
    protected void loadInitialData() {
        Bundle args = getArguments();
        if (args != null) {
            String callId = args.getString("call_id");

            String address;
            // Reuses the voice manager's active call number only when reopening an existing call.
            // That requires a `call_id` argument, an active call with a non-empty number, and a
            // stored current call id. Otherwise the contact address argument is used, defaulting
            // to "".
            if (!TextUtils.isEmpty(callId) && voiceManager.getActiveCall() != null
                    && voiceManager.getActiveCall().getPhoneAddress() != null
                    && !TextUtils.isEmpty(voiceManager.getActiveCall().getPhoneAddress().getNumber())
                    && !TextUtils.isEmpty(voicePreferences.getCurrentCallId())) {
                address = voiceManager.getActiveCall().getPhoneAddress().getNumber();
            } else {
                address = args.getString("contact_address_address", "");
            }

            abstractCallViewModel.processIntent(new CallIntent.LoadActiveCall(new VoipCallArgs((ContactItem) args.getSerializable("contact"), address, callId())));
        }
    }

    @Override
    protected void bindViews(View view) {
        endCallButton = view.findViewById(ResourceIds.end_call);
        Bundle bundle = getArguments();
        // Assumes arguments were set, since a null bundle would throw here. The resting rotation
        // is applied only when no activity transition animated the button.
        if (!bundle.getBoolean("key_had_activity_transition", false)) {
            endCallButton.setRotation(getResources().getInteger(IntegerIds.call_icon_rotate_angle));
        }
        userCallDetailsView = view.findViewById(ResourceIds.user_call_details);
        dialpad = view.findViewById(ResourceIds.dialpad);
        PTAPICallBase call = voiceManager.getActiveCall();
        // With no active call, the dialpad keeps the enabled state the layout gives it.
        if (call != null) {
            dialpad.setEnabled(call.isEstablished());
        }
        speakerButton = view.findViewById(ResourceIds.speaker_call);
        muteButton = view.findViewById(ResourceIds.mute_call);
    }

    @Override
    protected void setupViews() {
        // Registers this fragment for message codes 2038 and 2172 on the shared request service.
        // Those messages then arrive in `handleMessage`.
        requestService.registerListener(2038, this);
        requestService.registerListener(2172, this);
        // Observes with the view's lifecycle owner, so status updates stop when the view is
        // destroyed even if the fragment survives.
        viewModel.getStatusText().observe(getViewLifecycleOwner(), this::updateCallStatus);
    }

    @Override
    protected void onDetailsUpdated() {
        // The view model gets `statusHandler` so its timed updates come back as message 7001. It
        // also gets `isActiveCallAllowed` so the status text can reflect a permission denial.
        viewModel.updateCallStatus(isActiveCallAllowed, statusHandler);
    }

    @Override
    protected void onViewCommand(CallAction state) {
        // A start command goes through the microphone permission flow first. Every other command
        // is left to the base class.
        if (state instanceof CallAction.StartCall) {
            CallAction.StartCall startCall = (CallAction.StartCall) state;
            requestCallPermissionRationale(startCall.getCallData());
        } else {
            super.onViewCommand(state);
        }
    }

    private void updateCallStatus(String status) {
        userCallDetailsView.setCallStatus(status);
    }

    @Override
    protected void setupListeners() {
        dialpad.setOnClickListener(this::onDialpadKeyClick);
        endCallButton.setOnClickListener(this::onEndCallClick);
        speakerButton.setOnClickListener(this::onSpeakerClick);
        muteButton.setOnClickListener(this::onMuteClick);
    }

    @Override
    public void updateUserCallDetails(UserCallDetails userCallDetails) {
        PTAPICallBase call = voiceManager.getActiveCall();
        String override = applicationPreferences.getDtmfKeys();
        // Restores dialpad digits saved by `onStop` or `onDestroy` when the screen is rebuilt
        // mid-call. For example, a stored "12#" with a call duration of 30 seconds shows "12#"
        // instead of the contact name. When there is no call, no duration yet or no stored string,
        // the stale value is cleared and the contact details are used.
        if (call != null && call.getCallStatistics().getCallDurationSeconds() > 0 && !TextUtils.isEmpty(override)) {
            displayNameOverridden = true;
            userCallDetailsView.setDisplayName(override);
            updatePictureDetails(userCallDetails);
            onDetailsUpdated();
        } else {
            applicationPreferences.setDtmfKeys("");
            super.updateUserCallDetails(userCallDetails);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(Layouts.fragment_call, container, false);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Builds the call checker with this fragment as its listener.
        // `retryCallAfterPermissionGranted` uses it for calls not started from the dialpad.
        callController = new CallChecker(getActivity(),
                this,
                false,
                dialogHelper,
                phoneNumberValidator,
                emergencyCallHandler,
                voiceManager,
                sipRegistrationController,
                networkUtils,
                carrierNetworkUtils,
                dataWarehouseLogUtil,
                phoneNumberHelper,
                linkHelper,
                analytics,
                permissionChecker,
                requestPermissionGroupShowingDeniedAndRationaleDialogs,
                sdkChecker);
        // Scoped to this fragment, so the view model lives as long as the fragment and not the
        // activity.
        viewModel = new ViewModelProvider(this, viewModelFactory).get(ActiveCallViewModel.class);
        AdsController.registerAdRequestHandler();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Persists typed digits so a recreated screen can show them again through
        // `updateUserCallDetails`.
        if (displayNameOverridden) {
            applicationPreferences.setDtmfKeys(userCallDetailsView.getDisplayName());
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refreshes the status text whenever the screen returns to the foreground.
        onDetailsUpdated();
    }

    @Override
    public void onStop() {
        super.onStop();
        if (displayNameOverridden) {
            applicationPreferences.setDtmfKeys(userCallDetailsView.getDisplayName());
        }
    }

    @Override
    public void startCall(CallData callData) {
        if (networkUtils.isNetworkConnected()) {
            // The third argument is false only when the number is marked on-network and its onnet
            // status is some value other than the registered one. A null result means no call was
            // created, and the could-not-connect dialog is shown.
            if (voiceManager.placeCall(callData.getPhoneNumberE164(), callData.getDisplayName(), !callData.isOnPingerNetwork() || callData.getOnnetStatus() == OnnetStatus.PINGER_REGISTERED) == null) {
                runSafely(this::showCallCouldNotConnectDialog);
            } else {
                // Bound only for a placed call. The TERMINATED branch of `handleMessage` unbinds
                // it.
                callSoundStreamBinder.bindSoundStream(getActivity());
            }
        } else {
            runSafely(this::showNoNetworkDialog);
        }
    }

    private void onDialpadKeyClick(View v) {
        if (v instanceof DialpadKey) {
            // The first key press clears the contact name and extra info, so the typed digits
            // replace them rather than being appended to the name.
            if (!displayNameOverridden) {
                userCallDetailsView.setDisplayName("");
                userCallDetailsView.setExtraNameInfo(null);
                displayNameOverridden = true;
            }
            DialpadKey dialpadKey = (DialpadKey) v;
            userCallDetailsView.appendDisplayName(dialpadKey.getSimpleClickString());
            // The tone is played by a separate service, and the always-play flag is set for every
            // in-call key press.
            Intent intent = new Intent(getActivity(), HapticFeedbackIntentService.class);
            intent.putExtra("key_dtmf_tone", dialpadKey.getTone());
            intent.putExtra("key_should_always_play_dtmf_tone", true);
            getActivity().startService(intent);
        }
    }

    private void onEndCallClick(View v) {
        endCall();
    }

    private void onSpeakerClick(View v) {
        voiceManager.toggleSpeaker();
    }

    private void onMuteClick(View v) {
        voiceManager.toggleMute();
    }

    private void showCallCouldNotConnectDialog() {
        dialogHelper.createAlertDialog().setMessageResource(StringIds.call_couldnt_connect_explanation).setTitleResource(StringIds.call_couldnt_connect).setPositiveButtonText(StringIds.call_couldnt_connect_action)
                .setNegativeButton(StringIds.button_close, null).setTag("voice_not_ready_dialog").showIn(
                getChildFragmentManager());
    }

    private void showNoNetworkDialog() {
        dialogHelper.createAlertDialog().setMessageResource(StringIds.error_no_network).setTag("connection_dialog").showIn(getChildFragmentManager());
    }

    private void setDialpadEnabled(boolean enabled) {
        dialpad.setEnabled(enabled);
    }

    private void updateMuteButton(boolean muted) {
        // Labels are upper-cased in the device's default locale, and the selected state tracks the
        // flag for styling.
        muteButton.setText(getString(muted ? StringIds.muted : StringIds.mute).toUpperCase(Locale.getDefault()));
        muteButton.setSelected(muted);
    }

    private void syncAudioStateWithVoiceManager() {
        // Toggles only where the button's selected state and the voice manager disagree, so the
        // buttons act as the source. For example, mute selected while the manager is unmuted gives
        // one `toggleMute`.
        if (muteButton.isSelected() && !voiceManager.isMuted() || !muteButton.isSelected() && voiceManager.isMuted()) {
            voiceManager.toggleMute();
        }
        if (speakerButton.isSelected() && !voiceManager.isSpeakerOn() || !speakerButton.isSelected() && voiceManager.isSpeakerOn()) {
            voiceManager.toggleSpeaker();
        }
    }

    private void updateSpeakerButton(boolean isSpeaker) {
        speakerButton.setText(getString(isSpeaker ? StringIds.speaker_on : StringIds.speaker).toUpperCase(Locale.getDefault()));
        speakerButton.setSelected(isSpeaker);
    }

    private void endCall() {
        // Drops any queued status tick so only the refresh below runs at this point.
        statusHandler.removeMessages(7001);
        onDetailsUpdated();
        PTAPICallBase call = voiceManager.getActiveCall();
        // With no active call, the screen closes and audio routing is reset directly, because no
        // TERMINATED message will follow. Otherwise `endCall` is expected to lead to that message
        // in `handleMessage`.
        if (call == null) {
            Logger2.log("Ending call but call is null already, nothing left to do only to return to last activity");
            getActivity().finish();
            voiceManager.resetAudioRoute();
        } else {
            Logger2.log("Ending call...");
            call.endCall();
        }
    }

    private void logCall(PTAPICallBase currentCall) {
        // The call log request is sent only when the voice feedback survey is off.
        if (!communicationPreferences.getShowVoiceFeedback()) {
            final LogCallRequest logCallRequest = new LogCallRequest(currentCall.getCallStatistics());
            logCallRequest.send();
        }
    }

    /**
     * used to check call disposition to handle UI actions
     *
     * @return boolean which determines if existing process should continue or break
     */
    private boolean handleCallDisposition(String number, CallDisposition callDisposition) {

        // Returns true whenever it showed its own dialog or error, which makes the caller skip
        // `onCallTerminated` and the immediate summary. Only a client-side termination returns
        // false.
        Logger2.log("Call terminated by disposition: " + callDisposition + ", number = " + number);

        int messageResource;
        switch (callDisposition) {
            case TERMINATED_BY_NO_ROUTE_FOUND -> messageResource = StringIds.error_calling_unsupported_number;
            case TERMINATED_BY_NO_EMERGENCY_CALLS -> {
                messageResource = StringIds.message_no_emergency_calls_dialing;
            }
            case TERMINATED_BY_RESTRICTED_NUMBER -> {
                // Numbers outside the domestic region get the service's outside-region error
                // instead of a dialog. Its tag matches a case in `onDialogButtonClick` that then
                // opens the summary.
                String regionCode = countryCodeFromPhoneNumber.resolveRegionCode(number);
                if (validationUtils.isDomesticRegion(regionCode)) {
                    messageResource = StringIds.error_calling_unsupported_number;
                } else {
                    pingerService.showOutsideUsCallingError(getFragmentManager(), number, "tag_learn_more");
                    return true;
                }
            }

            case TERMINATED_BY_TOO_EXPENSIVE -> {
                String regionCode = countryCodeFromPhoneNumber.resolveRegionCode(number);
                if (validationUtils.isDomesticRegion(regionCode)) {
                    messageResource = StringIds.message_number_not_supported;

                    // Swaps in the Hawaii/Alaska message when the digits after a leading 1 start
                    // with 808 or 907. For example, "18085551234" becomes "8085551234", which
                    // matches 808.
                    if (number.startsWith("1")) {
                        String countryCode = number.substring(1); // without country code
                        if (countryCode.startsWith("808") || countryCode.startsWith("907")) {
                            messageResource = StringIds.error_call_to_Hawaii_Alaska_not_supported;
                        }
                    }
                } else {
                    pingerService.showOutsideUsCallingError(getFragmentManager(), number, "invite_dialog");
                    return true;
                }
            }

            case TERMINATED_BY_CLIENT -> {
                return false;
            }
            default -> messageResource = StringIds.general_call_error;
        }

        String message;
        // Only the emergency message takes an argument, and that argument is the brand name
        // string.
        if (messageResource != StringIds.message_no_emergency_calls_dialing) {
            message = getString(messageResource);
        } else {
            message = getString(messageResource, getString(StringIds.brand_name));
        }

        // Shown as the non-cancelable "terminate_dialog", whose button click opens the call
        // summary.
        runSafely(() -> showCallTerminatedDialog(message));

        return true;
    }

    /**
     * Used to start the permission request with rationale screen.
     *
     * @param startCallViewState state containing needed data to either call or display error message
     */
    private void requestCallPermissionRationale(CallData startCallViewState) {
        FragmentActivity activity = getActivity();
        // Without an attached activity no permission request is made, so the start command is
        // dropped.
        if (activity != null) {
            requestPermissionShowingRationaleDialog.requestWithRationale(
                    activity,
                    PermissionGroup.Microphone.INSTANCE,
                    getJalriToMessage(startCallViewState.getDisplayName()),
                    () -> retryCallAfterPermissionGranted(startCallViewState),
                    () -> endCallOnPermissionDenied(startCallViewState),
                    () -> endCallOnRationaleDismissed(activity)
            );
        }
    }

    /**
     * These permission callbacks return Unit and always return null.
     */
    private Unit endCallOnRationaleDismissed(FragmentActivity activity) {
        // Closing the activity without placing a call is the whole reaction to a dismissed
        // rationale.
        activity.finish();
        pingerLogger.info("Ending call because the permission rationale was dismissed");
        return null;
    }

    private Unit endCallOnPermissionDenied(CallData startCallViewState) {
        pingerLogger.info("Ending call because the permission was denied");
        // Marks the call as not allowed and refreshes, so the status text reflects the denial
        // before the settings dialog appears.
        isActiveCallAllowed = false;
        onDetailsUpdated();
        runSafely(() -> showPostCallPermissionDialog(startCallViewState));
        return null;
    }

    private void showPostCallPermissionDialog(CallData startCallViewState) {
        CharSequence postPermissionMessage = getPostPermissionMessage(startCallViewState.getDisplayName());
        // The tag ties this dialog to the `onDialogButtonClick` case that can open app settings.
        dialogHelper.createAlertDialog().setMessage(postPermissionMessage).setPositiveButtonText(PermissionStrings.settings)
                .setNegativeButton(PermissionStrings.button_not_now, null).setTag("post-call-permission-dialog-tag").showIn(getChildFragmentManager());
    }

    @Override
    public void onDialogButtonClick(int button, DialogFragment dialogFragment) {
        if (dialogFragment.getTag() != null) {
            switch (dialogFragment.getTag()) {
                // Any button on a termination or outside-region dialog opens the summary for the
                // last accepted call. Its time falls back to now when the call never connected, as
                // in `handleMessage`.
                case "terminate_dialog", "tag_learn_more", "invite_dialog" -> {
                    if (currentCall != null) {
                        callSummaryScreenStarter.start(
                                (currentCall.getCallEstablishedDate() != null) ? currentCall.getCallEstablishedDate().getTime() : System.currentTimeMillis(),
                                currentCall.getCallStatistics().getCallDurationSeconds(),
                                currentCall.getPhoneAddress().getNumber(),
                                currentCall.getCallType()
                        );
                    }
                }
                case "post-call-permission-dialog-tag" -> {
                    // Only the positive button opens app settings, but either button closes the
                    // call screen.
                    if (DialogInterface.BUTTON_POSITIVE == button) {
                        nativeSettingsNavigator.openAppSettings();
                    }
                    getActivity().finish();
                }
                default -> {
                }
            }
        }
    }

    @Override
    public void onCancel(DialogFragment dialogFragment) {
        // No action needed.
    }

    @Override
    public void onDismiss(DialogFragment dialogFragment) {
        // No action needed.
    }

    private void showCallTerminatedDialog(String message) {
        dialogHelper.createAlertDialog().setMessage(message).setCancelable(false).setTag("terminate_dialog").showIn(getChildFragmentManager());
    }

    /**
     * Formats the given string as a phone number and inserts it into the pre-permission rationale
     * text.
     */
    protected CharSequence getJalriToMessage(final String phoneNumber) {
        String formattedPhoneNumber = phoneNumberFormatter.formatNumber(phoneNumber);
        return getString(StringIds.outgoing_voip_call_pre_permission_message, formattedPhoneNumber);
    }

    /**
     * Same formatting as `getJalriToMessage`, used for the message shown after a denial.
     */
    protected CharSequence getPostPermissionMessage(final String phoneNumber) {
        String formattedPhoneNumber = phoneNumberFormatter.formatNumber(phoneNumber);
        return getString(StringIds.outgoing_voip_call_post_permission_message, formattedPhoneNumber);
    }

    /**
     * Called when permission was granted
     *
     * @param startCallViewState state containing needed data to make a call
     */
    private Unit retryCallAfterPermissionGranted(CallData startCallViewState) {
        Bundle bundle = getArguments();
        // A new call is placed only when there is no `call_id` argument. When reopening an
        // existing call, the grant just refreshes the buttons and status. Dialpad-started calls
        // are placed directly, while others go through the call checker first.
        if (bundle != null && TextUtils.isEmpty(bundle.getString("call_id"))) {
            if (bundle.getBoolean("from_dialpad", false)) {
                startCall(startCallViewState);
            } else {
                callController.checkAndCall(startCallViewState);
            }
        }
        // Aligns both buttons with the voice manager's current audio state after the permission
        // flow.
        updateMuteButton(voiceManager.isMuted());
        updateSpeakerButton(voiceManager.isSpeakerOn());

        // Clears an earlier denial so the next status refresh shows the normal call status.
        isActiveCallAllowed = true;
        onDetailsUpdated();
        return null;
    }

}
