/*
 * Shows the incoming call screen and turns answer and decline taps into voice manager calls, with
 * answering gated on microphone permission. Contact details come either from a serialized argument
 * or from the view model's get-or-insert lookup, and the profile is refreshed after either. Answer
 * taps are debounced and blocked during a native call; without the microphone grant they go
 * through a tagged dialog whose buttons land in onDialogButtonClick, and from there to a
 * permission request whose static callbacks accept the call or hang up. A call-state message
 * registered in registerListeners closes the screen once the call terminates.
 */
package com.galvidex.textfree.call.fragments.calls;

import android.Manifest;
import android.content.ContentUris;
import android.content.DialogInterface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.provider.ContactsContract;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatButton;
import androidx.fragment.app.DialogFragment;

import kotlin.Unit;

import com.galvidex.base.ui.dialog.DialogHelper;
import com.galvidex.base.ui.dialog.DialogListener;
import com.galvidex.permissions.PermissionCallback;
import com.galvidex.permissions.PermissionChecker;
import com.galvidex.permissions.PermissionRequestBuilder;
import com.galvidex.textfree.R;
import com.galvidex.textfree.call.beans.ContactAddress;
import com.galvidex.textfree.call.db.textfree.TextfreeGateway;
import com.galvidex.textfree.call.fragments.base.AbstractCallFragment;
import com.galvidex.textfree.call.ui.FontStyle;
import com.galvidex.textfree.call.ui.callscreen.UserCallDetailsView;
import com.galvidex.textfree.call.util.helpers.PhoneNumberHelper;
import com.galvidex.textfree.call.voice.managers.VoiceManager;
import com.galvidex.utilities.navigation.NativeSettingsNavigator;
import com.galvidex.voice.PTAPICallBase;

import debug.Assertions;
import debug.BuildConfigFlags;

import java.util.List;

import javax.inject.Inject;

/**
 * Implements DialogListener so the permission dialogs shown from answerCall report their button
 * clicks back here, told apart by tag.
 */
public class IncomingCallFragment extends AbstractCallFragment implements DialogListener {

    private AppCompatButton answerButton;
    private AppCompatButton declineButton;
    /**
     * Wall-clock time in milliseconds of the last accepted answer tap. It starts at 0, so the
     * first tap passes the one-second check.
     */
    private long lastAnswerAttemptTime;

    /**
     * Filled by IncomingCallFragment__MemberInjector after the base-class fields.
     */
    @Inject
    TextfreeGateway textfreeGateway;
    @Inject
    VoiceManager voiceManager;
    @Inject
    DialogHelper dialogHelper;
    @Inject
    PermissionChecker permissionChecker;
    @Inject
    NativeSettingsNavigator nativeSettingsNavigator;
    @Inject
    PhoneNumberHelper phoneNumberHelper;

    @Override
    protected void handleContactSetup() {

        // The fragment needs arguments; if getArguments() returns null, the containsKey call below
        // throws.
        Bundle arguments = getArguments();

        // A serialized ContactAddress under contact_address is used directly and shown at once.
        // Otherwise the raw address and name strings go to the view model, which reports back
        // later through onContactAddressResolved.
        if (arguments.containsKey("contact_address")) {
            contactAddress = (ContactAddress) getArguments().getSerializable("contact_address");
            updateContactProfileInformation();
        }
        else {
            abstractCallViewModel.onGetOrInsert(arguments.getString("contact_address_address"), arguments.getString("contact_address_name"), this::onContactAddressResolved);
        }
    }

    /**
     * Callback for the view model's get-or-insert lookup: it stores the resolved contact and
     * refreshes the profile. It returns null where the Kotlin function type expects Unit.
     */
    private Unit onContactAddressResolved(ContactAddress contactAddress) {

        this.contactAddress = contactAddress;

        Assertions.check(BuildConfigFlags.enabled && contactAddress != null, "Contact address should not be null");

        updateContactProfileInformation();

        return null;
    }

    @Override
    public boolean handleMessage(Message msg) {
        // Only message code 2038 is examined here; it is the code this fragment registers for in
        // registerListeners.
        switch (msg.what) {
            case 2038: {
                final PTAPICallBase ptapiCall = (PTAPICallBase) msg.obj;
                // A call in the TERMINATED state closes the screen through the activity callback
                // and consumes the message. Any other state, and any other message, falls through
                // to the base handler.
                switch (ptapiCall.getNotifiedCallState()) {
                    case TERMINATED:
                        callsFragmentActivityCommunication.onCallTerminated();
                        return true;
                }
                break;
            }
            default:
                break;
        }

        return super.handleMessage(msg);
    }

    @Override
    protected void initViews(View view) {
        // setupListeners dereferences these buttons, so this method must run before it.
        answerButton = view.findViewById(R.id.answer);
        declineButton = view.findViewById(R.id.decline);

        userCallDetailsView = view.findViewById(R.id.user_call_details);
        userCallDetailsView.setDisplayNameFont(FontStyle.FONT_LIGHT.getFontPath());
        userCallDetailsView.setDisplayNameSize(getResources().getDimension(R.dimen.font_size_xlarge));
        userCallDetailsView.setDisplayNameColor(-1);
        userCallDetailsView.setCallStatusSize(getResources().getDimension(R.dimen.font_size_large_medium));
        userCallDetailsView.setCallStatusColor(-1);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.incoming_call_layout, container, false);
    }

    @Override
    public void onDialogButtonClick(int buttonId, DialogFragment dialogFragment) {
        // Routes by the tag given when answerCall showed the dialog; other tags are ignored.
        switch (dialogFragment.getTag()) {
            case "pre_call_permission_dialog_tag":
                // Continue on the pre-permission dialog starts the system request for the
                // permissions in the microphone group, and the static callbacks handle the
                // outcome. Not now hangs up the incoming call.
                if (DialogInterface.BUTTON_POSITIVE == buttonId) {
                    permissionRequester.requestPermissions(getLifecycleActivity(), permissionGroupProvider.getPermissionsInGroup("android.permission-group.MICROPHONE"), IncomingCallFragment::registerPermissionCallbacks);
                }
                else {
                    VoiceManager.getInstance().hangUp();
                }
                break;
            case "post_os_call_permission_dialog_tag":
                // The group is permanently denied, so the system can no longer prompt. Settings
                // opens the app's system settings page without answering the call; Not now hangs
                // up.
                if (DialogInterface.BUTTON_POSITIVE == buttonId) {
                    nativeSettingsNavigator.openAppSettings();
                }
                else {
                    VoiceManager.getInstance().hangUp();
                }
        }
    }

    @Override
    public void onCancel(DialogFragment dialogFragment) {
        //empty
    }

    @Override
    public void onDismiss(DialogFragment dialogFragment) {
        //empty
    }

    @Override
    protected void registerListeners() {
        super.registerListeners();

        requestService.registerHandler(2038, this);

    }

    @Override
    protected void setupListeners() {
        // Decline hangs up at once; answer goes through the debounce and the permission checks in
        // answerCall.
        answerButton.setOnClickListener(view -> answerCall());
        declineButton.setOnClickListener(view -> voiceManager.hangUp());
    }

    private void answerCall() {
        // Ignore repeated taps within one second
        if (System.currentTimeMillis() - lastAnswerAttemptTime > 1000) {
            lastAnswerAttemptTime = System.currentTimeMillis();

            // A native call in progress blocks answering entirely; the user sees only an error
            // dialog.
            if (voiceManager.isNativeCallInProgress()) {
                dialogHelper.createBuilder()
                        .setMessageRes(R.string.error_native_call_in_progress)
                        .setTag("cannot_answer_native_call_in_progress")
                        .show(getFragmentManager());
            }
            else {
                // If the permission is granted, the call is accepted at once. If it is permanently
                // denied, the settings dialog appears; otherwise the pre-permission dialog
                // explains the request. Both dialogs are non-cancelable, so the user must press a
                // button, which reaches onDialogButtonClick.
                if (permissionChecker.isGranted(Manifest.permission_group.MICROPHONE)) {
                    VoiceManager.getInstance().acceptIncomingCall();
                } else {
                    if (permissionChecker.isPermanentlyDenied(Manifest.permission_group.MICROPHONE)) {
                        dialogHelper.createBuilder()
                                .setMessage(getString(R.string.incoming_voip_call_post_os_permission_message, getString(R.string.app_name)))
                                .setPositiveButton(R.string.settings)
                                .setNegativeButton(R.string.button_not_now)
                                .setCancelable(false)
                                .setTag("post_os_call_permission_dialog_tag")
                                .show(getFragmentManager());
                    } else {
                        dialogHelper.createBuilder().setMessage(getString(R.string.incoming_voip_call_pre_os_permission_message, getString(R.string.app_name)))
                                .setPositiveButton(R.string.continue_capital)
                                .setNegativeButton(R.string.button_not_now)
                                .setCancelable(false)
                                .setTag("pre_call_permission_dialog_tag")
                                .show(getFragmentManager());
                    }
                }
            }
        }
    }

    /**
     * Static, and passed as a method reference that keeps no fragment state. For that reason the
     * callbacks reach the voice manager through VoiceManager.getInstance() instead of the injected
     * field.
     */
    private static Unit registerPermissionCallbacks(PermissionRequestBuilder permissionRequestBuilder) {
        permissionRequestBuilder.onGranted(IncomingCallFragment::acceptCallNow);
        // A rationale request continues the permission request at once, without extra explanation.
        permissionRequestBuilder.onRationale(IncomingCallFragment::handlePermissionResult);
        // A refusal hangs up the incoming call, whether it is temporary or permanent.
        permissionRequestBuilder.onDenied(IncomingCallFragment::onPermissionsRefused);
        permissionRequestBuilder.onPermanentlyDenied(IncomingCallFragment::onPermissionsDenied);

        return null;
    }

    private static Unit acceptCallNow() {
        VoiceManager.getInstance().acceptIncomingCall();
        return null;
    }

    private static Unit handlePermissionResult(PermissionCallback callback) {
        callback.proceed();
        return null;
    }

    private static Unit onPermissionsRefused(List<String> permissions) {
        VoiceManager.getInstance().hangUp();
        return null;
    }

    private static Unit onPermissionsDenied(List<String> permissions) {
        VoiceManager.getInstance().hangUp();
        return null;
    }

    @Override
    protected void updateCallStatus() {
        // With no active call, or a call that is not toll-free, the status shows the incoming-call
        // text with the brand name. Only a toll-free active call shows the free-call text.
        PTAPICallBase call = voiceManager.getActiveCall();
        userCallDetailsView.setCallStatus(call != null && (call.isTollFree()) ?
                getString(R.string.free_call) : getString(R.string.incoming_call, getString(R.string.brand_name)));
    }

    @Override
    protected void updateUserDetailsPicture() {
        // Enlarged mode is set before the base picture update runs.
        userCallDetailsView.setHuge(true);

        super.updateUserDetailsPicture();

        String avatarUri = contactAddress.getPictureUrl();
        boolean isPictureSet = false;

        if (contactAddress.getNativeContactId() > 0) {
            Uri nativeContactUri = ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, contactAddress.getNativeContactId());
            String path = Uri.withAppendedPath(nativeContactUri, ContactsContract.Contacts.Photo.DISPLAY_PHOTO).toString();
            if (!TextUtils.isEmpty(path)) {
                userCallDetailsView.setPicture(Uri.withAppendedPath(nativeContactUri, ContactsContract.Contacts.Photo.DISPLAY_PHOTO).toString());
                isPictureSet = true;
            }
        }

        if (!isPictureSet && !TextUtils.isEmpty(avatarUri)) {
            userCallDetailsView.setPicture(avatarUri);
        }
    }
}
