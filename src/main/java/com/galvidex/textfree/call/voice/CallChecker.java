/*
 * Decides whether a call to a contact may start: it runs a fixed chain of checks, shows a dialog
 * for the first one that fails, and otherwise hands the contact to the CallStarter. When the
 * first-off-net flag is set, the call is not PSTN and the user has credit, placeCall first sends a
 * contact lookup and listens on RequestService for what 2145, then routes the single result on the
 * main thread. When the flag is set for a PSTN call, routeCall shows FirstOffNetCallDialog, which
 * posts what 4036 back to the registered listener. Both paths clear the shared flag in
 * PstnSettings before going on, so each prompt shows at most once.
 */
package com.galvidex.textfree.call.voice;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.galvidex.analytics.AnalyticsEvent;
import com.galvidex.contacts.ContactDisplayResolver;
import com.galvidex.common.prefs.calling.PstnSettings;
import com.galvidex.common.messaging.RequestService;
import com.galvidex.common.messaging.MessageListener;
import com.galvidex.common.messaging.MessageHelper;
import com.galvidex.common.net.requests.RequestResult;
import com.galvidex.textfree.R;
import com.galvidex.textfree.call.activities.GetMinutes;
import com.galvidex.textfree.call.app.AppComponent;
import com.galvidex.textfree.call.contacts.ContactAddress;
import com.galvidex.textfree.call.net.requests.ContactLookupRequest;
import com.galvidex.textfree.call.phone.PhoneNumberUtils;
import com.galvidex.textfree.call.util.calling.NumberBlocker;
import com.galvidex.textfree.call.util.calling.CallDialogs;
import com.galvidex.textfree.call.util.dialog.DialogHelper;
import com.galvidex.textfree.call.util.helpers.PreferenceStore;
import com.galvidex.textfree.call.util.helpers.CallSettingsHelper;
import com.galvidex.textfree.call.voice.managers.VoiceManager;
import com.galvidex.utilities.network.AnalyticsInfo;
import com.galvidex.utilities.network.ConnectivityInfo;
import com.galvidex.utilities.connectivity.NetworkMonitor;
import com.galvidex.voice.PTAPICallBase;
import com.galvidex.voice.client.PTAPISoftphoneAsync;

import debug.BuildConfigFlags;
import debug.Assertions;

import java.util.List;

public class CallChecker implements MessageListener {
    /**
     * Routing after a lookup is posted here so that the dialogs and the CallStarter run on the
     * main thread, whichever thread delivers the result.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper());
    private FragmentActivity activity;
    private AnalyticsInfo analyticsInfo;
    private PhoneNumberUtils phoneNumberUtils;
    private PstnSettings pstnSettings;
    private CallSettingsHelper callSettingsHelper;
    private CallStarter callStarter;
    /**
     * When true, a call to a different number while another call is active shows the ongoing-call
     * dialog instead of starting.
     */
    private boolean checkOngoing;
    private CallDialogs callDialogs;
    private ConnectivityInfo connectivityInfo;
    private DialogHelper dialogHelper;
    private NetworkMonitor networkMonitor;
    private NumberBlocker numberBlocker;
    private PreferenceStore preferenceStore;
    private VoiceManager voiceManager;
    private ContactDisplayResolver contactDisplayResolver;

    /**
     * Confirmation shown before the first PSTN call. The negative button is labelled as the call
     * button and the positive button as the get-minutes action, so the branches below are reversed
     * from what the constants suggest.
     */
    public static class FirstOffNetCallDialog extends DialogHelper.AlertDialogFragment {
        @Override
        public void onClick(DialogInterface dialogInterface, int which) {
            super.onClick(dialogInterface, which);
            // -2 and -1 are DialogInterface.BUTTON_NEGATIVE and BUTTON_POSITIVE; any other value
            // does nothing beyond the base handling.
            if (which != -2) {
                if (which == -1) {
                    startActivity(new Intent(getActivity(), GetMinutes.class));
                }
            } else if (getArguments() != null) {
                Assertions.check(BuildConfigFlags.DEBUG && getArguments().containsKey("contact_address_id"), "Contact address id is missing!!!");
                // The contact comes back from the fragment arguments, so the check still works
                // after the fragment is recreated.
                if (getArguments().getSerializable("contact_address_id") instanceof ContactAddress) {
                    ContactAddress contactAddress = (ContactAddress) getArguments().getSerializable("contact_address_id");
                    Assertions.check(BuildConfigFlags.DEBUG && contactAddress != null, "Contact address should not be null");
                    // Hand the contact back to the waiting CallChecker so it can route the call
                    Message message = Message.obtain();
                    message.what = 4036;
                    message.obj = contactAddress;
                    RequestService.getInstance().sendMessage(message);
                    return;
                }
                Assertions.check(false, "CONTACT_ADDRESS is not a ContactAddress instance");
            }
        }

        @Override
        public void onDismiss(DialogInterface dialogInterface) {
            super.onDismiss(dialogInterface);
            // Posted without a contact so the waiting CallChecker stops listening however the
            // dialog was closed.
            Message message = Message.obtain();
            message.what = 4036;
            RequestService.getInstance().sendMessage(message);
        }
    }

    public interface CallStarter {
        void startCall(ContactAddress contactAddress);
    }

    public CallChecker(FragmentActivity activity, CallStarter callStarter, boolean checkOngoing, DialogHelper dialogHelper, NetworkMonitor networkMonitor, NumberBlocker numberBlocker, VoiceManager voiceManager, CallDialogs callDialogs, ConnectivityInfo connectivityInfo, AnalyticsInfo analyticsInfo, PhoneNumberUtils phoneNumberUtils, PstnSettings pstnSettings, CallSettingsHelper callSettingsHelper, ContactDisplayResolver contactDisplayResolver) {
        this.preferenceStore = AppComponent.AppComponentHolder.getPreferenceStore();
        this.activity = activity;
        this.callStarter = callStarter;
        this.checkOngoing = checkOngoing;
        this.dialogHelper = dialogHelper;
        this.networkMonitor = networkMonitor;
        this.numberBlocker = numberBlocker;
        this.voiceManager = voiceManager;
        this.callDialogs = callDialogs;
        this.connectivityInfo = connectivityInfo;
        this.analyticsInfo = analyticsInfo;
        this.phoneNumberUtils = phoneNumberUtils;
        this.pstnSettings = pstnSettings;
        this.callSettingsHelper = callSettingsHelper;
        this.contactDisplayResolver = contactDisplayResolver;
    }

    /**
     * If the lookup path is taken, the flag is already false when routeCall later runs on the
     * result, so the first-PSTN dialog cannot also appear for that call.
     */
    public void placeCall(ContactAddress contactAddress) {
        if (this.pstnSettings.isFirstOffNetCall() && !contactAddress.shouldUsePstn()) {
            this.pstnSettings.setFirstOffNetCall(false);
            // With a credit balance of 0.0 or less, the flag is still cleared but the call goes
            // straight to routeCall.
            if (AppComponent.AppComponentHolder.getUserInfo().getCreditBalance() > 0.0f) {
                // Look the number up first; the call is routed once the result arrives
                RequestService.getInstance().register(2145, this);
                new ContactLookupRequest(contactAddress.getAddressE164()).send();
                return;
            }
        }
        routeCall(contactAddress);
    }

    /**
     * The checks run in this order: blocked number, first PSTN call, no connection, no softphone,
     * no signal, carrier VoIP block, native call, then ongoing call. Only the first one that
     * matches acts, and a call starts only when none of them match.
     */
    private void routeCall(final ContactAddress contactAddress) {
        if (this.networkMonitor.isBlocked(contactAddress.getAddressE164())) {
            this.numberBlocker.showBlockedDialog(this.activity);
            return;
        }
        // The flag is cleared even when the user has no credit, in which case the call continues
        // through the checks below.
        if (this.pstnSettings.isFirstOffNetCall() && contactAddress.shouldUsePstn()) {
            this.pstnSettings.setFirstOffNetCall(false);
            if (AppComponent.AppComponentHolder.getUserInfo().getCreditBalance() > 0.0f) {
                showFirstOffNetDialog(contactAddress);
                return;
            }
        }
        PTAPISoftphoneAsync softphone = this.voiceManager.getSoftphone();
        // Read once and used twice: it picks the server-unreachable dialog over the no-signal
        // dialog, and it skips updateCallState before the call starts.
        boolean serverUnreachable = this.voiceManager.isServerUnreachable();
        if (!this.connectivityInfo.isConnected()) {
            this.dialogHelper.showTaggedDialog(this.activity, "no_connection_dialog");
        } else if (softphone == null) {
            showConnectionFailed();
            AnalyticsEvent.builder("Voip Calling").into(com.galvidex.textfree.call.analytics.AnalyticsTargets.DEFAULT).param("voice_not_ready_client_null", "voice_not_ready_client_null").log();
        } else if (!this.voiceManager.hasSignal()) {
            if (serverUnreachable) {
                showServerUnreachable();
            } else {
                this.callDialogs.showNoSignalDialog(this.activity, contactAddress.getAddressE164(), contactAddress.getDisplayNameOrAddress(this.contactDisplayResolver));
            }
            AnalyticsEvent.builder("Voip Calling").into(com.galvidex.textfree.call.analytics.AnalyticsTargets.DEFAULT).param("no_signal", "no_signal").log();
        } else if (softphone.isCarrierBlockingVoIP()) {
            showVoipBlocked();
            AnalyticsEvent.builder("VOIP Blocked").into(com.galvidex.textfree.call.analytics.AnalyticsTargets.DEFAULT).param("VOIP Blocked", this.analyticsInfo.getConnectionDescription(true)).log();
        } else if (softphone.isNativeCallInProgress()) {
            showNativeCallInProgress();
        } else if (this.checkOngoing && this.voiceManager.hasActiveCall() && !isSameNumberCall(contactAddress.getAddressE164())) {
            this.dialogHelper.showOngoingCallDialog(this.activity);
        } else {
            if (!serverUnreachable) {
                PhoneNumberUtils phoneNumberUtils = this.phoneNumberUtils;
                phoneNumberUtils.updateCallState(this.voiceManager.getCallState());
            }
            this.callStarter.startCall(contactAddress);
        }
    }

    /**
     * Returns true when there is no active call object, so a true hasActiveCall paired with a null
     * active call does not block the new call.
     */
    private boolean isSameNumberCall(String address) {
        PTAPICallBase activeCall = this.voiceManager.getActiveCall();
        if (activeCall != null) {
            return this.callSettingsHelper.isSameNumber(address, activeCall.getPhoneAddress().getNumber());
        }
        return true;
    }

    private void showNativeCallInProgress() {
        this.dialogHelper.showDialog(this.activity.getSupportFragmentManager(), this.dialogHelper.createMessageDialog(this.activity.getString(R.string.error_native_call_in_progress), null), "native_call_in_progress");
    }

    private void showVoipBlocked() {
        String link = this.preferenceStore.getSupportLink();
        // The support link fills two placeholders in the string, and Html.fromHtml then renders
        // the string's markup in the dialog.
        String string = this.activity.getString(R.string.error_voip_blocked, link, link);
        DialogHelper dialogHelper = this.dialogHelper;
        FragmentManager supportFragmentManager = this.activity.getSupportFragmentManager();
        this.dialogHelper.showDialog(supportFragmentManager, dialogHelper.createMessageDialog(Html.fromHtml(string), null), "voip_blocked_dialog");
    }

    private void showConnectionFailed() {
        this.dialogHelper.showDialog(this.activity.getSupportFragmentManager(), this.dialogHelper.createActionDialog(this.activity.getString(R.string.call_couldnt_coonect_explanation), this.activity.getString(R.string.call_couldnt_connect), -1, this.activity.getString(R.string.call_couldnt_connect_action), this.activity.getString(R.string.button_close)), "voice_not_ready_dialog");
    }

    private void showServerUnreachable() {
        // This is reached only after the connectivity check passed, so the flag passed to the
        // alert is normally true here.
        this.dialogHelper.showDialog(this.activity.getSupportFragmentManager(), DialogHelper.NetworkErrorAlert.newInstance(this.connectivityInfo.isConnected()), "server_unreachable_dialog");
    }

    private void showFirstOffNetDialog(ContactAddress contactAddress) {
        // Unregistered in onRequestCompleted when the dialog posts back its result.
        RequestService.getInstance().register(4036, this);
        // Shown without a tag, unlike the other dialogs in this class.
        this.dialogHelper.showDialog(this.activity.getSupportFragmentManager(), createFirstOffNetDialog(this.activity.getString(R.string.first_time_offnet_call, this.activity.getString(R.string.brand_name)), this.activity.getString(R.string.menu_item_get_minutes), this.activity.getString(R.string.call_button_text), contactAddress), null);
    }

    @Override
    public void onRequestCompleted(RequestResult requestResult, Message message) {
        // Only 2145 (contact lookup) and 4036 (first-PSTN dialog result) are handled; every other
        // what is ignored.
        int what = message.what;
        if (what != 2145) {
            if (what != 4036) {
                return;
            }
            // Unregisters on the first 4036, so a later message from onDismiss finds no listener.
            // A message without a ContactAddress, such as the dismiss signal, ends the flow
            // without a call.
            RequestService.getInstance().unregister(4036, this);
            if (!(message.obj instanceof ContactAddress)) {
                return;
            }
            routeCall((ContactAddress) message.obj);
            return;
        }
        // If the lookup reports an error or returns anything but exactly one result, the method
        // returns and no call is routed.
        RequestService.getInstance().unregister(2145, this);
        if (!MessageHelper.isError(message)) {
            List<ContactLookupRequest.ContactLookupResult> results = ((ContactLookupRequest.ContactLookupResponse) message.obj).getResults();
            if (results == null || results.size() != 1) {
                return;
            }
            ContactLookupRequest.ContactLookupResult contactLookupResult = results.get(0);
            String number = this.callSettingsHelper.normalize(contactLookupResult.getPhoneNumber());
            String name = contactLookupResult.getDisplayName();
            // The normalized number stands in for the name when the lookup gives no display name;
            // for example, an empty name with number N gives a contact named N.
            final ContactAddress contactAddress = new ContactAddress(number, TextUtils.isEmpty(name) ? number : name, contactLookupResult.getLabel(), contactLookupResult.getPictureUrl());
            Assertions.check(BuildConfigFlags.DEBUG && contactAddress != null, "Contact address should not be null");
            this.mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    CallChecker.this.routeCall(contactAddress);
                }
            });
        }
    }

    /**
     * Builds the arguments with the keys the base AlertDialogFragment reads: no title, icon -1,
     * the two button labels, and the contact stored as a Serializable for the click handler.
     */
    private FirstOffNetCallDialog createFirstOffNetDialog(CharSequence message, CharSequence positiveButtonText, CharSequence negativeButtonText, ContactAddress contactAddress) {
        Bundle bundle = new Bundle();
        bundle.putCharSequence("message", message);
        bundle.putCharSequence("title", null);
        bundle.putInt("iconId", -1);
        bundle.putCharSequence("positiveButtonText", positiveButtonText);
        bundle.putCharSequence("negativeButtonText", negativeButtonText);
        bundle.putSerializable("contact_address_id", contactAddress);
        FirstOffNetCallDialog firstOffNetCallDialog = new FirstOffNetCallDialog();
        firstOffNetCallDialog.setArguments(bundle);
        return firstOffNetCallDialog;
    }
}
