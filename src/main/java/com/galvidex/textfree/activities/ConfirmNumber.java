/*
 * Drives the phone-number confirmation step of registration. The activity reads the shared
 * registration state from FeatureFlags and dispatches on it in validateState. Server replies reach
 * it as message codes through onSuccessMessage and onErrorMessage: 2064 and 2065 are registered on
 * the EventBus, and 1046 is a self-sent tick. Each tick re-reads the stored countdown, repaints
 * the timer box and schedules the next tick one second later. When the countdown reaches zero, the
 * registration state is re-queried. Failures open a single retry/edit dialog. The flags recreated
 * and retrying change how onNumberPosted and the tick handler behave, and ActiveCallTracker's
 * request-pending flag is set while the "checking" text shows.
 */
package com.galvidex.textfree.activities;

import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galvidex.common.app.PingerApplication;
import com.galvidex.textfree.R;
import com.galvidex.textfree.activities.base.TFRegistrationActivity;
import com.galvidex.textfree.ui.PTextView;
import com.galvidex.textfree.voice.managers.VoiceManager;

import shared.ActiveCallTracker;
import shared.AppLogger2;
import shared.AppUtils;
import shared.ErrorDialogContent;
import shared.EventBus;
import shared.FeatureFlags;
import shared.GetPhoneRegisterRequest;
import shared.NetworkMonitor;
import shared.PostPhoneRegisterRequest;

public class ConfirmNumber extends TFRegistrationActivity implements DialogInterface.OnClickListener, View.OnClickListener {

	private String registrationNumber;
	private PTextView timerText;
	private AlertDialog stateDialog;
	/**
	 * True when the activity resumes an existing attempt, either pending data at creation or a new
	 * intent. While true, onNumberPosted keeps the running countdown.
	 */
	private boolean recreated;
	/**
	 * Set after the user retries or a retryable error dialog appears. It keeps countdown ticks
	 * alive in any state and stops onNumberPosted from scheduling a second tick chain.
	 */
	private boolean retrying;
	private RelativeLayout timerBox;
	private AlertDialog callTimerDialog;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.confirm_account);
		bindViews();
		// Registering both codes routes their results into onSuccessMessage and onErrorMessage on
		// this instance.
		EventBus.getInstance().register(2064, this);
		EventBus.getInstance().register(2065, this);
		recreated = FeatureFlags.getInstance().pendingRegistrationData != null;
		validateState();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// A new intent means the attempt is already under way, so the countdown must survive the
		// next onNumberPosted.
		recreated = true;
		validateState();
	}

	@Override
	public void checkLoggedState() {

	}

	private void bindViews() {
		PTextView number = (PTextView) findViewById(R.id.tv_number);
		// During an in-progress registration the number comes from the launching intent. Otherwise
		// it comes from the stored register state.
		registrationNumber = FeatureFlags.getInstance().isRegistrationInProgress() ? getIntent().getStringExtra(
				"key_reg_number") : FeatureFlags.getInstance().getPhoneRegisterState().getNumber();
		number.setText(AppUtils.formatNumber(registrationNumber));
		timerText = (PTextView) findViewById(R.id.tv_wait_for_call_timer);
		timerBox = (RelativeLayout) findViewById(R.id.rl_timer_alertbox);
		timerBox.setOnClickListener(this);
	}

	private void validateState() {
		int state = FeatureFlags.getInstance().getPhoneRegisterState().getState();

		AppLogger2.getLogger().info(
				"ConfirmNumber: handleValidation: state=" + FeatureFlags.getInstance().getPhoneRegisterState().getStateName());

		// State 0 does nothing. State 1 resumes the posted-number flow. State 10 completes
		// verification. State 20 fails only once the countdown has run out and otherwise waits.
		// Any other value fails at once.
		switch (state) {
		case 0:
			break;
		case 1:
			onNumberPosted();
			break;
		case 10:
			AppUtils.trackEvent("Registration", "Conf Call Conf", 1);
			// When no request is pending, the "checking" text is shown first, which also marks a
			// request pending. Verification then completes 2000 ms later. When a request is
			// already pending, it completes immediately.
			if (!ActiveCallTracker.getInstance().isRequestPending()) {
				showCheckingState();
				handler.postDelayed(new Runnable() {

					@Override
					public void run() {
						onNumberVerified();
					}
				}, 2000L);
			} else {
				onNumberVerified();
			}
			break;
		case 20:
			if (FeatureFlags.getInstance().getCountdown() <= 0) {
				handleStateNotValid();
			}
			break;
		default:
			handleStateNotValid();
			break;
		}
	}

	private void handleStateNotValid() {
		AppLogger2.getLogger().info("ConfirmNumber.beforeOnStateNotValid");
		showCheckingState();
		// Posting defers the failure dialog until after the current handler message, so the
		// "checking" text is set before the dialog appears.
		handler.post(new Runnable() {

			@Override
			public void run() {
				showCallFailure(getString(R.string.error_generic));
			}
		});
	}

	private void onNumberVerified() {
		if (FeatureFlags.getInstance().isRegistrationInProgress()) {
			AppUtils.trackEvent("TF Upgrader Registers Number", "result", "success");
			VoiceManager.runScreenWakeTask(true);
			finish();
		} else {
			openAssignNumber();
		}
	}

	private void showCheckingState() {
		setTimerText(getString(R.string.timer_box_checking_state));
		timerBox.invalidate();
		// Marks a request pending; showCallFailure clears it again. validateState reads this flag
		// for state 10.
		ActiveCallTracker.getInstance().setRequestPending(true);
	}

	private void openAssignNumber() {
		Intent importContactsAndSwitchProfile = new Intent(ConfirmNumber.this, AssignNumber.class);
		importContactsAndSwitchProfile.putExtra("started_from_registration", true);
		AppUtils.launchActivity(this, importContactsAndSwitchProfile);
		finish();
	}

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
				case R.id.rl_timer_alertbox:
					// Acts only while the countdown runs. Disabling the box stops repeated taps
					// from stacking dialogs; closing the dialog re-enables it.
					if (FeatureFlags.getInstance().getCountdown() > 0 && timerBox.isEnabled()) {
					timerBox.setEnabled(false);
					String message1 = getString(R.string.error_confirmation_call_timer_pressed_part1);
					String message = "";
					String message2 = getString(R.string.error_confirmation_call_timer_pressed_part2);
					if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
						message = "<font color = \"#FFFFFF\"> " + message1 + "</font>"
								+ "<font color = \"#6164CE\"> <a href=\"" + AppUtils.getSupportLink((Context) this) + "\"> " + AppUtils
								.getSupportLink((Context) this) + "</a> </font>&nbsp" + message2;
					} else {
						message = message1 + "<font color = \"#6164CE\"> <a href=\"" + AppUtils.getSupportLink((Context) this) + "\"> " + AppUtils
								.getSupportLink((Context) this) + "</a> </font>&nbsp" + message2;
					}
					TextView myMsg = new TextView(this);
					myMsg.setPadding(20, 10, 15, 20);
					myMsg.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
					myMsg.setText(Html.fromHtml(message));
					// The link movement method makes the anchor in the HTML clickable inside the
					// dialog.
					myMsg.setMovementMethod(LinkMovementMethod.getInstance());
					// The OK button is handled by onClick(DialogInterface, int), which re-enables
					// the timer box for this dialog. The cancel listener below covers dismissal by
					// back.
					callTimerDialog = new AlertDialog.Builder(this).setPositiveButton(R.string.button_ok, this).create();
					callTimerDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

						@Override
						public void onCancel(DialogInterface dialog) {
							timerBox.setEnabled(true);
						}
					});
					callTimerDialog.setView(myMsg);
					callTimerDialog.show();
				}
				break;
			}
		}

		@Override
	public boolean onSuccessMessage(Message msg) {
		switch (msg.what) {
		case 2064:
			AppLogger2.getLogger().info("ConfirmNumber: PostPhoneRegister success.");
			onNumberPosted();
			break;
		case 2065:
			validateState();
			break;
		case 1046:
			// A tick only keeps the countdown running in states 1 or 20, or while retrying. In any
			// other state the tick chain ends here.
			if (FeatureFlags.getInstance().getPhoneRegisterState().getState() == 1
					|| (FeatureFlags.getInstance().getPhoneRegisterState().getState() == 20) || retrying) {
				resumeCountdown();
			}
			break;
		}
		// Every handled code still falls through to the base handler.
		return super.onSuccessMessage(msg);
	}

	private void resumeCountdown() {
		// Negative stored values are clamped to 0. For example, a countdown of 5 shows "5" and
		// schedules another tick in 1000 ms, while -3 becomes 0 and triggers a state query.
		int countdown = FeatureFlags.getInstance().getCountdown();
		if (countdown < 0) {
			countdown = 0;
		}

		if (countdown > 0) {
			showCountdown(countdown);
		} else {
			retrieveState();
		}
	}

	@Override
	public boolean onErrorMessage(Message message) {
		switch (message.what) {
		case 2064:
			AppLogger2.getLogger().info("ConfirmNumber: PostPhoneRegister error.");
			switch (message.arg1) {
			case -6: {
				// Only error arg1 -6 with arg2 1802 is handled here, by re-querying the state.
				// Every path ends in the base error handler.
				switch (message.arg2) {
				case 1802:
					retrieveState();
					break;
				default:
					return super.onErrorMessage(message);
				}
			}
				break;
			default:
				return super.onErrorMessage(message);
			}
			break;
		default:
			return super.onErrorMessage(message);
		}
		return super.onErrorMessage(message);
	}

	private void retrieveState() {
		AppLogger2.getLogger().info("ConfirmNumber: retrieveState - sending GetPhoneRegister, reCreated=" + recreated);
		// Showing the "checking" text also pauses countdown repaints and ticks, because
		// updateTimerText skips both while this text is displayed.
		setTimerText(getString(R.string.timer_box_checking_state));
		new GetPhoneRegisterRequest(true).send();
	}

	private void postPhoneRegister() {
		AppLogger2.getLogger().info("ConfirmNumber: onStateNotAvailable - sending PostPhoneRegister");
		// The tick chain starts before the request is sent, so the countdown runs while the post
		// is outstanding.
		scheduleStateCheck();
		new PostPhoneRegisterRequest(registrationNumber).send();
	}

	private void onNumberPosted() {
		AppLogger2.getLogger().info("ConfirmNumber: onStateNumberPosted; reCreated=" + recreated + ", retrying=" + retrying);
		timerBox.setVisibility(View.VISIBLE);
		// A fresh attempt clears the stored countdown. A retry skips scheduling because the retry
		// path already started a tick chain in postPhoneRegister.
		if (!recreated) {
			FeatureFlags.getInstance().clearCountdown();
			if (!retrying) {
				scheduleStateCheck();
			}
		}
	}

	private void scheduleStateCheck() {
		// Stamps the request time, then sends the first 1046 tick, which onSuccessMessage turns
		// into resumeCountdown.
		ActiveCallTracker.getInstance().setLastRequestTime(System.currentTimeMillis());
		sendEmptyMessage(1046);
	}

	private void showCallFailure(String fullError) {
		showStateDialog(getString(R.string.title_confirmation_call_failure), fullError, null);
		ActiveCallTracker.getInstance().setRequestPending(false);
	}

	/**
	 * At most one state dialog exists at a time. A second call while one is showing is ignored
	 * until the dismiss listener clears the field. When myMsg is given, it replaces the plain
	 * message.
	 */
	private synchronized void showStateDialog(String title, String message, TextView myMsg) {
		AppLogger2.getLogger().info("ConfirmNumber: onStateNotValid");
		if (stateDialog == null) {
			timerBox.setVisibility(View.GONE);
			stateDialog = new AlertDialog.Builder(this).setPositiveButton(R.string.button_try_again, this).setNegativeButton(
					R.string.edit_number, this).create();
			stateDialog.setTitle(title);
			if (myMsg != null) {
				stateDialog.setView(myMsg);
			} else {
				stateDialog.setMessage(message);
			}
			stateDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
				
				@Override
				public void onCancel(DialogInterface dialog) {
					onCancelRegistration();
				}
			});
			stateDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
				
				@Override
				public void onDismiss(DialogInterface dialog) {
					stateDialog = null;
				}
			});
			
			stateDialog.show();
		}
	}

	@Override
	protected void retrieveRegistrationState() {
		// Unlike retrieveState, this sends the query without changing the timer text.
		new GetPhoneRegisterRequest(true).send();
	}

	@Override
	protected void showNetworkErrorAlert(Message message) {
		// Only the two registration codes are handled; other codes are ignored. Both reset
		// recreated so the next posted-number handling starts a fresh countdown.
		switch (message.what) {
		case 2064:
		case 2065:
			recreated = false;
			if (NetworkMonitor.getInstance().isConnected()) {
				// When the base class allows a retry, its retry mark is cleared, the countdown is
				// stopped and the error text is passed as the dialog title with the custom view as
				// body. The dialog is shown only when ErrorDialogContent supplies a view.
				if (super.shouldRetry(message.what)) {
					ErrorDialogContent dialogInfo = new ErrorDialogContent(this);
					String errorMessage = dialogInfo.getMessage();
					TextView myMsg = dialogInfo.getView();
					super.clearRetry(message.what);
					if (myMsg != null) {
						FeatureFlags.getInstance().stopCountdown();
						showStateDialog(errorMessage, null, myMsg);
					}
				} else {
					retrying = true;
					super.showErrorDialog(message.what);
				}
			} else {
				super.showNetworkErrorAlert(message);
			}
			break;
		}
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		switch (which) {
		case DialogInterface.BUTTON_POSITIVE:
			if (dialog == stateDialog) {
				retrying = true;
				recreated = false;
				timerText.setText("");
				timerBox.setVisibility(View.VISIBLE);
				// During registration the state is reset to 0 and the number is posted again.
				// Otherwise state 1 only re-queries, and any other state is reset and re-posted.
				if (FeatureFlags.getInstance().isRegistrationInProgress()) {
					FeatureFlags.getInstance().getPhoneRegisterState().setState(0);
					postPhoneRegister();
				} else {
					if (FeatureFlags.getInstance().getPhoneRegisterState().getState() == 1) {
						retrieveState();
					} else {
						FeatureFlags.getInstance().getPhoneRegisterState().setState(0);
						postPhoneRegister();
					}
				}
			}else if (dialog == callTimerDialog) {
				 timerBox.setEnabled(true);
			 }
			break;
		case DialogInterface.BUTTON_NEGATIVE:
			if (dialog == stateDialog) {
			onCancelRegistration();
			}
			break;
		}
	}

	private void onCancelRegistration() {
		// Resets the shared state to 0 before leaving, so the next visit starts from no posted
		// number.
		FeatureFlags.getInstance().getPhoneRegisterState().setState(0);
		if (FeatureFlags.getInstance().isRegistrationInProgress()) {
			openRegisterMe();
		} else {
			finish();
		}
	}

	private void openRegisterMe() {
		Intent intent = new Intent(this, RegisterMe.class);
		intent.putExtra("key_phone_number", registrationNumber);
		startActivity(intent);
		finish();
	}

	private void setTimerText(String text) {
		// The value -1 marks plain text with no countdown formatting and no next tick.
		updateTimerText(text, -1);
	}

	private void showCountdown(int seconds) {
		updateTimerText(getString(R.string.wait_for_call_timer), seconds);
	}

	private void updateTimerText(String text, int seconds) {
		if (seconds != -1) {
			// Exactly 60 seconds uses a dedicated string; other values are formatted into the
			// text. The word after the last space gets the highlight color. With no space,
			// lastIndexOf gives -1, the index becomes 0 and the whole text is colored. For
			// example, in "wait 45 s" the last word is "s", of length 1.
			text = (seconds == 60) ? getString(R.string.timer_box_one_minute) : String.format(text, seconds);
			int lastWordIndex = text.lastIndexOf(" ") + 1;
			String lastWord = text.substring(lastWordIndex);

			if (!timerText.getText().equals(getString(R.string.timer_box_checking_state))) {
				setColoredTimerText(text, lastWord.length());
				// Each repaint schedules the next tick one second later, which keeps the countdown
				// loop running.
				sendEmptyMessage(1046, 1000L);
			}
		} else {
			timerText.setText(text);
		}
	}

	private void setColoredTimerText(final String text, int subStringLength) {
		SpannableStringBuilder ssb = new SpannableStringBuilder(text);
		// The color span covers the final subStringLength characters, so for a 10-character text
		// with a 3-character last word it spans 7 to 10.
		ssb.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.pinger)), ssb.length() - subStringLength, ssb.length(),
				Spannable.SPAN_INCLUSIVE_INCLUSIVE);

		timerText.setText(ssb);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_SEARCH) {
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onBackPressed() {
		// Back sends the whole task to the background instead of finishing, so the confirmation
		// flow keeps its state.
		moveTaskToBack(true);
	}

	@Override
	protected void onDestroy() {
		// The contact cleanup runs on a background thread through AsyncTask, since it queries and
		// deletes through the content resolver.
		new StrikethroughAsync().execute();
		super.onDestroy();
	}

	private class StrikethroughAsync extends AsyncTask<Void, Void, Void> {
		@Override
		protected Void doInBackground(Void... params) {
			removeContactEntry();
			return null;
		}
	}

	private void removeContactEntry() {
		final ContentResolver contentResolver = PingerApplication.getInstance().getContentResolver();

		// Finds phone data rows whose number equals the local number. Only the first match is
		// used, and all Data rows of its raw contact are deleted.
		Cursor cursor = contentResolver.query(Phone.CONTENT_URI, new String[] { Phone.RAW_CONTACT_ID }, Phone.DATA1 + "=?",
				new String[] { String.valueOf(AppUtils.getLocalNumber()) }, null);

		try {
			if (cursor.moveToNext()) {
				contentResolver.delete(ContactsContract.Data.CONTENT_URI, ContactsContract.Data.RAW_CONTACT_ID + "=" + cursor.getInt(0),
						null);
			}
		} finally {
			// Closing in finally releases the cursor even when the delete throws.
			cursor.close();
		}
	}
}
