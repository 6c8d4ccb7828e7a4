/*
 * Abstract base for activities that place calls, turning a call's termination disposition into a
 * user-facing dialog. Other handled cases pick a string and show an error dialog; a restricted
 * non-North-American number in the NON_SYM region instead shows an invite dialog whose positive
 * button opens Conversation to text that number. Dismissals of either dialog are routed to
 * overridable hooks.
 */
package com.galvidex.textfree.activities.base;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;

import com.galvidex.textfree.R;
import com.galvidex.textfree.activities.Conversation;
import com.galvidex.voice.system.CallDisposition;

import core.AppActions;
import core.AppLogger;
import core.PhoneRegionProvider;

public abstract class TFVoiceActivity extends TFActivity implements
		DialogInterface.OnClickListener,
		DialogInterface.OnDismissListener {

	private String pendingAddress;
	protected AlertDialog errorDialog;
	protected AlertDialog inviteDialog;
	
	/**
	 * adVoiceWarning comes from TFActivity; the result is true if any of the three dialogs is
	 * showing.
	 */
	protected boolean isDialogShowing() {
		return (adVoiceWarning != null && adVoiceWarning.isShowing() ||
				errorDialog != null && errorDialog.isShowing() ||
				inviteDialog != null && inviteDialog.isShowing());
	}	

	public void onCallTerminated(String address, CallDisposition disposition) {
		AppLogger.getInstance().info(
				"Call terminated by disposition: " + disposition + ", number = "
						+ address);

		// A value of -1 means no dialog: unlisted dispositions and unmatched regions leave it
		// unchanged.
		int resId = -1;
		switch (disposition) {
		case TERMINATED_BY_NO_ROUTE_FOUND:
			switch (PhoneRegionProvider.getInstance().getRegion()) {
			case SYM:
				resId = R.string.error_calling_invalid_number_SYM;
				break;
			case NON_SYM:
				resId = R.string.error_not_ten_digit_US_number;
				break;
			}
			break;
		case TERMINATED_BY_RESTRICTED_NUMBER:
			switch (PhoneRegionProvider.getInstance().getRegion()) {
			case SYM:
				resId = R.string.error_calling_unsupported_number;
				break;
			case NON_SYM:
				if (AppActions.isNorthAmerican(AppActions
						.normalizeNumber(address))) {
					resId = R.string.error_calling_unsupported_number;
				} else {
					// This branch returns early, skipping the error dialog; pendingAddress keeps
					// the number for the invite button.
					inviteDialog = AppActions.createAlertDialog(this,
							(R.string.error_calling_outside_US_Canada),
							-1);
					inviteDialog.setButton(AlertDialog.BUTTON_POSITIVE,
							getString(R.string.button_invite), this);
					inviteDialog.setButton(AlertDialog.BUTTON_NEGATIVE,
							getString(R.string.button_cancel), this);
					inviteDialog.setOnDismissListener(this);
					inviteDialog.show();
					pendingAddress = address;
					return;
				}
				break;
			}
			break;
		case TERMINATED_BY_TOO_EXPENSIVE:
			resId = R.string.message_number_not_supported;
			// Example: 18085551234 loses its leading 1, leaving 8085551234, which starts with 808
			// and gets the Hawaii/Alaska message; addresses without a leading 1 keep the generic
			// message.
			if (address.startsWith("1")) {
				String n = address.substring("1".length());
				if (n.startsWith("808") || n.startsWith("907")) {
					resId = R.string.error_call_to_Hawaii_Alaska_not_supported;
				}
			}
			break;
		case TERMINATED_BY_NO_EMERGENCY_CALLS:
			resId = R.string.message_no_emergency_calls_dialing;
			break;
		}

		if (resId != -1) {
			errorDialog = AppActions.showAlertDialog(this, resId);
			errorDialog.setOnDismissListener(this);
		}
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		// Matched by reference against the current fields, so a dialog no longer held by either
		// field triggers neither hook.
		if (dialog == errorDialog) {
			onErrorDialogDismissed();
		} else if (dialog == inviteDialog) {
			onInviteDialogDismissed();
		}
	}

	protected void onInviteDialogDismissed() {
		
	}
	
	protected void onErrorDialogDismissed() {

	}

	@Override
	public void onClick(final DialogInterface dialog, int which) {
		switch (which) {
		case AlertDialog.BUTTON_POSITIVE:
			// Only the invite dialog acts on this button; it is dismissed first, which also fires
			// onInviteDialogDismissed, then Conversation opens with the saved address.
			if (dialog == inviteDialog) {
				dialog.dismiss();
				final Intent i = new Intent(this, Conversation.class);
				i.putExtra("sending_invite_text", true);
				i.putExtra("address", pendingAddress);
				i.putExtra("flurry_event_call_invite", true);
				i.putExtra("from_call", true);
				AppActions.launchActivity(this, i);
			}
			break;
		case AlertDialog.BUTTON_NEGATIVE:
			break;
		}
	}


}
