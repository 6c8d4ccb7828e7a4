/*
 * Runs the screen for an outgoing or resumed voice call: it finds the contact, checks microphone
 * permission, places or checks the call, and then reacts to call-state and audio-state messages
 * sent to its Handler. The contact comes from handleContactSetup, directly or through an
 * asynchronous load in updateContact, and both paths end in startCallAndUpdateInfo. handleMessage
 * stores the matching call in currentCall and, when it terminates, picks one of several outcomes:
 * a disposition or invite dialog, the ads-after-call flag, and the summary screen.
 * updateCallStatus re-posts WHAT_UPDATE_COUNTER every half second while the call is established,
 * which keeps the duration text ticking. Dialog buttons come back through onDialogButtonClick,
 * keyed by the tag each dialog was shown with.
 */
package com.galvidex.textfree.call.fragments.calls;

import android.Manifest;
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

import com.galvidex.base.ui.dialog.DialogHelper;
import com.galvidex.base.ui.dialog.DialogListener;
import com.galvidex.common.ads.opportunities.ActiveCallAdOpportunityHandler;
import com.galvidex.common.logger.PingerLogger;
import com.galvidex.common.store.preferences.AdsAfterCallPreferences;
import com.galvidex.common.store.preferences.ApplicationPreferences;
import com.galvidex.common.store.preferences.ClassOfServicesPreferences;
import com.galvidex.common.store.preferences.CommunicationPreferences;
import com.galvidex.common.store.preferences.VoicePreferences;
import com.galvidex.common.util.ScreenTracked;
import com.galvidex.permissions.PermissionChecker;
import com.galvidex.pingerrestrequest.account.model.ClassOfService;
import com.galvidex.textfree.R;
import com.galvidex.textfree.call.activities.base.IndexingDelegate;
import com.galvidex.textfree.call.app.TFApplication;
import com.galvidex.textfree.call.app.TFService;
import com.galvidex.textfree.call.beans.ContactAddress;
import com.galvidex.textfree.call.db.textfree.TextfreeGateway;
import com.galvidex.textfree.call.fragments.base.AbstractCallFragment;
import com.galvidex.textfree.call.logging.DataWarehouseLogUtil;
import com.galvidex.textfree.call.net.requests.log.LogCallRequest;
import com.galvidex.textfree.call.services.HapticFeedbackIntentService;
import com.galvidex.textfree.call.ui.FontStyle;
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
import com.galvidex.textfree.call.util.helpers.UiHandler;
import com.galvidex.textfree.call.voice.CallChecker;
import com.galvidex.textfree.call.voice.managers.VoiceManager;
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

import io.github.inflationx.calligraphy3.CalligraphyUtils;

import javax.inject.Inject;

import debug.Assertions;
import debug.BuildConfigFlags;

/**
 * Implements a fragment which is responsible for showing the call details
 * to the user while they call the target.
 */
@ScreenTracked
public class ActiveCallFragment extends AbstractCallFragment implements
        CallChecker.CallCheckerListener, DialogListener {
    /**
     * Argument keys. KEY_HAD_ACTIVITY_TRANSITON skips the end-button rotation in initViews,
     * KEY_FROM_DIALPAD places the call directly instead of through callChecker, and a non-empty
     * KEY_CALL_ID means a call already exists, so none is started.
     */
    public static final String KEY_HAD_ACTIVITY_TRANSITON = "key_had_activity_transition";
    public static final String KEY_FROM_DIALPAD = "from_dialpad";
    public static final String KEY_CALL_ID = "call_id";

    /**
     * Handler "what" code for the duration refresh; updateCallStatus posts it and endCall removes
     * pending ones.
     */
    public static final int WHAT_UPDATE_COUNTER = 7001;
    /**
     * Compared against a number only after a leading "1" is stripped in the
     * TERMINATED_BY_TOO_EXPENSIVE branch.
     */
    public static final String HAWAII_AREA_CODE = "808";
    public static final String ALASKA_AREA_CODE = "907";
    /**
     * Dialog tags; onDialogButtonClick switches on them, and both the invite and termination tags
     * lead to the call summary screen.
     */
    public static final String TAG_TERMINATION_DIALOG_FRAGMENT = "terminate_dialog";
    public static final String TAG_INVITE_DIALOG_FRAGMENT = "invite_dialog";
    public static final String TAG_CONNECTION_DIALOG_FRAGMENT = "connection_dialog";
    /**
     * Tags for the two microphone-permission dialogs built in startCallAndUpdateInfo.
     */
    private static final String PRE_CALL_PERMISSION_DIALOG_TAG = "pre-call-permission-dialog-tag";
    private static final String POST_CALL_PERMISSION_DIALOG_TAG = "post-call-permission-dialog-tag";
    /**
     * Interval in milliseconds between duration refreshes while the call is established.
     */
    public static long DELAY_HALF_SECOND = 500L;

    private CallChecker callChecker;

    /**
     * Last call whose state-change message matched the contact's number; onDialogButtonClick reads
     * it. It can differ from voiceManager.getCurrentCall().
     */
    private PTAPICallBase currentCall;
    /**
     * Holds the result of handleOutgoingCallDisposition. Once true, later TERMINATED messages
     * return early, so the dialog and the termination work after it are not repeated.
     */
    private boolean isCallDispositionDialogShown;
    @Inject
    CommunicationPreferences communicationPreferences;
    @Inject
    VoicePreferences voicePreferences;
    @Inject
    VoiceManager voiceManager;
    @Inject
    DialogHelper dialogHelper;
    @Inject
    CallSummaryScreenStarter callSummaryScreenStarter;
    @Inject
    CallSoundStreamBinder callSoundStreamBinder;
    @Inject
    TFService pingerService;
    @Inject
    ApplicationPreferences applicationPreferences;
    @Inject
    PermissionChecker permissionChecker;
    @Inject
    ValidationUtils validationUtils;
    @Inject
    DataWarehouseLogUtil dataWarehouseLogUtil;
    @Inject
    PhoneNumberValidator phoneNumberValidator;
    @Inject
    EmergencyCallHandler emergencyCallHandler;
    @Inject
    SipRegistrationController sipRegistrationController;
    @Inject
    CarrierNetworkUtils carrierNetworkUtils;
    @Inject
    NetworkUtils networkUtils;
    @Inject
    CallCouldNotConnectDialogAction callCouldNotConnectDialogAction;
    @Inject
    LinkHelper linkHelper;
    @Inject
    PhoneNumberHelper phoneNumberHelper;
    @Inject
    PhoneNumberFormatter phoneNumberFormatter;
    @Inject
    UiHandler uiHandler;
    @Inject
    CountryCodeFromPhoneNumber countryCodeFromPhoneNumber;
    @Inject
    ActiveCallAdOpportunityHandler adOpportunityHandler;
    @Inject
    ClassOfServicesPreferences classOfServicesPreferences;
    @Inject
    PingerDateUtils pingerDateUtils;
    @Inject
    AdsAfterCallPreferences adsAfterCallPreferences;
    @Inject
    TextfreeGateway textfreeGateway;
    @Inject
    NativeSettingsNavigator nativeSettingsNavigator;

    private View endCallButton;
    private TextView speakerCall;
    private TextView muteCall;
    private DialpadView dialpadView;
    /**
     * Becomes true on the first dialpad key press, which replaces the display name with the typed
     * digits. onStop and onDestroy then save that text, and updateContactProfileInformation can
     * restore it.
     */
    private boolean isFirstDialkeyPressed;
    /**
     * Starts true so the status line shows normally; startCallAndUpdateInfo clears it when the
     * microphone permission is missing, and updateCallStatus then shows an empty status.
     */
    private boolean isMicrophonePermissionGranted = true;

    /**
     * Initialised in onCreate, started once a call is set up in startCallAndUpdateInfo, and
     * stopped in onStop.
     */
    private IndexingDelegate indexingDelegate = new ActiveCallIndexingDelegate();

    public ActiveCallFragment() {
        // The fragment is the Handler's callback, so delayed and posted messages arrive in
        // handleMessage.
        handler = new Handler(this);
    }

    private void endCall() {
        // Pending timer refreshes are removed before the status is refreshed once for the ending
        // call.
        handler.removeMessages(WHAT_UPDATE_COUNTER);

        updateCallStatus();

        PTAPICallBase call = voiceManager.getCurrentCall();

        // With no call left, nothing can report termination, so the activity is finished and the
        // manager's call state cleared here. Otherwise only call.endCall() runs and the screen is
        // not finished in this method.
        if (call == null) {
            PingerLogger.getLogger().log("Ending call but call is null already, nothing left to do only to return to last activity");
            getLifecycleActivity().finish();
            voiceManager.clearCall();
            return;
        }

        PingerLogger.getLogger().log("Ending call...");
        call.endCall();
    }

    private void handleFeedback(PTAPICallBase currentCall) {
        // Sends the call's statistics through LogCallRequest unless call logging is disabled in
        // the communication preferences.
        if (!communicationPreferences.isCallLogDisabled()) {
            new LogCallRequest(currentCall.getCallStatistics()).execute();
        }
    }

    /**
     * Shows a dialog explaining why an outgoing call ended before it was established.
     * No dialog is shown for TERMINATED_BY_NO_BALANCE and TERMINATED_BY_CLIENT.
     *
     * @param number      Number that was called
     * @param disposition Disposition reported for the call
     * @return false only when the call was terminated by the client
     */
    private boolean handleOutgoingCallDisposition(String number, CallDisposition disposition) {
        PingerLogger.getLogger().log("Call terminated by disposition: " + disposition + ", number = " + number);
        // The default message stays for TERMINATED_BY_NO_ROUTE_FOUND and for a restricted number
        // without a country code.
        int descriptionId = R.string.error_calling_unsupported_number;

        switch (disposition) {

            case TERMINATED_BY_TOO_EXPENSIVE:
                String countryCode = countryCodeFromPhoneNumber.getCountryCode(number);

                // Example: "18085550100" with no parsed country code gets the not-supported
                // message, then loses its "1" to become "8085550100", which starts with
                // HAWAII_AREA_CODE and so switches to the Hawaii/Alaska message.
                if (validationUtils.isEmpty(countryCode)) {
                    descriptionId = R.string.message_number_not_supported;

                    //If a number has no parsable country code due to an "invalid" entry, but has a "1" at the beginning.
                    if (number.startsWith("1")) {
                        number = number.substring(1);

                        //If the number is a Hawaii or Alaska number.
                        if (number.startsWith(HAWAII_AREA_CODE) || number.startsWith(ALASKA_AREA_CODE)) {
                            descriptionId = R.string.error_call_to_Hawaii_Alaska_not_supported;
                        }
                    }
                } else {
                    // A number with a country code gets an invite dialog instead, and returning
                    // true skips the termination dialog built below.
                    pingerService.showInviteDialog(getFragmentManager(), number, TAG_INVITE_DIALOG_FRAGMENT);
                    return true;
                }
                break;

            case TERMINATED_BY_RESTRICTED_NUMBER:
                // Without a country code this breaks out and shows the default unsupported-number
                // message; with one it shows the invite dialog like the case above.
                if (validationUtils.isEmpty(countryCodeFromPhoneNumber.getCountryCode(number))) {
                    break;
                }
                pingerService.showInviteDialog(getFragmentManager(), number, TAG_INVITE_DIALOG_FRAGMENT);
                return true;

            case TERMINATED_BY_NO_EMERGENCY_CALLS:
                descriptionId = R.string.message_no_emergency_calls_dialing;
                break;

            case TERMINATED_BY_NO_ROUTE_FOUND:
                break;

            case TERMINATED_BY_NO_BALANCE:
                // Returns true without any dialog; the TERMINATED branch of handleMessage also
                // keeps NO_BALANCE calls off the summary path.
                return true;

            case TERMINATED_BY_CLIENT:
                // The only false result, so the caller leaves isCallDispositionDialogShown false
                // and the normal end-of-call path can run.
                return false;

            default:
                descriptionId = R.string.general_call_error;
                break;
        }

        String descriptionString;

        // Only the emergency-calls message takes a format argument, the brand name.
        if (descriptionId == R.string.message_no_emergency_calls_dialing) {
            descriptionString = getString(descriptionId, getString(R.string.brand_name));
        } else {
            descriptionString = getString(descriptionId);
        }

        // Not cancelable, so it closes through a button, which reaches onDialogButtonClick with
        // the termination tag and opens the summary screen.
        dialogHelper.newDialog().setMessage(descriptionString).setCancelable(false).setTag(TAG_TERMINATION_DIALOG_FRAGMENT).show(getChildFragmentManager());

        return true;
    }

    private void setEnableDialpad(boolean isEnable) {
        dialpadView.setEnabled(isEnable);
    }

    /**
     * With microphone permission it starts the call unless one already exists, fills the contact
     * details, mute and speaker views, and starts indexing. Without permission it clears the flag,
     * blanks the status, and shows one of two dialogs.
     */
    private void startCallAndUpdateInfo() {

        if (permissionChecker.isGranted(Manifest.permission_group.MICROPHONE)) {
            //Starting a call only in case there was no call id if we expect one
            if (TextUtils.isEmpty(getArguments().getString(KEY_CALL_ID))) {

                // Calls from the dialpad go straight to startCall; others go through
                // callChecker.checkAndCall, which gets this fragment as its listener.
                if (getArguments().getBoolean(KEY_FROM_DIALPAD, false)) {
                    startCall(contactAddress);
                } else {
                    callChecker.checkAndCall(contactAddress);
                }
            }

            // Runs even when KEY_CALL_ID suppressed a new call, so a reopened screen shows the
            // existing call's contact and audio state.
            updateContactProfileInformation();
            updateMuteCallView(voiceManager.isMuted());
            updateSpeakerCallView(voiceManager.isSpeakerOn());

            indexingDelegate.start();
        } else {
            // The flag is cleared before updateCallStatus so the status becomes empty rather than
            // "connecting".
            isMicrophonePermissionGranted = false;
            updateCallStatus();

            String contactInfo = contactAddress.getDisplayNameOrAddress(permissionChecker);
            // When a rationale should be shown, the post dialog offers system settings; otherwise
            // the pre dialog leads to a permission request in onDialogButtonClick.
            if (permissionChecker.shouldShowRationale(Manifest.permission_group.MICROPHONE)) {
                dialogHelper.newDialog()
                        .setMessage(getPostCallPermissionDialogMessage(contactInfo))
                        .setPositiveButtonRes(R.string.settings)
                        .setNegativeButtonRes(R.string.button_not_now)
                        .setTag(POST_CALL_PERMISSION_DIALOG_TAG)
                        .show(getChildFragmentManager());
            } else {
                dialogHelper.newDialog()
                        .setMessage(getPreCallPermissionDialogMessage(contactInfo))
                        .setPositiveButtonRes(R.string.continue_capital)
                        .setNegativeButtonRes(R.string.button_not_now)
                        .setTag(PRE_CALL_PERMISSION_DIALOG_TAG)
                        .show(getChildFragmentManager());
            }
        }
    }

    @Override
    protected void handleContactSetup() {
        if (getArguments().containsKey("contact_address")) {
            contactAddress = (ContactAddress) getArguments().getSerializable("contact_address");
            startCallAndUpdateInfo();
        } else if (!TextUtils.isEmpty(getArguments().getString(KEY_CALL_ID))
                && voiceManager.getCurrentCall() != null
                && voiceManager.getCurrentCall().getPhoneAddress() != null
                && !TextUtils.isEmpty(voiceManager.getCurrentCall().getPhoneAddress().getNumber())
                && !TextUtils.isEmpty(voicePreferences.getUsername())
        ) {
            updateContact(phoneNumberHelper.toE164(voiceManager.getCurrentCall().getPhoneAddress().getNumber()), voicePreferences.getUsername());
        } else {
            updateContact(getArguments().getString("contact_address_address"), getArguments().getString("contact_address_name"));
        }
    }

    private void updateContact(String address, String displayName) {
        // The callback stores the loaded contact and continues only if uiHandler reports the
        // fragment ready; it returns null because the callback type needs a return value.
        abstractCallViewModel.loadContact(address, displayName, (contactAddress1) -> {
            contactAddress = contactAddress1;

            Assertions.check(BuildConfigFlags.DEBUG && contactAddress1 != null,"Contact address should not be null");

            if (uiHandler.isReadyFor(ActiveCallFragment.this)) {
                startCallAndUpdateInfo();
            }

            return null;
        });
    }

    @Override
    public boolean handleMessage(Message message) {

        // Messages that arrive while the activity is gone or finishing are reported as not
        // handled.
        if (getLifecycleActivity() == null || getLifecycleActivity().isFinishing()) {
            return false;
        }

        switch (message.what) {

            // Mute and speaker state changed
            case 2172:
                // Views are updated only while attached; the message still counts as handled.
                if (!isDetached()) {
                    Bundle msgBundle = message.getData();
                    updateMuteCallView(msgBundle.getBoolean("key_is_muted"));
                    updateSpeakerCallView(msgBundle.getBoolean("key_is_speaker"));
                }

                return true;

            // Call state changed
            case 2038:
                PTAPICallBase receivedCall = (PTAPICallBase) message.obj;

                String contactAddressE164 = null;

                // contactAddress can still be null while its load is pending, in which case a null
                // E.164 value goes to isSameNumber.
                if (contactAddress != null) {

                    contactAddressE164 = contactAddress.getAddressE164();
                }

                // A state change for some other number is logged and swallowed (returns true)
                // without touching currentCall.
                if (!phoneNumberHelper.isSameNumber(contactAddressE164, phoneNumberHelper.toE164(receivedCall.getPhoneAddress().getNumber()))) {
                    PingerLogger.getLogger().log("The received callback has different number as it should have: expected = " + contactAddressE164 + " received = " + receivedCall.getPhoneAddress().getNumber());

                    return true;
                }

                currentCall = receivedCall;

                switch (currentCall.getNotifiedCallState()) {

                    case ESTABLISHED:
                        // On connect the dialpad is enabled, the duration timer starts through
                        // updateCallStatus, and the audio settings are re-applied.
                        setEnableDialpad(true);
                        updateCallStatus();
                        updateSoundButons();

                        return true;

                    case TERMINATED:
                        boolean isReady = true;

                        // Without network a dialog is shown on the activity's fragment manager and
                        // isReady is cleared, which blocks the summary path below; the rest of the
                        // termination handling still runs.
                        if (!networkUtils.isConnected()) {
                            dialogHelper.newDialog()
                                    .setMessageRes(R.string.error_no_network)
                                    .setTag(TAG_CONNECTION_DIALOG_FRAGMENT)
                                    .show(getLifecycleActivity().getSupportFragmentManager());

                            isReady = false;
                        }

                        if (isCallDispositionDialogShown) {
                            return true;
                        }

                        // Only outgoing calls that were never established get a disposition
                        // dialog, and the result is kept in the flag.
                        if (currentCall.getCallType() == CallType.OUTGOING && currentCall.getCallEstablishedDate() == null) {
                            isCallDispositionDialogShown = handleOutgoingCallDisposition(currentCall.getPhoneAddress().getNumber(), currentCall.getCallStatistics().getCallDisposition());
                        }

                        // Releases the sound-stream binding made in startCall, then logs the call
                        // statistics.
                        callSoundStreamBinder.unbind(getLifecycleActivity());
                        handleFeedback(currentCall);

                        CallDisposition callDisposition = currentCall.getCallStatistics().getCallDisposition();
                        String number = currentCall.getPhoneAddress().getNumber();

                        // Outgoing calls with a number, a disposition other than
                        // no-emergency-calls, and no HIDE_ADS service turn on the ads-after-call
                        // flag and record the number.
                        if (currentCall.getCallType() == CallType.OUTGOING && !TextUtils.isEmpty(number)
                                && currentCall.getCallStatistics().getCallDisposition() != CallDisposition.TERMINATED_BY_NO_EMERGENCY_CALLS
                                && !classOfServicesPreferences.hasService(ClassOfService.HIDE_ADS)) {
                            adsAfterCallPreferences.setAdsEnabled(true);
                            adsAfterCallPreferences.setLastNumber(number);
                        }

                        // Runs only when no disposition dialog was shown, the network was
                        // connected, and the call did not end for lack of balance. The activity is
                        // always notified; when the app is in the background, the summary screen
                        // and ad opportunity start from here as well.
                        if (!isCallDispositionDialogShown && isReady && !callDisposition.equals(CallDisposition.TERMINATED_BY_NO_BALANCE)) {
                            callsFragmentActivityCommunication.notifyCallFinished();

                            if (!TFApplication.getInstance().isInForeground()) {
                                String targetNumber = currentCall.getPhoneAddress().getNumber();
                                boolean forceLogFakeCalls = targetNumber != null && !TextUtils.isEmpty(targetNumber) && communicationPreferences.isCallLogDisabled();
                                // A call that never connected uses the current time as its date.
                                long callDate = currentCall.getCallEstablishedDate() != null ? currentCall.getCallEstablishedDate().getTime() : System.currentTimeMillis();

                                callSummaryScreenStarter.start(callDate, currentCall.getCallStatistics().getCallDurationSeconds(), targetNumber, currentCall.getCallType());

                                adOpportunityHandler.handleOpportunity(classOfServicesPreferences.hasService(ClassOfService.HIDE_ADS), forceLogFakeCalls, currentCall.getCallType(), currentCall.getCallStatistics().getCallDurationSeconds());
                            }
                        }

                        return true;
                }

                break;

            case WHAT_UPDATE_COUNTER:
                if (!isDetached()) {
                    // updateCallStatus posts the next tick only while the call is established, so
                    // the loop stops once the call is no longer established or endCall removes the
                    // pending message.
                    updateCallStatus();
                }
                return true;

        }

        return super.handleMessage(message);
    }

    @Override
    public void startCall(ContactAddress contactAddress) {
        if (networkUtils.isConnected()) {
            // Whether incoming calls are terminated is derived from the contact's two network
            // fields, used as they are.
            boolean terminateIncomingCalls = !contactAddress.onPinger() || contactAddress.getOnnetStatus() == 8;
            PTAPICallBase call = voiceManager.placeCall(contactAddress.getAddressE164(), contactAddress.getDisplayNameOrAddress(permissionChecker), terminateIncomingCalls);

            // A null call from placeCall gets the couldn't-connect dialog; otherwise the sound
            // stream is bound to the activity, and it is unbound again in the TERMINATED branch.
            if (call == null) {
                dialogHelper.newDialog()
                        .setMessageRes(R.string.call_couldnt_connect_explanation)
                        .setTitleRes(R.string.call_couldnt_connect)
                        .setPositiveButtonRes(R.string.call_couldnt_connect_action)
                        .setNegativeButtonRes(R.string.button_close)
                        .setTag("voice_not_ready_dialog")
                        .show(getChildFragmentManager());
            } else {
                callSoundStreamBinder.bind(getLifecycleActivity());
            }
        } else {
            // With no network the call is not attempted and only the connection dialog is shown.
            dialogHelper.newDialog()
                    .setMessageRes(R.string.error_no_network)
                    .setTag(TAG_CONNECTION_DIALOG_FRAGMENT)
                    .show(getChildFragmentManager());
        }
    }

    @Override
    protected void initViews(View v) {
        endCallButton = v.findViewById(R.id.end_call);

        //Rotate button only if it wasn't from activity transition
        if (!getArguments().getBoolean(KEY_HAD_ACTIVITY_TRANSITON, false)) {
            // The rotation is applied only when the screen did not open with an activity
            // transition.
            endCallButton.setRotation(getResources().getInteger(R.integer.call_icon_rotate_angle));
        }

        userCallDetailsView = (UserCallDetailsView) v.findViewById(R.id.user_call_details);
        dialpadView = (DialpadView) v.findViewById(R.id.dialpad);
        PTAPICallBase currentCall = voiceManager.getCurrentCall();

        // The dialpad is enabled only once an existing call is established; with no current call
        // it keeps the state set by the layout.
        if (currentCall != null) {
            dialpadView.setEnabled(currentCall.isEstablished());
        }

        speakerCall = (TextView) v.findViewById(R.id.speaker_call);
        muteCall = (TextView) v.findViewById(R.id.mute_call);
        // Both audio buttons get the medium font through Calligraphy.
        CalligraphyUtils.applyFontToTextView(getContext(), speakerCall, FontStyle.FONT_MEDIUM.getFontPath());
        CalligraphyUtils.applyFontToTextView(getContext(), muteCall, FontStyle.FONT_MEDIUM.getFontPath());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Built here after super.onCreate, passing the activity, this fragment as listener, and
        // the injected helpers; it is used later by startCallAndUpdateInfo.
        callChecker = new CallChecker(getLifecycleActivity(), this, false, dialogHelper, phoneNumberValidator,
                emergencyCallHandler, voiceManager, sipRegistrationController, networkUtils, carrierNetworkUtils,
                dataWarehouseLogUtil, communicationPreferences, phoneNumberHelper, permissionChecker, pingerService, linkHelper);

        // The delegate is initialised here, before startCallAndUpdateInfo starts it.
        indexingDelegate.init(getLifecycleActivity());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_call, container, false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Saves the typed digits as the display name so updateContactProfileInformation can
        // restore them if the screen is recreated during the call.
        if (isFirstDialkeyPressed) {
            applicationPreferences.setSavedDisplayName(userCallDetailsView.getDisplayName());
        }
    }

    @Override
    public void onDialogButtonClick(int buttonWhich, DialogFragment fragment) {
        // Invite and termination dialogs open the summary screen whichever button was pressed,
        // using currentCall and the current time if it never connected.
        switch (fragment.getTag()) {
            case TAG_INVITE_DIALOG_FRAGMENT:
            case TAG_TERMINATION_DIALOG_FRAGMENT:
                if (currentCall != null) {
                    callSummaryScreenStarter.start(currentCall.getCallEstablishedDate() != null ? currentCall.getCallEstablishedDate().getTime() : System.currentTimeMillis(), currentCall.getCallStatistics().getCallDurationSeconds(), currentCall.getPhoneAddress().getNumber(), currentCall.getCallType());
                }
                break;
            case PRE_CALL_PERMISSION_DIALOG_TAG:
                // A positive answer requests the microphone group. Granting restores the flag and
                // re-runs startCallAndUpdateInfo; a rationale simply proceeds; either kind of
                // denial finishes the activity. A negative answer finishes it at once.
                if (DialogInterface.BUTTON_POSITIVE == buttonWhich) {
                    permissionRequester.request(getLifecycleActivity(), permissionGroupProvider.getPermissionGroup(
                            Manifest.permission_group.MICROPHONE), request -> {
                        request.onGranted(() -> {
                            isMicrophonePermissionGranted = true;
                            updateCallStatus();
                            startCallAndUpdateInfo();
                            return null;
                        });
                        request.onRationale((token) -> {
                            token.proceed();
                            return null;
                        });
                        request.onPermanentlyDenied((perm) -> {
                            PingerLogger.getLogger().log("Ending call because the permission was denied with never ask again");
                            getLifecycleActivity().finish();
                            return null;
                        });
                        request.onDenied((perm) -> {
                            PingerLogger.getLogger().log("Ending call because the permission was denied");
                            getLifecycleActivity().finish();
                            return null;
                        });

                        return null;
                    });
                } else {
                    PingerLogger.getLogger().log("Ending call because the permission was not attempted with pre popup");
                    getLifecycleActivity().finish();
                }
                break;
            case POST_CALL_PERMISSION_DIALOG_TAG:
                // The positive button opens system settings, and the activity finishes in both
                // cases.
                if (DialogInterface.BUTTON_POSITIVE == buttonWhich) {
                    nativeSettingsNavigator.openSettings();
                }
                getLifecycleActivity().finish();
                break;
        }
    }

    /**
     * Required by DialogListener; cancel and dismiss need no handling here.
     */
    @Override
    public void onCancel(DialogFragment fragment) {

    }

    @Override
    public void onDismiss(DialogFragment fragment) {

    }

    @Override
    public void onResume() {
        super.onResume();

        // Refreshes the status on return, which also restarts the duration timer if the call is
        // established.
        updateCallStatus();
    }

    @Override
    public void onStop() {
        // Indexing stops before super.onStop, and the typed display name is saved as in onDestroy.
        indexingDelegate.stop();

        super.onStop();

        if (isFirstDialkeyPressed) {
            applicationPreferences.setSavedDisplayName(userCallDetailsView.getDisplayName());
        }
    }

    @Override
    protected void registerListeners() {
        super.registerListeners();
        // Subscribes to the two message codes that handleMessage handles, the call-state and the
        // mute/speaker changes.
        requestService.register(2038, this);
        requestService.register(2172, this);
    }

    @Override
    protected void setupListeners() {
        dialpadView.setOnClickListener(v -> {
            // Only DialpadKey views react. The first key clears the display name, and each key
            // appends its text and starts the haptic service with its DTMF tone, forced to play.
            if (v instanceof DialpadKey) {
                if (!isFirstDialkeyPressed) {
                    userCallDetailsView.setDisplayName("");
                    isFirstDialkeyPressed = true;
                }

                userCallDetailsView.appendText(((DialpadKey) v).getSimpleClickString());

                Intent intent = new Intent(getLifecycleActivity(), HapticFeedbackIntentService.class);
                intent.putExtra("key_dtmf_tone", ((DialpadKey) v).getTone());
                intent.putExtra("key_should_always_play_dtmf_tone", true);

                getLifecycleActivity().startService(intent);
            }
        });

        // Ending goes through endCall; speaker and mute only toggle the manager, and the labels
        // follow from the mute/speaker message.
        endCallButton.setOnClickListener(v -> endCall());

        speakerCall.setOnClickListener(v -> voiceManager.toggleSpeaker());
        muteCall.setOnClickListener(v -> voiceManager.toggleMute());
    }

    @Override
    protected void updateCallStatus() {
        // The status is empty without permission. An established call shows its formatted duration
        // and posts the next half-second refresh if the activity exists; a call not yet
        // established shows "connecting", and no call shows "ending".
        if (!isMicrophonePermissionGranted) {
            userCallDetailsView.setCallStatus("");
            return;
        }

        PTAPICallBase call = voiceManager.getCurrentCall();

        if (call != null) {
            if (call.isEstablished() && getLifecycleActivity() != null) {
                userCallDetailsView.setCallStatus(pingerDateUtils.formatDuration(
                        call.getCallStatistics().getCallDurationSeconds(),
                        R.string.duration_format));
                handler.sendEmptyMessageDelayed(WHAT_UPDATE_COUNTER, DELAY_HALF_SECOND);
            } else {
                userCallDetailsView.setCallStatus(getString(R.string.call_connecting));
            }
        } else {
            userCallDetailsView.setCallStatus(getString(R.string.call_ending));
        }
    }

    @Override
    public void updateContactProfileInformation() {
        PTAPICallBase currentCall = voiceManager.getCurrentCall();
        String displayName = applicationPreferences.getSavedDisplayName();

        // The saved digits are restored only for a call with positive duration and a non-empty
        // saved name; isFirstDialkeyPressed is set so they are saved again on stop. Otherwise the
        // saved name is cleared and the base contact details are used.
        if (currentCall != null && currentCall.getCallStatistics().getCallDurationSeconds() > 0 && !TextUtils.isEmpty(displayName)) {
            isFirstDialkeyPressed = true;
            userCallDetailsView.setDisplayName(displayName);
            updateUserDetailsPicture();
            updateCallStatus();
        } else {
            applicationPreferences.setSavedDisplayName("");
            super.updateContactProfileInformation();
        }
    }

    @Override
    protected void updateUserDetailsPicture() {
        super.updateUserDetailsPicture();
        // After the base picture, the contact's own picture URL replaces it when non-empty;
        // contactAddress must be set by now.
        String image = contactAddress.getPictureUrl();
        if (!TextUtils.isEmpty(image)) {
            userCallDetailsView.setPicture(image);
        }
    }

    private void updateMuteCallView(boolean enabled) {
        // The label is upper-cased and the selected state set; updateSoundButons reads that state.
        muteCall.setText(getString(enabled ? R.string.muted : R.string.mute).toUpperCase());
        muteCall.setSelected(enabled);
    }

    private void updateSoundButons() {
        // A toggle flips the state, so it is called only when button and manager disagree, for
        // example a selected mute button while the manager is unmuted.
        if ((muteCall.isSelected() && !voiceManager.isMuted())
                || (!muteCall.isSelected() && voiceManager.isMuted())) {
            voiceManager.toggleMute();
        }

        if ((speakerCall.isSelected() && !voiceManager.isSpeakerOn())
                || (!speakerCall.isSelected() && voiceManager.isSpeakerOn())) {
            voiceManager.toggleSpeaker();
        }
    }

    private void updateSpeakerCallView(boolean enabled) {
        speakerCall.setText(getString(enabled ? R.string.speaker_on : R.string.speaker).toUpperCase());
        speakerCall.setSelected(enabled);
    }

    protected String getPostCallPermissionDialogMessage(String contactInfo) {
        // The contact text goes through phoneNumberFormatter before being placed in the message.
        return getString(R.string.outgoing_voip_call_post_permission_message, phoneNumberFormatter.formatNumber(contactInfo));
    }

    protected String getPreCallPermissionDialogMessage(String contactInfo) {
        return getString(R.string.outgoing_voip_call_pre_permission_message, phoneNumberFormatter.formatNumber(contactInfo));
    }

    /**
     * Feeds the indexing delegate from the current contact when each getter is called: the E.164
     * address, or null while no contact is loaded, and a title with the display name or address
     * appended.
     */
    private class ActiveCallIndexingDelegate extends IndexingDelegate {

        @Override
        protected String getHost() {
            return getString(R.string.indexing_host_call);
        }

        @Override
        protected String getAddress() {
            return contactAddress != null ? contactAddress.getAddressE164() : null;
        }

        @Override
        protected String getTitle() {
            String title = getString(R.string.indexing_title_call);

            if (contactAddress != null) {
                title += " " + contactAddress.getDisplayNameOrAddress(permissionChecker);
            }

            return title;
        }

        @Override
        protected String getActionType() {
            return "http://schema.org/CommunicateAction";
        }
    }
}
