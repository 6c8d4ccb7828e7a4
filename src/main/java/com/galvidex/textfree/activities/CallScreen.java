package com.galvidex.textfree.activities;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentTransaction;
import android.text.Html;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.TextView;

import com.galvidex.textfree.R;
import com.galvidex.textfree.activities.base.TFActivity;
import com.galvidex.textfree.ui.callscreen.AnswerDeclineView;
import com.galvidex.textfree.voice.managers.VoiceManager;
import com.galvidex.textfree.volley.PingerNetworkImageView;
import com.galvidex.voice.system.CallDisposition;
import com.galvidex.voice.CallState;
import com.galvidex.voice.CallType;
import com.galvidex.voice.ConnectionQuality;
import com.galvidex.voice.PTAPICallBase;

import java.util.Random;

import common.AppLogger;
import common.EventBus;
import common.ContactLookupTask;
import common.DurationUpdater;
import common.ContactRefreshTask;
import common.ActiveStateUpdater;
import common.SkuManager;
import common.Contact;
import common.ContactLookup;
import common.DialpadFragment;
import common.IncomingCallFragment;
import common.CallFragment;
import common.CallStatsReporter;
import common.Analytics;
import common.ActiveCallTracker;
import common.CallDialer;
import common.AlertDialogFragment;
import common.AppUtils;
import debug.Assertions;
import common.BuildFlags;
import common.Assert;

/**
 * <p>
 * Activity that represents the call screen. It can be in one of 2 modes: one for an incoming call and one for an
 * active or outgoing call. Only the incoming mode shows the answer and decline buttons.
 * </p>
 */
public class CallScreen extends TFActivity implements View.OnClickListener, AnswerDeclineView.CallActionListener,
        DialpadFragment.DialpadListener, CallDialer.CallDialerListener {

    /**
     * Picks the dialpad fragment and end call button visibility. It changes only from INCOMING to
     * ACTIVE_OR_OUTGOING, when the call becomes established.
     */
    enum CallMode {
        INCOMING, ACTIVE_OR_OUTGOING
    }

    /**
     * Period in milliseconds of the status refresh. Each 7001 message re-posts itself after this
     * delay while the call is established.
     */
    private static int updateIntervalMs = 500;

    private TextView qualityText;
    private TextView balanceText;
    private TextView contactNameText;
    private TextView phoneNumberText;
    private TextView contactText;
    private TextView statusText;
    private ImageButton endCallButton;
    private PingerNetworkImageView contactPicture;

    private String callId;
    private CallMode callMode;
    private CallDialer callDialer;

    // set once a button of the two minutes dialog was clicked
    private boolean twoMinsDialogShown;
    /**
     * Set when a termination dialog keeps the screen open. Later TERMINATED callbacks are then
     * ignored, and dismissing that dialog closes the screen.
     */
    private boolean terminateDialogShown;
    private boolean callTerminated;

    /**
     * Needed by the 2038 number check, the invite dialog and returnToPreviousScreen. All of them
     * dereference it without a null check.
     */
    private Contact contact;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.call_screen_layout);

        // Views must be bound before setMode, which changes endCallButton's visibility.
        bindViews();
        setupListeners();
        registerEventListeners();

        // Must exist before loadContact, because dialContact can call it straight away.
        callDialer = new CallDialer(this, this, false);

        // Sets callId and callMode, so it has to run before setMode and before dialContact checks
        // callId.
        resolveCallState();
        setMode(callMode);
        loadContact();
    }

    @Override
    protected boolean hasMOS() {
        return false;
    }

    private void bindViews() {
        qualityText = (TextView) findViewById(R.id.call_quality);
        balanceText = (TextView) findViewById(R.id.balance);
        contactNameText = (TextView) findViewById(R.id.contact_name);
        phoneNumberText = (TextView) findViewById(R.id.phone_number);
        contactText = (TextView) findViewById(R.id.contact_text);
        statusText = (TextView) findViewById(R.id.status);
        endCallButton = (ImageButton) findViewById(R.id.end_call);
        contactPicture = (PingerNetworkImageView) findViewById(R.id.contact_picture);

        contactPicture.setMaxSize(AppUtils.dpToPixels(100), AppUtils.dpToPixels(100));
        contactPicture.setDefaultImageResId(android.R.color.transparent);
        contactPicture.setErrorImageResId(android.R.color.transparent);
        contactPicture.setEmptyView(findViewById(R.id.rl_empty_layout));
    }

    /**
     * The contact either comes directly with the intent, in which case the call can be placed right away, or it is
     * looked up by its id in the background.
     */
    private void loadContact() {
        // A contact passed in the intent is used as is. Otherwise it is looked up by
        // "contact_address_id", with -1 when that extra is absent.
        if (getIntent().hasExtra("contact_address")) {
            contact = (Contact) getIntent().getSerializableExtra("contact_address");
            dialContact();
        } else {
            new ContactLookupTask(this, getIntent().getLongExtra("contact_address_id", -1L)).execute();
        }
    }

    private void dialContact() {
        // only place a call when this screen was not opened for an existing call
        if (TextUtils.isEmpty(callId)) {
            if (getIntent().getBooleanExtra("from_dialpad", false)) {
                placeCall(contact);
            } else {
                callDialer.placeCall(contact);
            }
        }
        // once set, update the text views with that information
        updateContactInfo();
    }

    /**
     * Here we decide which of the possible modes this is.
     */
    private void resolveCallState() {
        callId = getIntent().getStringExtra("call_id");
        if (TextUtils.isEmpty(callId)) {
            callMode = CallMode.ACTIVE_OR_OUTGOING;
        } else {
            PTAPICallBase ringingCall = VoiceManager.getInstance().getCallById(callId);

            Assertions.check(BuildFlags.DEBUG && ringingCall != null, "Call should not be null");

            // An incoming call that is already established is shown in active mode, not with
            // answer and decline.
            if (ringingCall.getCallType() == CallType.OUTGOING || ringingCall.getCallState() == CallState.ESTABLISHED) {
                callMode = CallMode.ACTIVE_OR_OUTGOING;
            } else {
                callMode = CallMode.INCOMING;
            }

            // check the terminated state of this call
            callTerminated = ringingCall.getCallState() == CallState.TERMINATED;
        }

        // only show over the lock screen and pick a wake lock in the case we are receiving an incoming call
        if (callMode == CallMode.INCOMING) {
            Window window = getWindow();
            // These flags are set only for incoming mode. The two lock screen flags are cleared
            // again when the call becomes established.
            window.addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED | WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
            window.addFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            // Acquired only for an incoming call, and released when a TERMINATED callback arrives.
            AppUtils.acquireWakeLock(this);
        }
    }

    /**
     * Replaces the dialpad with the one for the given mode and shows the end call button only for an active or
     * outgoing call.
     *
     * @param mode what is the mode to follow.
     */
    private void setMode(CallMode mode) {
        replaceDialpadFragment(mode);

        // set visibility of the end call button afterwards depending on the mode
        endCallButton.setVisibility(mode == CallMode.ACTIVE_OR_OUTGOING ? View.VISIBLE : View.GONE);
    }

    /**
     * Simply replaces the dialpad fragment with the one for the given mode
     */
    private void replaceDialpadFragment(CallMode mode) {
        CallFragment dialpadFragment = null;
        switch (mode) {
            case INCOMING:
                dialpadFragment = new IncomingCallFragment();
                break;
            case ACTIVE_OR_OUTGOING:
                Bundle bundle = new Bundle();
                bundle.putInt("dialpad_type", DialpadFragment.DialpadType.ACTIVE_CALL.ordinal());
                DialpadFragment activeCallFragment = new DialpadFragment();
                activeCallFragment.setArguments(bundle);
                dialpadFragment = activeCallFragment;
                break;
            default:
                Assert.isTrue(BuildFlags.DEBUG, "This should not happen");
                break;
        }

        // now use the fragment manager and do a transaction to replace the current dialpad
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // The "call_fragment" tag is how onDismiss finds the incoming fragment again.
        transaction.replace(R.id.dialpad_fragment, dialpadFragment, "call_fragment");
        // Allows the swap after state has been saved, for example when the call becomes
        // established while this screen is in the background. The replacement may then be lost on
        // state restore.
        transaction.commitAllowingStateLoss();
    }

    private void setupListeners() {
        endCallButton.setOnClickListener(this);
    }

    private void registerEventListeners() {
        // Each id registered here has a case in onSuccessMessage. Adding one without a case only
        // reaches super.onSuccessMessage.
        EventBus.getInstance().register(2106, this);
        EventBus.getInstance().register(2099, this);
        EventBus.getInstance().register(2097, this);
        EventBus.getInstance().register(2037, this);
        EventBus.getInstance().register(2038, this);

        // contact change updates
        EventBus.getInstance().register(3010, this);
        EventBus.getInstance().register(3011, this);
        EventBus.getInstance().register(3012, this);
        EventBus.getInstance().register(3017, this);
    }

    @Override
    protected void onResume() {
        super.onResume();

        scheduleDurationRefresh();
        updateQuality();
        updateBalance();
        updateStatus();
        updateActiveCallState();
    }

    /**
     * This will only do something in the case the call has been already established.
     */
    private void updateActiveCallState() {
        PTAPICallBase activeCall = VoiceManager.getInstance().getActiveCall();
        if (activeCall != null && activeCall.getCallState() == CallState.ESTABLISHED) {
            postActiveStatus(true);
        }
    }

    private void scheduleDurationRefresh() {
        if (callTerminated) {
            handler.postDelayed(new DurationUpdater(this), updateIntervalMs);
        }
    }

    private void updateContactInfo() {
        Assertions.check(BuildFlags.DEBUG && contact != null, "ContactAddress is null");

        // when the display name or address is the same, it means we have to show the address only in name and hide
        // the second text view
        String displayNameOrAddress = contact.getDisplayNameOrAddress();
        // Equal strings mean there is no separate name. The formatted number goes in the name
        // field and the second line is hidden.
        if (TextUtils.equals(displayNameOrAddress, contact.getAddress())) {
            contactNameText.setText(AppUtils.formatPhoneNumber(contact.getAddress()));
            phoneNumberText.setVisibility(View.GONE);
        } else {
            contactNameText.setText(displayNameOrAddress);
            phoneNumberText.setVisibility(View.VISIBLE);
            phoneNumberText.setText(AppUtils.formatPhoneNumber(contact.getAddress()));
        }
        contactText.setText(AppUtils.formatContactText(displayNameOrAddress));

        // load the image into the view
        contactPicture.setDefaultImageResId(android.R.color.transparent);
        contactPicture.setErrorImageResId(android.R.color.transparent);
        contactPicture.setImageUrl(contact.getPictureUrl());

    }

    private void updateStatus() {
        PTAPICallBase activeCall = VoiceManager.getInstance().getActiveCall();
        boolean incoming = (activeCall != null && activeCall.getCallState() == CallState.INC_RINGING);
        if (incoming) {
            // in this case we have incoming and set the status text to empty
            statusText.setTag(CallMode.INCOMING);
            statusText.setText("");
        } else if (activeCall != null) {
            // check to see if we reached the established call state already and set our timer callback
            if (activeCall.isEstablished()) {
                statusText.setText(AppUtils.formatDuration(this, activeCall.getCallStatistics().getCallDurationSeconds(), R.string
                        .duration_format));
                // Re-posts this refresh every updateIntervalMs. Removing 7001 when there is no
                // active call is what stops the loop.
                sendEmptyMessage(7001, updateIntervalMs);
            } else {
                statusText.setText(R.string.call_connecting);
            }
            statusText.setTag(CallMode.ACTIVE_OR_OUTGOING);

        } else {
            // in this case the active call is null, so we just cancel the ongoing updates and show the call ending
            // message if the call was active or outgoing before
            handler.removeMessages(7001);
            statusText.setText(statusText.getTag() == CallMode.ACTIVE_OR_OUTGOING ? getString(R.string.call_ending) : "");
        }
    }

    private void updateQuality() {
        ConnectionQuality connectionQuality = VoiceManager.getInstance().getConnectionQuality();
        qualityText.setText(getString(R.string.voice_quality, getString(AppUtils.qualityStringRes(connectionQuality))));
        qualityText.setCompoundDrawablesWithIntrinsicBounds(AppUtils.qualityIconRes(connectionQuality), 0, 0, 0);
    }

    private void updateBalance() {
        PTAPICallBase activeCall = VoiceManager.getInstance().getActiveCall();
        // A toll-free call shows "free call" instead of the minute balance.
        if (activeCall != null && activeCall.isTollFree()) {
            balanceText.setText(R.string.free_call);
        } else {
            // Html.fromHtml renders markup contained in the string resource.
            balanceText.setText(Html.fromHtml(getString(R.string.minutes_remaining_plain, VoiceManager.getInstance()
                    .getCallMinutesRemaining())));
        }
    }

    @Override
    protected void configureActionBar() {
        // no action bar in this screen
        getSupportActionBar().hide();
    }

    @Override
    public void placeCall(Contact contact) {
        if (AppUtils.isNetworkAvailable()) {
            String address = AppUtils.normalizeNumber(contact.getAddress());
            // A null id means the call could not be started. That case gets the same analytics
            // label as having no network, but a different dialog.
            String callId = VoiceManager.getInstance().placeCall(address, !contact.onPinger() || contact.getOnnetStatus() ==
                    8);
            if (callId == null) {
                Analytics.getInstance().trackEvent("Make Call (attempt or connected)", "error or connected",
                        "NO INTERNET",
                        true);
                // Shown with the "connection_dialog" tag, so dismissing it leaves the screen.
                AlertDialogFragment fragment = AlertDialogFragment
                        .newInstance(getString(R.string.low_internet_connection_for_good_call), null);
                AlertDialogFragment.show(getSupportFragmentManager(), fragment,
                        "connection_dialog");
            } else {
                AppUtils.showOverLockScreen(this);
            }
        } else {
            Analytics.getInstance().trackEvent("Make Call (attempt or connected)", "error or connected",
                    "NO INTERNET",
                    true);
            AlertDialogFragment fragment = AlertDialogFragment.newInstance(getString(R.string.error_no_network), null);
            AlertDialogFragment.show(getSupportFragmentManager(), fragment, "connection_dialog");
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // While a call is ringing the home, back and search keys are consumed
        PTAPICallBase activeCall = VoiceManager.getInstance().getActiveCall();
        boolean incoming = (activeCall != null && activeCall.getCallState() == CallState.INC_RINGING);
        // Only consumed while ringing. In every other state the keys behave normally.
        if ((keyCode == KeyEvent.KEYCODE_HOME || keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_SEARCH)
                && incoming) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.end_call:
                PTAPICallBase activeCall = VoiceManager.getInstance().getActiveCall();
                // With no call left there is nothing to end, so the screen closes at once.
                if (activeCall == null) {
                    AppLogger.getLogger().info("Ending call but call is null already, nothing left to do only to return to last activity");
                    finish();
                    return;
                } else {
                    AppLogger.getLogger().info("Ending call...");
                    // The screen stays open here. Closing is left to the TERMINATED handling in
                    // onSuccessMessage.
                    activeCall.endCall();
                }
        }
    }

    @Override
    public void onDismiss(DialogFragment fragment) {
        // Dismissing any of these dialogs leaves the call screen.
        if ("terminate_dialog".equals(fragment.getTag()) ||
                "connection_dialog".equals(fragment.getTag()) ||
                "invite_dialog".equals(fragment.getTag()) ||
                "server_unreachable_dialog".equals(fragment.getTag()) ||
                "no_connection_dialog".equals(fragment.getTag()) ||
                "voice_not_ready_dialog".equals(fragment.getTag()) ||
                "voip_blocked_dialog".equals(fragment.getTag()) ||
                "native_call_in_progress".equals(fragment.getTag())) {
            returnToPreviousScreen();
        } else if ("cannot_answer_native_call_in_progress".equals(fragment.getTag())) {
            // This dialog is shown only by onAnswer, which runs from the incoming fragment.
            Assertions.check(BuildFlags.DEBUG && callMode == CallMode.INCOMING, "This should be called when in incoming screen");

            // we should re-instantiate the listener as it was if any previously
            IncomingCallFragment callFragment = (IncomingCallFragment) getSupportFragmentManager().findFragmentByTag("call_fragment");

            Assert.isTrue(BuildFlags.DEBUG && callFragment != null, "IncomingCallFragment cannot be null when dismissing native call dialog");
            callFragment.setListener(this);
        } else {
            super.onDismiss(fragment);
        }
    }

    @Override
    public void onCancel(DialogFragment fragment) {
        // there are no cancel cases for now
    }

    @Override
    public void onDialogButtonClick(int which, DialogFragment fragment) {
        String fragmentTag = fragment.getTag();

        if ("invite_dialog".equals(fragmentTag)) {
            switch (which) {
                case DialogInterface.BUTTON_POSITIVE:
                    // The main activity is started first, so the conversation opens on top of it.
                    startActivity(getLastUsedMainActivity());
                    // send the user to the conversation screen to invite the contact
                    Intent intent = new Intent(this, Conversation.class);
                    // This flag tells Conversation that it was opened to send an invite to the
                    // contact.
                    intent.putExtra("sending_invite", true);
                    intent.putExtra("address_id", contact.getId());
                    intent.putExtra("address", contact.getAddress());
                    intent.putExtra("address_type", contact.getAddressType());
                    intent.putExtra("address_label", contact.getAddressLabel());
                    intent.putExtra("custom_address_label", contact.getCustomAddressLabel());
                    intent.putExtra("display_name_or_address", contact.getDisplayNameOrAddress());
                    intent.putExtra("contact_or_group_picture_url", contact.getPictureUrl());
                    AppUtils.startActivityWithParents(this, intent, Recents.class, MainScreen.class);
                    break;
                default:
            }
        } else if ("insufficient_balance_dialog".equals(fragmentTag) && which == DialogInterface.BUTTON_NEGATIVE) {
            returnToPreviousScreen();
        } else if ("two_mins_dialog".equals(fragmentTag)) {
            twoMinsDialogShown = true;
            super.onDialogButtonClick(which, fragment);
        } else {
            super.onDialogButtonClick(which, fragment);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {
            case 1033:
                // leave the screen unless the two minutes dialog was handled or the result is ok
                if (!twoMinsDialogShown && resultCode != RESULT_OK) {
                    returnToPreviousScreen();
                }
                break;
            case 1034:
                // For request 1034 the screen closes only while the insufficient minutes dialog is
                // shown.
                if (isInsufficientMinutesDialogShown) {
                    returnToPreviousScreen();
                }
                break;
            default:
                break;
        }
    }

    @SuppressWarnings("fallthrough")
    @Override
    public boolean onSuccessMessage(Message msg) {
        switch (msg.what) {
            case 2037:
                updateQuality();
                return true;
            case 2038:
                // posted from the service thread
                PTAPICallBase call = (PTAPICallBase) msg.obj;
                String phoneNumber = AppUtils.normalizeWithPrefix(contact.getAddress(), true);
                // Both numbers are normalized before comparing. On a mismatch the method returns
                // early, so balance, status and super.onSuccessMessage are all skipped.
                if (!AppUtils.numbersMatch(phoneNumber, call.getPhoneAddress().getNumber())) {
                    AppLogger.getLogger().info("The received callback has different number as it should have: expected = " + phoneNumber + " received = " + call.getPhoneAddress().getNumber());
                    return true; // ignore callbacks for another number
                }
                switch (call.getNotifiedCallState()) {
                    case ESTABLISHED:
                        // An answered incoming call switches to the active dialpad and shows the
                        // end call button.
                        if (callMode == CallMode.INCOMING) {
                            callMode = CallMode.ACTIVE_OR_OUTGOING;
                            // change to active mode
                            setMode(callMode);
                            AppUtils.showOverLockScreen(this);
                            // stop showing over the lock screen
                            Window window = getWindow();
                            window.clearFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
                            window.clearFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
                        }
                        postActiveStatus(true);
                        // Starts the status refresh loop handled by case 7001.
                        sendEmptyMessage(7001, updateIntervalMs);

                        ActiveCallTracker.getInstance().setSipCallId(call.getSIPCallId());
                        ActiveCallTracker.getInstance().setPhoneNumber(call.getPhoneAddress().getNumber());
                        ActiveCallTracker.getInstance().setEstablished(false);

                        break;
                    case TERMINATED:
                        // A repeated TERMINATED notification after a dialog was shown does nothing
                        // more.
                        if (terminateDialogShown) {
                            return true;
                        }

                        if (callMode == CallMode.ACTIVE_OR_OUTGOING) {
                            postActiveStatus(false);
                        }

                        // an outgoing call that was never established may need an error dialog
                        if (call.getCallType() == CallType.OUTGOING && call.getCallEstablishedDate() == null) {
                            // A true result keeps the screen open until that dialog is dismissed.
                            terminateDialogShown = showTerminationDialog(call.getPhoneAddress().getNumber(), call.getCallStatistics().getCallDisposition());
                        }

                        // release wake lock no matter what
                        AppUtils.releaseWakeLock(this);

                        // This runs on every TERMINATED callback handled here, whether or not a
                        // dialog was shown.
                        recordCallQuality(call);

                        // close this screen only if we don't have a dialog to self terminate yet
                        if (!terminateDialogShown && !isInsufficientMinutesDialogShown && !isFinishing()) {
                            returnToPreviousScreen();
                        }

                        break;
                    default:
                        break;
                }
                // No return here, so control falls through into 7001, then reaches
                // super.onSuccessMessage.
                updateBalance();
                // falls through to refresh the status
            case 7001:
                updateStatus();
                break;
            case 2097:
            case 2099:
            case 2106:
                updateBalance();
                return true;
            case 3010:
            case 3011:
            case 3012:
            case 3017:
                //we will fetch updated contact from local db, and re-bind views with new data
                (new ContactRefreshTask(this, getIntent().getLongExtra("contact_address_id", -1L))).execute();
                break;
            default:
                break;
        }

        return super.onSuccessMessage(msg);
    }

    /**
     * Simply delegate this to the VoiceManager
     */
    @Override
    public void onSpeakerChanged(boolean isSpeaker) {
        VoiceManager.getInstance().toggleSpeaker();
    }

    /**
     * Simply delegate this to the VoiceManager
     */
    @Override
    public void onMuteChanged(boolean isMuted) {
        VoiceManager.getInstance().toggleMute();
    }

    /**
     * Delegate this to the VoiceManager unless a native call is in progress
     */
    @Override
    public void onAnswer() {
        if (VoiceManager.getInstance().isNativeCallInProgress()) {
            // Answering is blocked. The dismiss handler for this dialog gives the incoming
            // fragment its listener back.
            AlertDialogFragment dialogFragment = AlertDialogFragment.newInstance(getString(R.string.error_native_call_in_progress), null);
            AlertDialogFragment.show(getSupportFragmentManager(), dialogFragment,
                    "cannot_answer_native_call_in_progress");
        } else {
            // do answer with current VoiceManager call
            VoiceManager.getInstance().answerCall();
        }
    }

    /**
     * Simply delegate this to the VoiceManager
     */
    @Override
    public void onDecline() {
        VoiceManager.getInstance().declineCall();
    }

    @Override
    protected boolean clearNotifications() {
        // Notifications are cleared only in active or outgoing mode. An incoming call keeps them.
        return callMode == CallMode.ACTIVE_OR_OUTGOING;
    }

    /**
     * Shows the dialog that fits the disposition of a terminated call.
     *
     * @return true if this screen should stay open because of a dialog, false otherwise
     */
    private boolean showTerminationDialog(String number, CallDisposition callDisposition) {
        AppLogger.getLogger().info("Call terminated by disposition: " + callDisposition + ", number = " + number);
        // -1 marks "no message chosen". The row switches leave it at -1 when the row is neither
        // SYM nor NON_SYM.
        int stringResource = -1;
        switch (callDisposition) {
            case TERMINATED_BY_NO_EMERGENCY_CALLS:
                stringResource = R.string.message_no_emergency_calls_dialing;
                break;
            case TERMINATED_BY_NO_BALANCE:
                // Returns true without showing a dialog from here, so the TERMINATED handling does
                // not close the screen.
                return true;
            case TERMINATED_BY_CLIENT:
                // A call ended by the client needs no dialog, so the screen can close.
                return false;
            case TERMINATED_BY_NO_ROUTE_FOUND:
                switch (SkuManager.getInstance().getRow()) {
                    case SYM:
                        stringResource = R.string.error_calling_invalid_number_SYM;
                        break;
                    case NON_SYM:
                        stringResource = R.string.error_not_ten_digit_US_number;
                        break;
                    default:
                        Assert.isTrue(BuildFlags.DEBUG, "Row is not implemented");
                }
                break;
            case TERMINATED_BY_RESTRICTED_NUMBER:
                switch (SkuManager.getInstance().getRow()) {
                    case SYM:
                        stringResource = R.string.error_calling_unsupported_number;
                        break;
                    case NON_SYM:
                        String digits = AppUtils.toDigits(number);

                        // A supported number gets the plain unsupported message. Any other number
                        // gets the invite dialog, whose positive button opens a conversation.
                        if (AppUtils.isSupportedNumber(digits)) {
                            stringResource = R.string.error_calling_unsupported_number;
                        } else { // show the invite dialog instead
                            AlertDialogFragment fragment = AlertDialogFragment.newInstance(getString(R.string.error_calling_outside_US_Canada, getString(R.string.brand_name)), null, -1, getString(R.string.button_invite), getString(R.string.button_cancel), false);
                            AlertDialogFragment.show(getSupportFragmentManager(), fragment, "invite_dialog");
                            return true;
                        }
                        break;
                    default:
                        Assert.isTrue(BuildFlags.DEBUG, "Row is not implemented");
                        break;
                }
                break;
            case TERMINATED_BY_TOO_EXPENSIVE:
                stringResource = R.string.message_number_not_supported;

                // Only the first leading "1" is removed before the prefix check. For example
                // "18085550100" becomes "8085550100", which selects the Hawaii/Alaska message. A
                // number without the leading "1" keeps the generic message.
                if (number.startsWith("1")) {
                    number = number.substring("1".length());

                    if (number.startsWith("808") || number.startsWith("907")) {
                        stringResource = R.string.error_call_to_Hawaii_Alaska_not_supported;
                    }
                }
                break;
            default:
                // Any disposition not listed above gets the general error.
                stringResource = R.string.general_call_error;
        }

        // we should have some error message
        Assert.isTrue(BuildFlags.DEBUG && stringResource != -1, "We should have an error message");

        // Only the emergency calls message takes the brand name as a format argument.
        String message = stringResource != R.string.message_no_emergency_calls_dialing ? getString(stringResource) : getString(stringResource, getString(R.string.brand_name));
        AlertDialogFragment fragment = AlertDialogFragment.newInstance(message, null, false);
        // The "terminate_dialog" tag makes dismissal close the screen, via onDismiss.
        AlertDialogFragment.show(getSupportFragmentManager(), fragment, "terminate_dialog");
        return true;
    }

    /**
     * Posts the active state update to the handler.
     */
    private void postActiveStatus(boolean active) {
        Assertions.check(BuildFlags.DEBUG && callMode == CallMode.ACTIVE_OR_OUTGOING, "This should be called when in active or outgoing");
        // Posted to the handler rather than run directly, so the state update happens in order on
        // the handler's thread.
        handler.post(new ActiveStateUpdater(this, active));
    }

    public static class ContactLoadTask extends AsyncTask<Void, Void, Contact> {

        private long contactId;

        /**
         * Do simple loading of the contact just based on its id.
         *
         * @param contactId with this we fetch the contact from the database directly
         */
        public ContactLoadTask(long contactId) {
            super();

            // -1 is the same default loadContact uses when the id extra is missing.
            Assertions.check(BuildFlags.DEBUG && contactId != -1L, "Contact id should not be empty");
            this.contactId = contactId;
        }

        /**
         * Only return the result from the querying of the database, which is not done on the UI thread.
         *
         * @return the contact for the id of this task.
         */
        @Override
        protected Contact doInBackground(Void... params) {
            // Runs off the UI thread, because it reads from the database.
            return ContactLookup.getContactById(contactId);
        }
    }

    private void returnToPreviousScreen() {
        // Only a call found for the intent's "call_id" that is incoming opens the caller's
        // conversation. In every other case the screen just finishes.
        PTAPICallBase call = VoiceManager.getInstance().getCallById(getIntent().getStringExtra("call_id"));
        if (call != null && call.getCallType() == CallType.INCOMING) {
            startActivity(getLastUsedMainActivity());

            Intent intent = new Intent(this, Conversation.class);
            intent.putExtra("address_id", contact.getId());
            intent.putExtra("address", contact.getAddress());
            intent.putExtra("address_type", contact.getAddressType());
            intent.putExtra("address_label", contact.getAddressLabel());
            intent.putExtra("custom_address_label", contact.getCustomAddressLabel());
            intent.putExtra("display_name_or_address", contact.getDisplayNameOrAddress());
            intent.putExtra("contact_or_group_picture_url", contact.getPictureUrl());
            AppUtils.startActivityWithParents(this, intent, Recents.class, MainScreen.class);
        }

        finish();
    }

    /**
     * Decides whether the quality of the terminated call is sampled and reports its statistics otherwise.
     *
     * @param ringingCall call just terminated
     */
    private void recordCallQuality(PTAPICallBase ringingCall) {
        // Sampled when "always show quality" is on, or, for a paid call longer than zero seconds,
        // when a random draw picks it.
        boolean isQualitySample = ActiveCallTracker.getInstance().isAlwaysShowQuality() ||
                (!ActiveCallTracker.getInstance().isFreeCall() && ringingCall.getCallStatistics().getCallDurationSeconds() > 0 && isQualitySampled());

        ActiveCallTracker.getInstance().setQualitySampled(isQualitySample);

        // if this was not sampled start reporting from right now
        if (!isQualitySample) {
            CallStatsReporter reporter = new CallStatsReporter(ringingCall.getCallStatistics());
            reporter.report();
        }
    }

    private boolean isQualitySampled() {
        int sampleRate = (int) (ActiveCallTracker.getInstance().getSampleRate() * 100);
        // Draws an integer from 1 to 100. For example, a rate of 0.25 gives 25, so draws 1 through
        // 25 sample, about one call in four. A rate of 0 never samples and 1.0 always does.
        return new Random().nextInt(100) + 1 <= sampleRate;
    }

    @Override
    public boolean shouldShowFullScreenAd() {
        return false;
    }
}
