/*
 * Shows an incoming-call screen with answer and decline buttons and runs the permission steps
 * needed before answering. The fragment arguments supply the contact and address, which are turned
 * into a LoadIncomingCall intent for the view model. The fragment registers for message code 2038,
 * and a TERMINATED state in that message is reported to the host. Answering is debounced and then
 * gated first by a phone-permission request (where the SDK checker supports it) and then by a
 * microphone-permission request, and an existing native call blocks it with an alert. The denial
 * callbacks either decline the call or show a settings dialog, and any button on that dialog also
 * declines the call.
 */
package com.galvidex.textfree.call.calling.view;

import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatButton;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import app.resources.DimenRes;
import app.resources.Layouts;
import app.resources.ResourceIds;
import app.resources.StringIds;
import app.resources2.ResString;
import app.ui.ext.ContextUtilsKt;

import com.galvidex.base.ui.dialog.DialogHelper;
import com.galvidex.base.ui.dialog.DialogListener;
import com.galvidex.permissions.Constants;
import com.galvidex.permissions.usecases.RequestPermissionShowingRationaleDialog;
import com.galvidex.textfree.call.calling.viewmodel.CallIntent;
import com.galvidex.textfree.call.contacts.domain.model.ContactItem;
import com.galvidex.textfree.call.voice.managers.VoiceManager;
import com.galvidex.base.util.SdkChecker;
import com.galvidex.utilities.navigation.NativeSettingsNavigator;
import com.galvidex.voice.CallState;
import com.galvidex.voice.PTAPICallBase;
import app.calls.UserCallDetails;
import app.calls.VoipCallArgs;
import permissiongroups.PermissionGroup;

import kotlin.Unit;

import javax.inject.Inject;

public class IncomingCallFragment extends AbstractCallFragment implements DialogListener
{
	private AppCompatButton answerButton;
	private AppCompatButton declineButton;

	@Inject
	VoiceManager voiceManager;

	@Inject
	DialogHelper dialogHelper;

    @Inject
    RequestPermissionShowingRationaleDialog requestPermissionShowingRationaleDialog;

    @Inject
    SdkChecker sdkChecker;

	@Inject
	NativeSettingsNavigator nativeSettingsNavigator;

	/**
	 * Time of the last accepted answer attempt, in epoch milliseconds; starting at 0 lets the
	 * first tap through.
	 */
	private long lastAnswerClickTime = 0L;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState)
	{
		return inflater.inflate(Layouts.incoming_call_layout, container, false);
	}

	@Override
	protected void loadInitialData()
	{
		if (this.getArguments() != null)
		{
			// getSerializable yields null when no contact is stored, and that null is passed on; a
			// missing address falls back to an empty string.
			ContactItem contact = (ContactItem) this.getArguments().getSerializable("contact");
			VoipCallArgs contactDetail = new VoipCallArgs(contact, getArguments()
					.getString("contact_address_address", ""), callId());

			abstractCallViewModel.processIntent(new CallIntent.LoadIncomingCall(contactDetail));
		}
	}

	@Override
	protected void bindViews(View parent) {
		answerButton = parent.findViewById(ResourceIds.answer);
		declineButton = parent.findViewById(ResourceIds.decline);

		userCallDetailsView = parent.findViewById(ResourceIds.user_call_details);
		userCallDetailsView.setDisplayNameSize(getResources()
				.getDimension(DimenRes.font_size_xlarge));
		userCallDetailsView.setDisplayNameColor(Color.WHITE);
		userCallDetailsView.setCallStatusSize(getResources()
				.getDimension(DimenRes.font_size_large_medium));
		userCallDetailsView.setCallStatusColor(Color.WHITE);

		// When the arguments carry landing_screen 5, the call is answered as soon as the views are
		// bound, with no tap, still passing through the debounce and permission steps in
		// answerCall.
		if (getArguments() != null && getArguments().getInt("landing_screen", 0) == 5)
		{
			answerCall();
		}
	}

	/**
	 * Registers for message code 2038 with requestService; handleMessage matches the same code, so
	 * the two must change together.
	 */
	@Override
	protected void setupViews()
	{
		// listen for call state notifications
		requestService.registerCallback(2038, this);
	}

	@Override
	protected void onDetailsUpdated()
	{
		// set call status
		PTAPICallBase activeCall = voiceManager.getActiveCall();
		// A toll-free active call shows the free-call label; otherwise, including when there is no
		// active call, the status shows the incoming-call text with the brand name.
		userCallDetailsView.setCallStatus(activeCall != null && activeCall.isTollFree() ? getString(StringIds.free_call) : getString(StringIds.incoming_call, getString(StringIds.brand_name)));
	}

	@Override
	protected void updatePictureDetails(UserCallDetails details)
	{
		// The huge flag is set before delegating, so the parent's picture update runs with it
		// already applied.
		userCallDetailsView.setHuge(true);
		super.updatePictureDetails(details);
	}

	@Override
	protected void setupListeners()
	{
		answerButton.setOnClickListener(this::onAnswerClick);
		declineButton.setOnClickListener(this::onDeclineClick);
	}

	private void onAnswerClick(View view)
	{
		answerCall();
	}

	private void onDeclineClick(View view)
	{
		voiceManager.declineCall();
	}

	private void answerCall() {
		// Time threshold because of double tap
		long millis = System.currentTimeMillis();
		// A tap within 1000 ms of the last accepted one is ignored. For example, if the last
		// accepted tap was at 10000, a tap at 10800 gives 800 and is dropped, while a tap at 11200
		// gives 1200, is accepted, and moves the stamp forward.
		if ((millis - lastAnswerClickTime) > 1000) {
			lastAnswerClickTime = System.currentTimeMillis();
			FragmentActivity activity = getActivity();

			// Skip the phone permission check where the OS does not support it
			if (!sdkChecker.isPhonePermissionSupported()) {
				requestVoipCallPermission();
			}
			// Check for Permission
			else if (activity != null) {
				// The three callbacks, in order, continue to the microphone step, show the phone
				// settings dialog, or decline the call; requestWithRationale decides which of them
				// runs. If the activity is null nothing is requested, although the debounce stamp
				// has already moved.
				requestPermissionShowingRationaleDialog.requestWithRationale(
						activity,
						PermissionGroup.Phone.INSTANCE,
						ContextUtilsKt.formatText(activity,
								StringIds.answer_call_phone_permission_rationale_message,
								getString(StringIds.app_name)
						),
						this::retryAnswerCall,
						this::showCallPermissionSettingsDialog,
						this::rejectCallOnPermissionDenied
				);

			}
		}
	}

	private void requestVoipCallPermission() {
		// User cannot answer the current call if there's already a native call in progress
		if (voiceManager.isNativeCallInProgress()) {
			// After the alert is shown the method returns, so the call is neither answered nor
			// declined here.
			dialogHelper.createAlertDialog()
					.setMessageResource(StringIds.error_native_call_in_progress)
					.setTag("cannot_answer_native_call_in_progress")
					.showIn(getChildFragmentManager());
			return;
		}

		FragmentActivity activity = getActivity();
		if (activity != null) {
			// Only acceptCallAfterPermission answers the call; the other two callbacks show the
			// microphone settings dialog or decline.
			requestPermissionShowingRationaleDialog.requestWithRationale(
					activity,
					PermissionGroup.Microphone.INSTANCE,
					ContextUtilsKt.formatText(activity, StringIds.incoming_voip_call_pre_os_permission_message, getString(StringIds.app_name)),
					this::acceptCallAfterPermission,
					this::showVoipPermissionSettingsDialog,
					this::declineCallAfterPermissionDenied
			);
		}
	}

	@Override
	public boolean handleMessage(Message inputMessage)
	{
		switch (inputMessage.what)
		{
			// call state notification
			case 2038:
				// For this code the message object is cast to PTAPICallBase. Only a TERMINATED
				// notified state is consumed; any other state falls through and returns false.
				PTAPICallBase invipCall = (PTAPICallBase) inputMessage.obj;
				if (invipCall.getNotifiedCallState() == CallState.TERMINATED) {
					activityCommunication.onCallTerminated();
					return true;
				}
				break;
		}

		return false;
	}

	@Override
	public void onCancel(DialogFragment dialog)
	{

	}

	@Override
	public void onDialogButtonClick(int viewId, DialogFragment fragment)
	{
		// Both settings dialogs share this tag, so one branch handles the phone and microphone
		// cases. Any button declines the call, and the positive button first opens the app
		// settings.
		if (fragment.getTag() != null && "post_os_call_permission_dialog_tag".equals(fragment.getTag())) {
			//If the user pressed to settings button
			if (DialogInterface.BUTTON_POSITIVE == viewId) {
				nativeSettingsNavigator.openAppSettings();
			}
			//reject the call
			voiceManager.declineCall();
		}
	}

	@Override
	public void onDismiss(DialogFragment dialog)
	{

	}

	/**
	 * Phone permission granted: continue to the native-call check and the microphone request.
	 */
	private Unit retryAnswerCall() {
		requestVoipCallPermission();
		return null;
	}

	private Unit showCallPermissionSettingsDialog() {
		// The dialog is not cancelable, so it can only be closed through its buttons; its tag
		// routes the button press to onDialogButtonClick.
		dialogHelper.createAlertDialog()
				.setMessage(getString(StringIds.answer_call_phone_permission_dialog_message, getString(StringIds.app_name)))
				.setPositiveButtonText(ResString.settings)
				.setNegativeButton(Constants.button_not_now, null)
				.setCancelable(false)
				.setTag("post_os_call_permission_dialog_tag")
				.showIn(getChildFragmentManager());
		return null;
	}

	private Unit rejectCallOnPermissionDenied() {
		voiceManager.declineCall();
		return null;
	}

	private Unit acceptCallAfterPermission() {
		voiceManager.answerCall();
		return null;
	}

	private Unit showVoipPermissionSettingsDialog() {
		// Uses the same tag as the phone settings dialog, so onDialogButtonClick treats both
		// alike; the positive text here comes from Constants rather than from ResString.
		dialogHelper.createAlertDialog()
				.setMessage(getString(StringIds.incoming_voip_call_post_os_permission_message,
						getString(StringIds.app_name)))
				.setPositiveButtonText(Constants.settings)
				.setNegativeButton(Constants.button_not_now, null)
				.setCancelable(false)
				.setTag("post_os_call_permission_dialog_tag")
				.showIn(getChildFragmentManager());
		return null;
	}

	private Unit declineCallAfterPermissionDenied() {
		voiceManager.declineCall();
		return null;
	}
}
