/*
 * Runs one call screen that swaps a single activity between three layouts: dial pad, incoming call
 * and active call. handleIntent picks the layout from the "key_source" extra. Typed or pasted
 * digits go through submitInput to ContactMatcherThread. That thread formats them, looks for a
 * matching contact and posts an UPDATE message, which onSuccessMessage turns into a
 * refreshNumberDisplay call. Call-state messages reach showCallState, which sets up the
 * established call once, ticks the duration and schedules the close after termination.
 * HapticThread vibrates and sends DTMF for pressed keys. Both worker threads loop until
 * isFinishing(), and finish() wakes them so they can exit.
 */
package com.galvidex.textfree.voice.activities;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Message;
import android.os.Vibrator;
import android.provider.Settings;
import android.text.ClipboardManager;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.StyleSpan;
import android.util.TypedValue;
import android.view.ContextMenu;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galvidex.textfree.R;
import com.galvidex.textfree.activities.CallStatisticsActivity;
import com.galvidex.textfree.activities.Conversation;
import com.galvidex.textfree.activities.base.TFVoiceActivity;
import com.galvidex.textfree.app.TFApplication;
import com.galvidex.textfree.store.TFSettings;
import com.galvidex.textfree.ui.PKeypad;
import com.galvidex.textfree.voice.managers.VoiceManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.logging.Level;

import common.AnalyticsTracker;
import common.AppActions;
import common.AppLogger;
import debug.Assertions;
import common.BrandProvider;
import common.BuildFlags;
import common.CallDirection;
import common.CallEndedHandler;
import common.CallFeedback;
import common.CallInitiationException;
import common.CallState;
import common.Checks;
import common.ContactEntry;
import common.ContactIndex;
import common.ContactRepository;
import common.ContactSearch;
import common.ContactStatusRequest;
import common.CrashReporter;
import common.DialFormatterProvider;
import common.DialNumberFormatter;
import common.DialogFactory;
import common.DialogKeyListener;
import common.DtmfKey;
import common.EventBus;
import common.PhoneNumberFormatter;
import common.PhoneRegionProvider;
import common.PointsManager;
import debug.Preconditions;
import common.PurchaseTracker;
import common.SettingsManager;
import common.TypefaceManager;
import com.galvidex.common.beans.UserProfile;
import common.UserProfiles;
import common.ViewStyler;
import common.VoiceAlert;
import common.VoiceCall;
import common.VoiceCallback;
import common.VoiceException;
import common.VoiceStatus;

/**
 * Voip calling screen: dial pad, incoming call and active call.
 */
public class PPCall extends TFVoiceActivity implements View.OnClickListener, View.OnLongClickListener,
		PKeypad.KeyListener, PKeypad.KeyTouchListener, VoiceCallback
{
	/**
	 * Tracks which layout is inflated, so each show*Screen method can return early instead of
	 * inflating its layout again.
	 */
	enum ScreenState
	{
		ACTIVE_CALL,
		DIAL_PAD,
		INCOMING_CALL
	}

	/**
	 * Delay handed to sendEmptyMessage each time the 7001 duration message reschedules itself
	 * while the call is established.
	 */
	public static int durationUpdateDelay = 500;

	/** Delay after call ends */
	public static int hangupDelay = 500;

	/**
	 * Written by ContactMatcherThread, which sets it to null at the start of every pass and then
	 * to any match it finds, and by the UI thread. Readers that use it more than once copy it into
	 * a local first.
	 */
	protected ContactEntry matchedContact;

	/**
	 * The call this screen shows. It stays null on the dial pad until placeCallDirect gets a call
	 * back, and onErrorDialogDismissed sets it to null again when returning to the pad.
	 */
	private VoiceCall currentCall;

	/**
	 * Created once by the first handleIntent call and reused by every later intent.
	 */
	private ContactMatcherThread contactMatcherThread;

	// active call screen
	private Button endCallButton;

	private Button muteButton;

	private Button speakerButton;

	private TextView statusView;

	/**
	 * Picked in handleIntent for the selected country code. The matcher thread resets it and feeds
	 * it one character at a time.
	 */
	private DialNumberFormatter dialNumberFormatter;

	/**
	 * Created lazily for key_source 5 when voice is not ready, then reused by later intents.
	 */
	private ProgressDialog progressDialog;

	/**
	 * Set while key_source 5 waits for voice to become ready. Message 2039 clears it; message 7004
	 * only acts on it when it is still set.
	 */
	private boolean waitingForCall;

	private TextView phoneNumberView;

	private TextView contactNameView;

	private ImageView contactPictureView;

	private TextView phoneTypeView;

	private LinearLayout muteSpeakerLayout;

	private RelativeLayout recipientCallHolder;

	// dialpad
	private Button balanceButton;

	private Button addContactButton;

	private PKeypad dialPad;

	private Button textButton;

	private Button callButton;

	private ImageButton deleteButton;

	private ImageView freeCallIcon;

	/**
	 * When true, onResume and finish return at once.
	 */
	private boolean destroyed;

	/** The next key press replaces the shown number instead of appending to it */
	private boolean replaceDialedText;

	/**
	 * Set only by key_source 4. It decides whether onStop and onStart keep a draft, and whether
	 * errors return to the pad or close the screen.
	 */
	private boolean dialpadMode;

	/**
	 * Makes the ESTABLISHED branch of showCallState run its setup once per call. TERMINATED resets
	 * it for the next call.
	 */
	private boolean callEstablishedHandled;

	private ScreenState screenState;

	/**
	 * Set to true whenever a phone_dialer layout is inflated. It gates updates to views that exist
	 * only in that layout, such as statusView and balanceButton.
	 */
	private boolean dialerShown;

	private HapticThread hapticThread;

	/**
	 * Refreshed from system settings in each onResume and read by HapticThread.
	 */
	private boolean dtmfToneEnabled;

	private boolean hapticFeedbackEnabled;

	/**
	 * Decided at random when a call becomes established. While true, CallEndedHandler is skipped,
	 * isValidForFSA returns false, and finish asks the conversation screen to show feedback.
	 */
	private boolean feedbackEligible;

	/**
	 * Stored only when feedbackEligible is true, and passed on to the conversation screen by
	 * finish.
	 */
	private String sipCallId;

	/**
	 * Added only in showDialPadScreen. It reacts to every change of the number view, including
	 * changes made by refreshNumberDisplay itself.
	 */
	class PhoneNumberWatcher implements TextWatcher
	{
		@Override
		public void afterTextChanged(Editable s)
		{
			// Keeps only digits and the + , * # characters to decide the text size. For example,
			// "(415) 555-1234" becomes "4155551234": 10 characters, so the text is 24sp, while 12
			// or more characters would drop it to 22sp.
			String stringS = "";
			for (int i = 0; i < s.toString().length(); i++)
			{
				if (Character.isDigit(s.toString().charAt(i)) || s.toString().charAt(i) == '+'
						|| s.toString().charAt(i) == ','
						|| s.toString().charAt(i) == '*'
						|| s.toString().charAt(i) == '#')
				{
					stringS += s.toString().charAt(i);
				}
			}
			// Past 20 dialable characters the view is ellipsized at the start, so the most
			// recently typed digits stay visible.
			if (stringS.length() > 20)
			{
				phoneNumberView.setEllipsize(TextUtils.TruncateAt.START);
			}
			phoneTypeView.setVisibility(View.GONE);
			if (stringS.length() > 11)
			{
				phoneNumberView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22);
			}
			else
			{
				phoneNumberView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 24);
			}

			String text = s.toString();
			// The matcher thread may change the field, so it is read once here.
			ContactEntry matchedContact = PPCall.this.matchedContact;

			// The text is resubmitted only when it differs from the matcher's last formatted
			// result and from the matched contact's name. Without this check, refreshNumberDisplay
			// writing those values into the view would feed them back to the matcher as new input.
			if (!text.equals(contactMatcherThread.getResultText())
					&& (matchedContact == null || !text.equals(matchedContact.getDetails().getDisplayName())))
			{
				contactMatcherThread.submitInput(s.toString());
			}
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after)
		{
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count)
		{
		}
	}

	/**
	 * Asks ContactIndex first and falls back to ContactRepository.findByNumber only when the index
	 * lookup returns no result.
	 */
	private ContactEntry findContactByNumber(String phoneNumber)
	{
		ContactEntry entry;
		ContactSearch.Result result = ContactIndex.getInstance().lookup(phoneNumber);
		if (result != null)
		{
			entry = result.getContact();
		}
		else
		{
			entry = ContactRepository.getInstance().findByNumber(phoneNumber);
		}
		return entry;
	}

	private void refreshNumberDisplay()
	{
		refreshNumberDisplay(false);
	}

	/**
	 * forceNumber is the prepareDisplay flag the matcher carried through the message. Dial pad
	 * input uses true, so typed digits stay digits. The active call screen submits with false, so
	 * a matched contact's name is shown instead of the number.
	 */
	private void refreshNumberDisplay(boolean forceNumber)
	{
		String contactName = "";
		// The matcher thread may change the field, so it is read once here.
		final ContactEntry matchedContact = this.matchedContact;

		if (matchedContact != null && !TextUtils.isEmpty(matchedContact.getDetails().getDisplayName()) && !forceNumber)
		{
			// A contact whose name is itself a dialable number shows the formatted digits. If that
			// result is still empty, the raw pending input is shown, and if that is empty too, the
			// name.
			if (matchedContact.getDetails().isNameDialable()
					&& AppActions.isValidDialNumber(matchedContact.getDetails().getDisplayName()))
			{
				if (TextUtils.isEmpty(contactMatcherThread.getResultText()))
				{
					Checks.check(BuildFlags.DEBUG && !TextUtils.isEmpty(contactMatcherThread.getPendingInput()),
							"raw number should not be empty");
					if (TextUtils.isEmpty(contactMatcherThread.getPendingInput()))
					{
						contactName = matchedContact.getDetails().getDisplayName();
					}
					else
					{
						contactName = contactMatcherThread.getPendingInput();
					}
				}
				else
				{
					contactName = contactMatcherThread.getResultText();
				}
			}
			else
			{
				contactName = matchedContact.getDetails().getDisplayName();
			}
			Preconditions.check(BuildFlags.DEBUG && !TextUtils.isEmpty(contactName), "dialed number can't be empty");
			phoneNumberView.setText(contactName);
			phoneNumberView.setEllipsize(TextUtils.TruncateAt.END);
		}
		else
		{
			// With no named match, or when forced, the view shows the formatted number, ellipsized
			// at the start.
			phoneNumberView.setText(contactMatcherThread.getResultText());
			phoneNumberView.setEllipsize(TextUtils.TruncateAt.START);
		}

		// handling display in dialpad mode
		if (matchedContact != null && !matchedContact.isNumberOnly() && screenState != ScreenState.ACTIVE_CALL)
		{
			addContactButton.setVisibility(View.GONE);
			phoneTypeView.setVisibility(View.VISIBLE);
			phoneTypeView.setText(matchedContact.getDetails().getDisplayName()
					+ " ("
					+ PhoneNumberFormatter.format(matchedContact.getPhoneType(), matchedContact.getLabel(), true)
					+ ") ");
		}
		else
		{
			addContactButton.setVisibility(screenState == ScreenState.DIAL_PAD && !TextUtils.isEmpty(contactMatcherThread
					.getResultText()) ? View.VISIBLE : View.GONE);
			phoneTypeView.setVisibility(View.GONE);
		}
	}

	/**
	 * Uses the caller label of the current call when there is one, otherwise the number extra. It
	 * looks up a contact only if none is matched yet, then redraws the number and sets the picture
	 * or the small default image.
	 */
	private void updateContactPicture()
	{
		String number = currentCall != null ? AppActions.getCallerLabel(currentCall)
				: getIntent().getStringExtra("ppcall_key_number");
		if (matchedContact == null)
		{
			matchedContact = findContactByNumber(number);
		}
		refreshNumberDisplay();
		if (matchedContact != null && matchedContact.getDetails().getPicture() != null)
		{
			contactPictureView.setImageBitmap(matchedContact.getDetails().getPicture());
		}
		else
		{
			contactPictureView.setImageResource(R.drawable.default_picture_small);
		}
	}

	/**
	 * A single background consumer of dial input. Each submitInput overwrites the previous
	 * unprocessed input instead of queueing it, so only the latest text is matched. Every pass
	 * ends by sending an UPDATE message back to the activity.
	 */
	class ContactMatcherThread extends Thread
	{
		/**
		 * The message code onSuccessMessage matches to redraw the number.
		 */
		private static final int UPDATE = 7003;

		/**
		 * Guards pendingInput, hasPendingInput and resultReady. finish() also notifies it so a
		 * waiting thread wakes and sees isFinishing().
		 */
		private final Object inputLock = new Object();

		/**
		 * Formatted number plus any extras after the first special character. Written by this
		 * thread and read on the UI thread without the lock.
		 */
		private String resultText = "";

		/**
		 * The last raw text submitted. The UI thread appends keys to it and trims it; this is the
		 * input, not the formatted display.
		 */
		private String pendingInput = "";

		/**
		 * Also checked while scanning candidates, so a newer submission cuts a stale search short.
		 */
		private boolean hasPendingInput;

		/**
		 * Carries the prepareDisplay flag of the latest submission into the UPDATE message. It
		 * defaults back to true after each pass.
		 */
		private boolean resultReady;

		public String getResultText()
		{
			return resultText;
		}

		public String getPendingInput()
		{
			return pendingInput;
		}

		public ContactMatcherThread()
		{
			super("dialpad contact matcher");
		}

		private void submitInput(String input)
		{
			submitInput(input, true);
		}

		/**
		 * Runs on the caller's thread. It first enables the text and call buttons when there is
		 * input or a last-contacted number, so an empty pad can still recall that number. It then
		 * stores the input, replacing any unprocessed one, and wakes the thread.
		 */
		private void submitInput(String input, boolean prepareDisplay)
		{
			if (textButton != null)
			{
				textButton.setEnabled(!TextUtils.isEmpty(input)
						|| !TextUtils.isEmpty(TFSettings.getInstance().getDialpadLastContacted()));
			}
			if (callButton != null)
			{
				callButton.setEnabled(!TextUtils.isEmpty(input)
						|| !TextUtils.isEmpty(TFSettings.getInstance().getDialpadLastContacted()));
			}

			synchronized (inputLock)
			{
				pendingInput = input;
				resultReady = prepareDisplay;
				hasPendingInput = true;
				inputLock.notify();
			}
		}

		/**
		 * Cuts the input at the earliest , * or # found after position 0. For example,
		 * "5551234,99" gives "5551234". "*67555" stays whole, because its '*' is at index 0 and is
		 * not cut. indexOf only sees the first occurrence of each character.
		 */
		private String extractDialablePart(String input)
		{
			int min = input.length();
			if (input.indexOf(",") > 0 && min > input.indexOf(","))
			{
				min = input.indexOf(",");
			}
			if (input.indexOf("*") > 0 && min > input.indexOf("*"))
			{
				min = input.indexOf("*");
			}
			if (input.indexOf("#") > 0 && min > input.indexOf("#"))
			{
				min = input.indexOf("#");
			}
			return input.substring(0, min);
		}

		@Override
		public void run()
		{
			// The wait uses if rather than while. A wake-up without new input, such as the one
			// from finish(), still runs one pass on the last input before the loop test sees
			// isFinishing().
			while (!isFinishing())
			{
				String matchInput;

				synchronized (inputLock)
				{
					if (!hasPendingInput && !isFinishing())
					{
						try
						{
							inputLock.wait();
						}
						catch (InterruptedException e)
						{
							AppLogger.getLogger().logException(Level.SEVERE, e);
						}
					}

					// The flag is cleared and the input copied under the lock. A submission that
					// arrives during the pass sets the flag again, which stops the scan and causes
					// another pass.
					hasPendingInput = false;

					matchInput = AppActions.toDialable(pendingInput);
				}

				// The shared match is cleared before searching, so UI-thread readers can see null
				// until a match is found.
				matchedContact = null;

				String result = "";

				if (!TextUtils.isEmpty(matchInput))
				{
					List<ContactEntry> candidates = ContactRepository.getInstance().getCandidates(1);
					int i = 0;
					// The scan stops at the first number match, at the end of the list, or as soon
					// as newer input is pending.
					while (matchedContact == null && i < candidates.size() && !hasPendingInput)
					{
						if (AppActions.numbersMatch(matchInput, candidates.get(i).getPhoneNumber()))
						{
							matchedContact = candidates.get(i);
							break;
						}
						i++;
					}

					// extract all parts up to a special character
					String dialablePart = extractDialablePart(matchInput);
					// Everything from the first special character on, for example ",99" for
					// "5551234,99". It is empty when there is no special character past index 0.
					String extrasOnly = matchInput.substring(dialablePart.length(), matchInput.length());

					// Input with a special character keeps its prefix unformatted: "5551234,99"
					// gives "5551234" + ",99". Otherwise each character is fed to the formatter,
					// and the return value of the last call is used as the whole formatted number.
					if (matchInput.contains("*") || matchInput.contains("#") || matchInput.contains(","))
					{
						result = dialablePart;
					}
					else
					{
						dialNumberFormatter.reset();

						result = "";
						for (int index = 0; index < dialablePart.length(); index++)
						{
							char ch = dialablePart.charAt(index);
							result = dialNumberFormatter.format(ch);
						}
					}

					resultText = result + extrasOnly;
				}
				else
				{
					resultText = "";
				}

				Message message = Message.obtain();
				message.what = UPDATE;
				// Sends the flag of the submission that was just handled, then sets it back to
				// true. A later pass with no explicit flag then forces the number display.
				message.obj = resultReady;
				synchronized (inputLock)
				{
					resultReady = true;
				}
				sendMessage(message);
			}
		}

	}

	/**
	 * handleIntent runs before the EventBus registrations. Those four event ids are later handled
	 * in onSuccessMessage.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		handleIntent(getIntent());

		EventBus.getInstance().register(2038, this, Integer.MIN_VALUE);
		EventBus.getInstance().register(2106, this, 0);
		EventBus.getInstance().register(2124, this, Integer.MIN_VALUE);
		EventBus.getInstance().register(2121, this);

	}

	/**
	 * Prefers the matched contact's number over the normalized number extra. The emergency test,
	 * however, uses the raw extra.
	 */
	private void dialFromExtras()
	{
		String numberToDial;
		if (matchedContact != null && !TextUtils.isEmpty(matchedContact.getNumber()))
		{
			numberToDial = matchedContact.getNumber();
		}
		else
		{
			numberToDial = AppActions.normalizeNumber(getIntent().getStringExtra("ppcall_key_number"));
		}

		final String callerId = getIntent().getStringExtra("ppcall_key_caller_id");
		boolean ptsnCall = getIntent().getBooleanExtra("key_use_ptsn", false);

		if (AppActions.isEmergencyNumber(getIntent().getStringExtra("ppcall_key_number")))
		{
			showEmergencyDialog(getIntent().getStringExtra("ppcall_key_number"));
		}
		else
		{
			placeCallDirect(numberToDial, callerId, ptsnCall);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		// While an incoming call is ringing, search, home and back are consumed here, so they
		// never reach super and the screen stays up.
		boolean callIncoming =
				currentCall != null && currentCall.getCurrentState() == CallState.INCOMING_RINGING;
		// don't process search, home or back keys through super() if there's an
		// incoming call.
		if ((keyCode == KeyEvent.KEYCODE_SEARCH ||
				keyCode == KeyEvent.KEYCODE_HOME ||
				keyCode == KeyEvent.KEYCODE_BACK) && callIncoming)
		{
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Called from onCreate, onNewIntent, and again after voice becomes ready (messages 2039 and
	 * 7004). That is why the formatter is fetched again each time but each worker thread is
	 * started only once.
	 */
	private void handleIntent(final Intent intent)
	{
		dialNumberFormatter = DialFormatterProvider.getInstance().getFormatter(
				TFSettings.getInstance().getSelectedCc());

		if (contactMatcherThread == null)
		{
			contactMatcherThread = new ContactMatcherThread();
			contactMatcherThread.start();
		}

		if (hapticThread == null)
		{
			hapticThread = new HapticThread();
			hapticThread.start();
		}

		// handle intent
		switch (intent.getIntExtra("key_source", -1))
		{
		case 0:
			// Source 0: with no current call, it records the attempt, shows the call screen and
			// dials from the extras. Otherwise it shows the existing call's state.
			currentCall = VoiceManager.getInstance().getCurrentCall();
			if (currentCall == null)
			{
				// not in a call -> place a call
				AnalyticsTracker.getInstance().trackEvent("Make Call (attempt or connected)",
						"from",
						"conversation");
				showActiveCallScreen();
				dialFromExtras();
			}
			else
			{
				// in a call! show active call screen and continue
				showActiveCallScreen();
				showCallState(currentCall);
			}
			break;
		case 1:

			// Source 1 looks up the ringing call by its id. Any failure in the lookup or while
			// showing the screen closes the activity.
			String callId = intent.getStringExtra("key_incoming_call_id");
			try
			{
				currentCall = VoiceManager.getInstance().getCallManager().findCall(callId);
				showIncomingCallScreen();
			}
			catch (Exception e)
			{
				finish();
			}
			break;

		case 2:
		case 3:

			// Sources 2 and 3 reopen the existing call: the incoming layout while it rings,
			// otherwise the call screen. Without a call, the activity closes.
			currentCall = VoiceManager.getInstance().getCurrentCall();
			if (currentCall != null)
			{
				if (currentCall.getState() == CallState.INCOMING_RINGING)
				{

					showIncomingCallScreen();
				}
				else
				{
					showActiveCallScreen();
					updateDialpadVisibility(currentCall.isOngoing());
					showCallState(currentCall);
				}
			}
			else
			{
				finish();
			}

			break;
		case 4:
			// Source 4 is the only path that turns on dialpadMode.
			dialpadMode = true;
			showDialPadScreen();
			break;
		case 5:

			// Source 5: an emergency number only opens the dial pad. Any other number is dialed
			// when voice is ready. Otherwise a progress dialog waits, and message 7004 retries
			// after the delay.
			String number = getIntent().getStringExtra("ppcall_key_number");
			if (AppActions.isEmergencyNumber(number))
			{
				showDialPadScreen();
			}
			else
			{
				showActiveCallScreen();
				intent.putExtra("from_native", true);
				if (VoiceManager.getInstance().isVoiceReady())
				{
					currentCall = VoiceManager.getInstance().getCurrentCall();
					if (currentCall == null)
					{
						dialFromExtras();
					}
					// Returns at once, because the earlier call already set the state to
					// ACTIVE_CALL.
					showActiveCallScreen();
				}
				else
				{
					if (progressDialog == null)
					{
						progressDialog = new ProgressDialog(this);
						progressDialog.setCancelable(false);
					}
					progressDialog.show();
					waitingForCall = true;
					// give the voice service time to get ready before dialing
					sendEmptyMessage(7004, 10000L);
				}

			}
			break;
		default:
			break;
		}
	}

	@Override
	protected void onNewIntent(Intent intent)
	{
		super.onNewIntent(intent);
		setIntent(intent);
		handleIntent(intent);
	}

	@Override
	protected void onStop()
	{
		super.onStop();

		// In dial pad mode, the raw pending input is saved as a dialable draft. onStart resubmits
		// it, so the number survives leaving the screen.
		if (dialpadMode)
		{
			String pendingInput = contactMatcherThread.getPendingInput();
			TFSettings.getInstance().setDialpadDraft(
					pendingInput == null ? "" : AppActions.toDialable(pendingInput));
		}

	}

	@Override
	protected void onStart()
	{
		ignoreMOS();
		super.onStart();

		if (dialpadMode)
		{
			contactMatcherThread.submitInput(TFSettings.getInstance().getDialpadDraft());

		}
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		// When destroyed is set, the system settings and call state are not read again.
		if (destroyed)
		{
			return;
		}
		// Both settings are reread on every resume, so changes made while the screen was hidden
		// take effect for HapticThread.
		hapticFeedbackEnabled =
				Settings.System.getInt(getContentResolver(),
						Settings.System.HAPTIC_FEEDBACK_ENABLED, 0) != 0;
		dtmfToneEnabled =
				Settings.System.getInt(getContentResolver(),
						Settings.System.DTMF_TONE_WHEN_DIALING, 0) != 0;
		AppActions.bindAccount(VoiceManager.getInstance().getActiveAccount(), this);

		// Redraws the call state and, for an established call, shows the mute and speaker controls
		// again.
		if (currentCall != null)
		{
			showCallState(currentCall);
			if (currentCall.getState() == CallState.ESTABLISHED)
			{
				updateDialpadVisibility(true);
			}
		}

	}

	@Override
	protected void onSaveInstanceState(Bundle savedInstanceState)
	{
		super.onSaveInstanceState(savedInstanceState);
		String extra = getIntent().getStringExtra("ppcall_key_number");
		String extra2 = getIntent().getStringExtra("phone_number");
		// Saves the number under bundle_key_number, preferring ppcall_key_number over phone_number
		// when both are set.
		if (!TextUtils.isEmpty(extra) || !TextUtils.isEmpty(extra2))
		{
			savedInstanceState.putString("bundle_key_number",
					TextUtils.isEmpty(extra) ? extra2 : extra);
		}
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState)
	{
		super.onRestoreInstanceState(savedInstanceState);
		// Restores the matched contact from the saved number. The picture is updated only when the
		// active call layout is showing.
		if (savedInstanceState.containsKey("bundle_key_number"))
		{
			matchedContact =
					findContactByNumber(savedInstanceState.getString("bundle_key_number"));
			if (screenState == ScreenState.ACTIVE_CALL)
			{
				updateContactPicture();

			}

		}
	}

	/**
	 * Inflates the shared phone_dialer layout set up for a call: the pad controls are hidden, mute
	 * and speaker are shown, and the header is 49dp tall. When neither number extra is present,
	 * currentCall must be non-null, because its address seeds the number.
	 */
	private void showActiveCallScreen()
	{
		if (screenState == ScreenState.ACTIVE_CALL)
		{
			return;
		}

		setContentView(R.layout.phone_dialer);

		screenState = ScreenState.ACTIVE_CALL;

		endCallButton = (Button) findViewById(R.id.button_end_call);
		muteButton = (Button) findViewById(R.id.button_mute);
		speakerButton = (Button) findViewById(R.id.button_speaker);
		muteButton.setBackgroundResource(R.drawable.btn_mute);
		speakerButton.setBackgroundResource(R.drawable.btn_speaker);
		statusView = (TextView) findViewById(R.id.tv_call_status);
		phoneTypeView = (TextView) findViewById(R.id.tv_contact_phone_type);
		muteSpeakerLayout = (LinearLayout) findViewById(R.id.ll_mute_speaker);
		recipientCallHolder = (RelativeLayout) findViewById(R.id.rl_recipient_call_holder);
		phoneNumberView = (TextView) findViewById(R.id.tv_phone_number);
		contactNameView = (TextView) findViewById(R.id.tv_contact_name);
		balanceButton = (Button) findViewById(R.id.button_minutes_or_points_left);
		endCallButton = (Button) findViewById(R.id.button_end_call);
		callButton = (Button) findViewById(R.id.button_call);
		textButton = (Button) findViewById(R.id.button_text);
		deleteButton = (ImageButton) findViewById(R.id.button_delete);
		addContactButton = (Button) findViewById(R.id.button_add_to_contacts);
		dialPad = (PKeypad) findViewById(R.id.dialpad);
		freeCallIcon = ((ImageView) findViewById(R.id.iv_free_call));
		contactPictureView = ((ImageView) findViewById(R.id.iv_contact_picture_dialer));
		dialerShown = true;
		freeCallIcon.setVisibility(View.GONE);
		dialPad.setActiveCall(true);
		// On screens with density of 2.0 or more, mute and speaker get extra left padding of 72dp
		// and 63dp.
		if (AppActions.getDensity() >= 2.0F)
		{
			muteButton.setPadding(AppActions.dp(72), 0, 0, 0);
			speakerButton.setPadding(AppActions.dp(63), 0, 0, 0);
		}

		muteButton.setTypeface(TypefaceManager.getInstance().getTypeface());
		speakerButton.setTypeface(TypefaceManager.getInstance().getTypeface());

		endCallButton.setOnClickListener(this);
		dialPad.setOnKeyListener(this);
		dialPad.setOnKeyTouchListener(this);

		endCallButton.setOnClickListener(this);
		muteButton.setOnClickListener(this);
		speakerButton.setOnClickListener(this);
		deleteButton.setOnLongClickListener(this);

		endCallButton.setVisibility(View.VISIBLE);
		callButton.setVisibility(View.GONE);
		textButton.setVisibility(View.GONE);
		deleteButton.setVisibility(View.GONE);
		balanceButton.setVisibility(View.GONE);
		addContactButton.setVisibility(View.GONE);
		registerForContextMenu(addContactButton);
		contactPictureView.setVisibility(View.VISIBLE);
		muteSpeakerLayout.setVisibility(View.VISIBLE);
		RelativeLayout.LayoutParams rp = (RelativeLayout.LayoutParams) recipientCallHolder.getLayoutParams();
		rp.height = AppActions.dp(49);
		recipientCallHolder.setLayoutParams(rp);

		registerForContextMenu(dialPad);
		// The number is seeded from the phone_number extra, then ppcall_key_number, then the call
		// address, with "+" added for incoming calls. It is submitted with prepareDisplay false,
		// so a matched contact's name is shown.
		if (getIntent().getStringExtra("phone_number") != null)
		{
			contactMatcherThread.submitInput(getIntent().getStringExtra("phone_number"), false);
		}
		else if (getIntent().getStringExtra("ppcall_key_number") != null)
		{
			contactMatcherThread.submitInput(getIntent().getStringExtra("ppcall_key_number"), false);
		}
		else if (currentCall.getDirection() == CallDirection.INCOMING)
		{
			contactMatcherThread.submitInput("+" + currentCall.getAddress().getNumber(), false);
		}
		else
		{
			contactMatcherThread.submitInput(currentCall.getAddress().getNumber(), false);
		}

		// The first key pressed during a call replaces the shown number instead of appending to
		// it, so the pad starts fresh for DTMF digits.
		replaceDialedText = true;
		phoneNumberView.clearFocus();
		updateBalance();
		updateContactPicture();
	}

	/**
	 * Inflates the same phone_dialer layout set up for dialing: call, text, delete and balance
	 * controls are shown, and the header is 77dp tall. Only this layout gets the
	 * PhoneNumberWatcher and the number's click, long-click and context menu handlers.
	 */
	private void showDialPadScreen()
	{
		if (screenState == ScreenState.DIAL_PAD)
		{
			return;
		}

		setContentView(R.layout.phone_dialer);

		screenState = ScreenState.DIAL_PAD;
		muteButton = (Button) findViewById(R.id.button_mute);
		speakerButton = (Button) findViewById(R.id.button_speaker);
		statusView = (TextView) findViewById(R.id.tv_call_status);
		phoneTypeView = (TextView) findViewById(R.id.tv_contact_phone_type);
		muteSpeakerLayout = (LinearLayout) findViewById(R.id.ll_mute_speaker);
		recipientCallHolder = (RelativeLayout) findViewById(R.id.rl_recipient_call_holder);
		phoneNumberView = (TextView) findViewById(R.id.tv_phone_number);
		contactNameView = (TextView) findViewById(R.id.tv_contact_name);
		balanceButton = (Button) findViewById(R.id.button_minutes_or_points_left);
		endCallButton = (Button) findViewById(R.id.button_end_call);
		callButton = (Button) findViewById(R.id.button_call);
		textButton = (Button) findViewById(R.id.button_text);
		deleteButton = (ImageButton) findViewById(R.id.button_delete);
		addContactButton = (Button) findViewById(R.id.button_add_to_contacts);
		dialPad = (PKeypad) findViewById(R.id.dialpad);
		freeCallIcon = ((ImageView) findViewById(R.id.iv_free_call));
		contactPictureView = ((ImageView) findViewById(R.id.iv_contact_picture_dialer));
		dialerShown = true;
		dialPad.setActiveCall(false);

		// The text button starts disabled. submitInput enables it again once there is input or a
		// last-contacted number.
		textButton.setEnabled(false);
		dialPad.setOnKeyListener(this);
		dialPad.setOnKeyTouchListener(this);
		addContactButton.setOnClickListener(this);
		registerForContextMenu(addContactButton);
		balanceButton.setOnClickListener(this);
		callButton.setOnClickListener(this);
		textButton.setOnClickListener(this);
		deleteButton.setOnClickListener(this);
		phoneNumberView.setOnClickListener(this);
		deleteButton.setOnLongClickListener(this);
		phoneNumberView.setOnLongClickListener(this);

		freeCallIcon.setVisibility(View.GONE);
		endCallButton.setVisibility(View.GONE);
		callButton.setVisibility(View.VISIBLE);
		textButton.setVisibility(View.VISIBLE);
		deleteButton.setVisibility(View.VISIBLE);
		balanceButton.setVisibility(View.VISIBLE);
		contactPictureView.setVisibility(View.GONE);
		muteSpeakerLayout.setVisibility(View.GONE);
		statusView.setVisibility(View.INVISIBLE);
		RelativeLayout.LayoutParams rp = (RelativeLayout.LayoutParams) recipientCallHolder.getLayoutParams();
		rp.height = AppActions.dp(77);
		recipientCallHolder.setLayoutParams(rp);

		registerForContextMenu(dialPad);
		registerForContextMenu(phoneNumberView);
		phoneNumberView.addTextChangedListener(new PhoneNumberWatcher());

		if (getIntent().getStringExtra("phone_number") != null)
		{
			contactMatcherThread.submitInput(getIntent().getStringExtra("phone_number"));
		}
		else if (getIntent().getStringExtra("ppcall_key_number") != null)
		{
			contactMatcherThread.submitInput(getIntent().getStringExtra("ppcall_key_number"));
		}

		replaceDialedText = false;
		phoneNumberView.clearFocus();
		// Resubmits the current raw input, even when no extra was present, so the number is
		// redrawn in dial pad form.
		contactMatcherThread.submitInput(contactMatcherThread.getPendingInput());
		updateBalance();

		// The text button label depends on the region; other regions keep the layout's text.
		switch (PhoneRegionProvider.getInstance().getRegion())
		{
		case NON_SYM:
			textButton.setText(R.string.text_button_text);
			break;
		case SYM:
			textButton.setText(R.string.text_button_text_SYM);
			break;
		default:
			break;
		}
	}

	/**
	 * NON_SYM shows whole minutes, using integer division: 119 seconds gives 1 and the singular
	 * string, 120 seconds gives 2 and the plural. SYM shows the point balance truncated to an int.
	 * The number inside the text is then enlarged by highlightSubstring.
	 */
	private void updateBalance()
	{
		Assertions.check(BuildFlags.DEBUG &&
				PhoneRegionProvider.getInstance().getRegion() != PhoneRegionProvider.Region.ROW,
				"ROW SKU not supported yet!");
		int msgVal = -1;
		int formatMsg = -1;
		switch (PhoneRegionProvider.getInstance().getRegion())
		{
		case NON_SYM:
			msgVal = VoiceManager.getInstance().getRemainingSeconds() / 60;

			formatMsg = msgVal == 1 ? R.string.minute_left_dialpad : R.string.minutes_left_dialpad;
			break;
		case SYM:
			msgVal = (int) PointsManager.getInstance().getBalance();
			formatMsg = R.string.points_left_dialpad_SYM;
			break;
		default:
			break;
		}

		Preconditions.check(BuildFlags.DEBUG && msgVal != -1, "balance value and text resource id was not set!");

		balanceButton.setTextColor(Color.WHITE);
		balanceButton
				.setText(highlightSubstring(String.format(getString(formatMsg),
						msgVal), msgVal + ""));
	}

	/**
	 * Enlarges only the first occurrence of highlightMe to 18dip. For example, "5 minutes left"
	 * with "5" gets a span over 0..1. When the text is not found, start is -1 and the original
	 * text is returned without spans.
	 */
	public static CharSequence highlightSubstring(CharSequence formattedString,
			String highlightMe)
	{
		int start = formattedString.toString().indexOf(highlightMe);
		int end = start + highlightMe.length();

		if (start > -1 && end > -1)
		{
			SpannableStringBuilder sb = new SpannableStringBuilder(
					formattedString);

			sb.setSpan(new AbsoluteSizeSpan(18, true), start, end, 0);

			return sb;
		}

		return formattedString;
	}

	/**
	 * Inflates the incoming layout, with header text that depends on the brand. currentCall must
	 * be set, because its number, with "+" added and formatted, is used to find the contact whose
	 * name and large picture are shown. Otherwise the caller label and the big default image are
	 * used.
	 */
	private void showIncomingCallScreen()
	{
		if (screenState == ScreenState.INCOMING_CALL)
		{
			return;
		}
		setContentView(R.layout.incoming_call);
		ViewStyler.apply(this);
		screenState = ScreenState.INCOMING_CALL;

		TextView headerView = (TextView) findViewById(R.id.pinger_header_text);
		switch (BrandProvider.getInstance().getBrand())
		{
			case TEXTFREE:
				headerView.setText(R.string.login_create_title_name_textfree);
				break;
			default:
				headerView.setText(R.string.login_create_title_name);
				break;
		}
		Button answerButton = (Button) findViewById(R.id.button_answer);
		Button ignoreButton = (Button) findViewById(R.id.button_ignore);

		answerButton.setOnClickListener(this);
		ignoreButton.setOnClickListener(this);
		matchedContact =
				findContactByNumber(AppActions.formatNumber("+" + currentCall.getAddress().getNumber(),
						true));
		contactNameView = (TextView) findViewById(R.id.tv_contact_name);
		contactNameView.setText(matchedContact != null
				? matchedContact.getDetails().getDisplayName()
				: AppActions.getCallerLabel(currentCall));

		contactPictureView = (ImageView) findViewById(R.id.iv_contact_picture);

		if (matchedContact != null && matchedContact.getDetails().getPicture() != null)
		{
			contactPictureView.setImageBitmap(matchedContact.getDetails().getPicture());
		}
		else
		{
			contactPictureView.setImageResource(R.drawable.default_picture_big);
		}

		replaceDialedText = false;
	}

	/**
	 * Takes the number from the matched contact, or else normalizes the displayed text. With
	 * nothing entered, it loads the last-contacted number into the pad and returns, so a second
	 * press dials it. Otherwise it stores the number as last contacted before choosing the
	 * emergency, contact-flag or regular call path.
	 */
	private void placeCallFromDialer()
	{
		String dialNumber;

		if (matchedContact != null && !TextUtils.isEmpty(matchedContact.getNumber()))
		{
			dialNumber = matchedContact.getNumber();
		}
		else
		{
			dialNumber = AppActions.normalizeNumber(AppActions.toDialable(phoneNumberView.getText().toString()));
		}

		String contactInput = contactMatcherThread.getPendingInput();

		if (TextUtils.isEmpty(dialNumber))
		{
			// nothing dialed: bring back the last contacted number
			if (!TextUtils.isEmpty(TFSettings.getInstance().getDialpadLastContacted()))
			{
				String number = TFSettings.getInstance().getDialpadLastContacted();
				contactMatcherThread.submitInput(number);
			}
			return;
		}

		TFSettings.getInstance().setDialpadLastContacted(dialNumber);

		if (AppActions.isEmergencyNumber(dialNumber))
		{
			showEmergencyDialog(contactInput);
		}
		else if (matchedContact != null && matchedContact.getDetails().isPingerContact())
		{
			AppActions.startPingerCall(dialNumber, this);
		}
		else
		{
			// The caller id is the user's own number in dialable form. usePtsn is true only for a
			// matched contact whose kind is 2 or 8.
			placeCall(dialNumber,
					AppActions.toDialable(SettingsManager.getRegistration().getUser().getPhoneNumber()),
					matchedContact != null
							&&
							(matchedContact.getContactKind() == 2 || matchedContact.getContactKind() == 8));
			AnalyticsTracker.getInstance().trackEvent("Make Call (attempt or connected)", "from",
					"dialpad");
		}

	}

	private void endCall()
	{
		// The "ending" status is shown only when the dialer views exist. The call is then taken
		// fresh from VoiceManager, hung up, and the voice connection disconnected.
		if (dialerShown)
		{
			freeCallIcon.setVisibility(View.GONE);
			statusView.setVisibility(View.VISIBLE);
			statusView.setTextColor(Color.RED);
			statusView.setText(R.string.call_ending);
		}

		try
		{
			currentCall = VoiceManager.getInstance().getCurrentCall();
			if (currentCall != null)
			{
				currentCall.hangUp();
			}

			VoiceManager.getInstance().disconnect();
		}
		catch (VoiceException e)
		{
			// A VoiceException from hangUp or disconnect is rethrown unchecked.
			throw new RuntimeException(e);
		}
	}

	private void openConversation()
	{
		// With empty text, this loads the last-contacted number instead of opening anything.
		// Otherwise it opens the conversation, stores the number in dialable form, and closes this
		// screen.
		String text = AppActions.textOf(phoneNumberView);
		if (TextUtils.isEmpty(text))
		{
			String number = TFSettings.getInstance().getDialpadLastContacted();
			contactMatcherThread.submitInput(number);
		}
		else
		{
			Intent i = new Intent(this, Conversation.class);
			i.putExtra("address", text);
			startActivity(i);
			TFSettings.getInstance().setDialpadLastContacted(AppActions.toDialable(text));
			finish();
		}
	}

	/**
	 * Trims the raw pending input, not the formatted display. For example, "555," becomes "555",
	 * and the matcher reformats it.
	 */
	private void deleteLastDigit()
	{
		if (!TextUtils.isEmpty(contactMatcherThread.getPendingInput()))
		{
			contactMatcherThread.submitInput(contactMatcherThread.getPendingInput().substring(0,
					contactMatcherThread.getPendingInput().length() - 1));
		}
	}

	@Override
	public boolean onSuccessMessage(Message msg)
	{
		// Most cases fall through to super at the end. Every branch of 2106 returns super
		// directly.
		switch (msg.what)
		{
			case 2037:
				AppActions.showVoiceAlert((VoiceAlert) msg.obj, this);
				break;
			// Voice Call
			case 2038:
				VoiceCall call = (VoiceCall) msg.obj;
				// Only updates for the instance this screen holds are shown.
				if (currentCall == call)
				{
					showCallState(currentCall);
				}
				break;
			case 2039:
				VoiceStatus status = (VoiceStatus) msg.obj;
				// Once voice reports ready while the wait dialog is up, the same intent is handled
				// again, and this time it takes the ready path and dials.
				if (null != progressDialog && progressDialog.isShowing() && status.isReady())
				{
					progressDialog.dismiss();
					waitingForCall = false;

					handleIntent(getIntent());
				}
				break;
			case 2100:
			case 2121:
				// balanceButton exists only in the dialer layout, hence the dialerShown check.
				if (dialerShown)
				{
					updateBalance();
				}
				break;
			case 2106:
				switch (PhoneRegionProvider.getInstance().getRegion())
				{
				case NON_SYM:
					statusView.setText(String.format(getString(R.string.minutes),
							VoiceManager.getInstance().getRemainingSeconds() / 60L));
					return super.onSuccessMessage(msg);
				case SYM:
					statusView.setText(String.format(getString(R.string.points_left),
							(int) PointsManager.getInstance().getBalance()));
					return super.onSuccessMessage(msg);
				case ROW:
					Assertions.check(false, "no support for row sku yet!");
					return super.onSuccessMessage(msg);
				default:
					return super.onSuccessMessage(msg);
				}

			case 2124:
				// In the isPinger branch, the third argument !contact.isPinger() is always false.
				// The other branch shows the warning with usePtsn true and clears the
				// first-off-net flag.
				final String from =
						AppActions.toDialable(SettingsManager.getRegistration().getUser().getPhoneNumber());
				ContactEntry contact = (ContactEntry) msg.obj;
				if (contact.isPinger())
				{
					if (AppActions.isEmergencyNumber(contact.getPhoneNumber()))
					{
						showEmergencyDialog(contact.getPhoneNumber());
					}
					else
					{
						placeCallDirect(contact.getPhoneNumber(), from, !contact.isPinger());
					}
				}
				else
				{
					showOffnetWarning(contact.getPhoneNumber(), from, !contact.isPinger());
					TFSettings.getInstance().setFirstOffNetCall(false);
				}
				break;
			case 7001:
				// update the call duration shown on the end call button
				if (currentCall != null && currentCall.getState() == CallState.ESTABLISHED)
				{
					// The duration is appended in 16dip normal style under the end call label. The
					// message reschedules itself only while the call stays established, so the
					// updates stop on their own.
					Spannable duration = new SpannableString(AppActions.formatDuration(this,
							currentCall.getDetails().getCallDurationSeconds(), R.string.duration_format));
					duration.setSpan(new AbsoluteSizeSpan(16, true), 0, duration.length(), 0);
					duration.setSpan(new StyleSpan(Typeface.NORMAL), 0, duration.length(), 0);
					endCallButton.setText(TextUtils.concat(getString(R.string.end_call_button_text) + "\n",
							duration), TextView.BufferType.SPANNABLE);

					sendEmptyMessage(7001, durationUpdateDelay);
				}
				break;
			case 7002:
				// Posted hangupDelay after termination. Calls that did not end with a nonzero
				// duration are sent to onErrorDialogDismissed, which returns to the pad or closes.
				if (!isFinishedCall())
				{
					onErrorDialogDismissed();
				}
				break;
			case ContactMatcherThread.UPDATE:
				if (dialerShown)
				{
					// The message carries the Boolean prepareDisplay flag, which
					// refreshNumberDisplay uses as forceNumber.
					refreshNumberDisplay((Boolean) msg.obj);

				}
				break;
			case 7004:
				// Runs after the 10-second wait. If 2039 already handled readiness, waitingForCall
				// is false and only the dialog is dismissed. If voice is still not ready,
				// dialFromExtras lets placeCallDirect report why the call can't start.
				progressDialog.dismiss();
				if (waitingForCall)
				{
					if (VoiceManager.getInstance().isVoiceReady())
					{
						handleIntent(getIntent());
					}
					else
					{
						dialFromExtras();
					}
				}
				break;
			default:
				break;
		}
		return super.onSuccessMessage(msg);
	}

	private void showCallState(VoiceCall call)
	{
		AppLogger.getLogger().log(Level.INFO, "onCallStateChanged: callState=" + call.getState().toString());

		// TRYING and RINGING show "connecting", and the screen shows over the lock screen.
		// Feedback stays off until the call is established.
		switch (call.getState())
		{
			case TRYING:
			case RINGING:
				showActiveCallScreen();
				statusView.setTextColor(Color.BLACK);
				statusView.setText(R.string.call_connecting);
				getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
				feedbackEligible = false;
				break;

			case ESTABLISHED:
				if (!callEstablishedHandled)
				{
					showActiveCallScreen();

					// Free and incoming calls show a free label and icon. Other calls show the
					// remaining whole minutes or the point balance.
					if (call.isFreeCall() || call.getDirection() == CallDirection.INCOMING)
					{
						// call is free, and therefore no charge.
						statusView.setVisibility(View.VISIBLE);
						statusView.setTextColor(Color.BLACK);
						statusView.setText(getString(R.string.free));
						freeCallIcon.setVisibility(View.VISIBLE);
					}
					else
					{
						statusView.setVisibility(View.VISIBLE);
						statusView.setTextColor(Color.BLACK);

						freeCallIcon.setVisibility(View.GONE);

						switch (PhoneRegionProvider.getInstance().getRegion())
						{
							case NON_SYM:
								statusView.setText(String.format(getString(R.string.minutes),
										VoiceManager.getInstance().getRemainingSeconds() / 60));
								break;
							case SYM:
								statusView.setText(String.format(getString(R.string.points_left),
										(int) PointsManager.getInstance().getBalance()));
								break;
							case ROW:
								Assertions.check(false, "ROW not supported yet!");
								break;
							default:
								break;
						}

					}

					// Starts the duration ticks, rolls the feedback chance and marks the app as in
					// a call, all once per call because of callEstablishedHandled.
					sendEmptyMessage(7001);

					callEstablishedHandled = true;

					feedbackEligible = rollFeedbackChance();

					if (feedbackEligible)
					{
						sipCallId = call.getSipCallId();
					}

					AppActions.setInCall(this, true);

				}
				getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
				break;
			case INCOMING_RINGING:
				getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
				feedbackEligible = false;
				break;
			case TERMINATED:
				// When feedback was chosen, CallEndedHandler is skipped; the feedback extras
				// passed by finish take its place.
				if (!feedbackEligible)
				{
					new CallEndedHandler(call.getDetails()).handle();
				}

				if (call.getDirection() == CallDirection.OUTGOING)
				{
					onCallTerminated(call.getAddress().getNumber(),
							call.getDetails().getCallDisposition());
				}
				getWindow().clearFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
				callEstablishedHandled = false;

				// "Call ended" is shown only for calls that lasted a nonzero time. Message 7002 is
				// then scheduled after hangupDelay to leave the screen.
				if (dialerShown &&
						call.getDetails().getCallDurationSeconds() != 0)
				{
					freeCallIcon.setVisibility(View.GONE);
					statusView.setVisibility(View.VISIBLE);
					statusView.setTextColor(Color.RED);

					statusView.setText(R.string.call_ended);
				}

				AppActions.setInCall(this, false);
				sendEmptyMessage(7002, hangupDelay);

				break;
			default:
				break;
		}
	}

	/**
	 * True only for a terminated call with a nonzero duration. finish uses it to open the
	 * conversation, and onErrorDialogDismissed uses it to skip returning to the pad.
	 */
	private boolean isFinishedCall()
	{
		return currentCall != null && currentCall.getState() == CallState.TERMINATED &&
				currentCall.getDetails().getCallDurationSeconds() != 0;
	}

	private void toggleMute()
	{
		// Does nothing without a call or when the call reports it can't be muted.
		if (currentCall == null || !currentCall.canMute())
		{
			return;
		}

		VoiceManager.getInstance().toggleMute();
		updateMuteButton();
	}

	private void toggleSpeaker()
	{
		VoiceManager.getInstance().toggleSpeaker();
		updateSpeakerButton();
	}

	/**
	 * The setting is a fraction turned into a truncated percent, and the roll is 1..100. For
	 * example, 0.25 gives 25, so rolls 1..25 win, a 25% chance. 0.257 also gives 25, 0 never wins,
	 * and 1.0 always does.
	 */
	private boolean rollFeedbackChance()
	{
		int feedbackPct = (int) (TFSettings.getInstance().getVoiceFeedbackProbability() * 100);
		int randomChance = new Random().nextInt(100) + 1;

		return randomChance <= feedbackPct;
	}

	@Override
	protected boolean isValidForFSA(VoiceCall call)
	{
		return super.isValidForFSA(call) &&
				!feedbackEligible;
	}

	private void updateMuteButton()
	{

		muteButton.setBackgroundResource(VoiceManager.getInstance().isMuted()
				? R.drawable.btn_mute_active
				: R.drawable.btn_mute);

	}

	private void updateSpeakerButton()
	{
		speakerButton
				.setBackgroundResource(VoiceManager.getInstance().isSpeakerOn()
						? R.drawable.btn_speaker_active
						: R.drawable.btn_speaker);
	}

	@Override
	public void onNetworkErrorAcknowledged(Message msg)
	{
		retryVoiceConnection();
	}

	@Override
	public void doOnNetworkErrorClick(Message msg)
	{
		retryVoiceConnection();
	}

	private void retryVoiceConnection()
	{
		// Only when voice is not connected is this treated like a dismissed error dialog.
		if (!VoiceManager.getInstance().isVoiceConnected())
		{
			onErrorDialogDismissed();
		}
	}

	private void placeCall(String number, String callerId, boolean usePtsn)
	{
		// The first off-net flag is used up by the first non-ptsn call. With credit above zero, a
		// status request is sent and nothing is dialed here; otherwise the call is placed at once.
		if (TFSettings.getInstance().isFirstOffNetCall() && !usePtsn)
		{
			TFSettings.getInstance().setFirstOffNetCall(false);
			if (SettingsManager.getRegistration().getCreditBalance() > 0.0F)
			{
				// the answer arrives as a contact status message
				new ContactStatusRequest(number).send();
			}
			else
			{
				placeCallDirect(number, callerId, usePtsn);
			}
		}
		else
		{
			placeCallDirect(number, callerId, usePtsn);
		}
	}

	private void placeCallDirect(String number, String callerId, boolean usePtsn)
	{
		// A first off-net ptsn call with credit shows the warning instead of dialing. The flag is
		// cleared first, so calling from the warning's negative button does not show the warning
		// again.
		if (TFSettings.getInstance().isFirstOffNetCall() && usePtsn)
		{
			TFSettings.getInstance().setFirstOffNetCall(false);
			if (SettingsManager.getRegistration().getCreditBalance() > 0.0F)
			{
				showOffnetWarning(number, callerId, usePtsn);
				return;
			}
		}

		// Records whether the caller id is the user's own number or the registered number.
		if (AppActions.numbersMatch(callerId,
				AppActions.toDialable(SettingsManager.getRegistration().getUser().getPhoneNumber())))
		{
			AnalyticsTracker.getInstance().trackEvent("Make Call (attempt or connected)", "from number",
					"Pinger Number");
		}
		else if (AppActions.numbersMatch(callerId,
				AppActions.toDialable(SettingsManager.getRegistration().getUser().getRegisteredNumber())))
		{
			AnalyticsTracker.getInstance().trackEvent("Make Call (attempt or connected)", "from number",
					"Registered Number");
		}

		// Checked in this order: offline shows an error; not connecting and unable to connect
		// shows the network alert; not connecting and ready dials; any other case shows "voice not
		// ready".
		if (!SettingsManager.getRegistration().isOnline())
		{
			errorDialog = AppActions.showErrorDialog(this, R.string.error_no_network);
			errorDialog.setOnDismissListener(this);
			AnalyticsTracker.getInstance().trackFlaggedEvent("Make Call (attempt or connected)",
					"error or connected", "NO INTERNET", true);
		}
		else if (!VoiceManager.getInstance().isConnecting() && !VoiceManager.getInstance().canConnect())
		{
			showNetworkErrorAlert(null);
		}
		else if (!VoiceManager.getInstance().isConnecting() && VoiceManager.getInstance().isVoiceReady())
		{
			if (VoiceManager.getInstance().getCallManager().isVoipBlocked())
			{
				errorDialog = AppActions.showMessageDialog(this,
						String.format(getString(R.string.error_voip_blocked), AppActions.getCarrierName()));
				errorDialog.setOnDismissListener(this);
				AppActions.trackCount("VOIP Blocked", AppActions.getNetworkType(true), 1);
			}
			else if (number != null && number.startsWith(","))
			{
				errorDialog = AppActions.showErrorDialog(this, R.string.invalid_number);
				errorDialog.setOnDismissListener(this);
			}
			else
			{
				try
				{
					VoiceCall call = VoiceManager.getInstance().placeCall(number, callerId, usePtsn);
					if (call != null)
					{
						currentCall = call;
						showCallState(currentCall);
						if (!AppActions.hasMadeFirstCall())
						{
							AppActions.trackCount("First Use", "Make Call", 1);
							UserProfile profile = UserProfiles.createUpdate();
							profile.put("first_call_initiated", Boolean.valueOf(true));
							UserProfiles.getInstance().update(profile);
						}
						AppLogger.getLogger().log(Level.INFO, "call initiated to number: " + number);
					}
				}
				catch (CallInitiationException e)
				{
					AppLogger.getLogger().log(Level.SEVERE, "call failed to initiate: " + number, e);
				}
				catch (VoiceException e)
				{
					AppLogger.getLogger().log(Level.SEVERE, "exception when rejecting incoming call: " + number, e);
				}

				// No call was obtained. Outside dial pad mode the screen closes; in dial pad mode
				// an error dialog is shown, and its dismissal returns to the pad.
				if (currentCall == null)
				{
					if (!dialpadMode)
					{
						finish();
					}
					else
					{
						errorDialog = AppActions.showErrorDialog(this, R.string.low_internet_connection_for_good_call);
						errorDialog.setOnDismissListener(this);
						AnalyticsTracker.getInstance().trackFlaggedEvent("Make Call (attempt or connected)",
								"error or connected", "NO INTERNET", true);
					}
				}
			}
		}
		else
		{
			errorDialog = AppActions.showDialog(this, getString(R.string.message_voice_not_ready),
					getString(R.string.message_voice_not_ready_title), AppActions.getDialogTheme());
			errorDialog.setOnDismissListener(this);
		}
	}

	/**
	 * Shows or hides the mute and speaker row. When visible, currentCall must be non-null, and the
	 * mute state is redrawn only for an established call.
	 */
	private void updateDialpadVisibility(boolean visible)
	{
		if (muteSpeakerLayout != null)
		{
			muteSpeakerLayout.setVisibility(visible ? View.VISIBLE : View.GONE);
		}
		if (visible)
		{
			if (currentCall.getState() == CallState.ESTABLISHED)
			{
				updateMuteButton();
			}
			updateSpeakerButton();
		}
	}

	@Override
	public void onClick(View view)
	{
		switch (view.getId())
		{
			case R.id.button_add_to_contacts:
				addContactButton.showContextMenu();
				AppActions.trackEvent("Add Contact",
						"location",
						"dialpad");
				break;
			case R.id.button_call:
				// Uses the displayed, formatted text for the emergency check. placeCallFromDialer
				// works out the actual dial number.
				String num = phoneNumberView.getText().toString();
				// Debug code that opens the call statistics
				if (num.equals("*#9999#"))
				{
					AppActions.launchActivity(this, CallStatisticsActivity.class);
					return;
				}
				if (AppActions.isEmergencyNumber(num))
				{
					showEmergencyDialog(num);
				}
				else
				{
					placeCallFromDialer();
				}
				break;
			case R.id.button_mute:
				toggleMute();
				break;

			case R.id.button_speaker:
				toggleSpeaker();
				break;
			case R.id.button_delete:
				deleteLastDigit();
				break;
			case R.id.button_minutes_or_points_left:
				// Both NON_SYM and SYM record the dial pad as the purchase source and open the
				// purchase flow.
				switch (PhoneRegionProvider.getInstance().getRegion())
				{
					case NON_SYM:
						PurchaseTracker.trackSource("dialpad");
						startGetMinutesOrPoints();
						break;
					case SYM:
						PurchaseTracker.trackSource("dialpad");
						startGetMinutesOrPoints();
						break;
					default:
						break;
				}
				break;
			case R.id.button_answer:
				// If answering fails, the error is reported, a hang-up is tried with any second
				// failure ignored, and the screen closes.
				try
				{
					currentCall.answer();
					showActiveCallScreen();
				}
				catch (Exception e)
				{
					AppLogger.getLogger().log(Level.SEVERE, "onClick button_answer " + e);
					CrashReporter.getInstance().report(e, "", "", "");
					try
					{
						currentCall.hangUp();
					}
					catch (Exception e1)
					{
					}
					finish();
				}
				break;
			case R.id.button_ignore:
				// Reject failures are reported and followed by a hang-up attempt. The screen
				// closes in every case.
				try
				{
					currentCall.reject();
				}
				catch (Exception e)
				{
					AppLogger.getLogger().log(Level.SEVERE, "onClick button_answer " + e);
					CrashReporter.getInstance().report(e, "", "", "");
					try
					{
						currentCall.hangUp();
					}
					catch (Exception e1)
					{
					}
				}

				finish();
				break;
			case R.id.button_end_call:
				endCall();
				break;
			case R.id.button_text:
				// Only the exact displayed text "911" shows the toast instead of opening a
				// conversation.
				if ("911".equals(phoneNumberView.getText().toString()))
				{
					AppActions.makeToast(this, R.string.emergency_error_911, -1)
							.show();
				}
				else
				{
					openConversation();
				}
				break;
			default:
				break;
		}
	}

	@Override
	public boolean onLongClick(View v)
	{
		switch (v.getId())
		{
			case R.id.tv_phone_number:
				v.showContextMenu();
				return true;
			// A long press on delete clears the whole number.
			case R.id.button_delete:
				contactMatcherThread.submitInput("");
				return true;
		}
		return false;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);

		if (resultCode == RESULT_OK)
		{

			switch (requestCode)
			{
				// An OK result for request 1012 clears the pad.
				case 1012:
					contactMatcherThread.submitInput("");
					break;
				default:
					break;
			}
		}
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v,
			ContextMenu.ContextMenuInfo menuInfo)
	{
		switch (v.getId())
		{
			case R.id.button_add_to_contacts:
				getMenuInflater().inflate(R.menu.add_contact_menu, menu);
				break;
			// android.text.ClipboardManager supplies hasText. Copy, cut and delete are removed for
			// an empty number, and paste is removed when the clipboard has no text.
			case R.id.tv_phone_number:
				ClipboardManager cm =
						(ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);

				menu.clearHeader();
				menu.clear();
				getMenuInflater().inflate(R.menu.context_phone_number, menu);

				if (TextUtils.isEmpty(phoneNumberView.getText()))
				{
					menu.removeItem(R.id.menu_item_number_copy);
					menu.removeItem(R.id.menu_item_number_delete);
					menu.removeItem(R.id.menu_item_number_cut);
				}

				if (!cm.hasText())
				{
					menu.removeItem(R.id.menu_item_number_paste);
				}

				break;
			default:
				super.onCreateContextMenu(menu, v, menuInfo);
		}
	}

	@Override
	public boolean onContextItemSelected(MenuItem item)
	{
		ClipboardManager cm = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);

		switch (item.getItemId())
		{
			case R.id.menu_item_add_new_contact:
				AppActions.addNewContact(AppActions.contactIntent(phoneNumberView.getText().toString()), this);
				break;
			case R.id.menu_item_add_to_existing:
				AppActions.addToExistingContact(AppActions.contactIntent(phoneNumberView.getText().toString()), this);
				break;
			case R.id.menu_item_number_copy:
				cm.setText(AppActions.textOf(phoneNumberView));
				break;
			case R.id.menu_item_number_paste:
				// Pasted text becomes raw input, so the matcher filters, formats and matches it
				// like typed keys.
				contactMatcherThread.submitInput(cm.getText().toString());
				break;
			case R.id.menu_item_number_cut:
				cm.setText(AppActions.textOf(phoneNumberView));
				contactMatcherThread.submitInput("");
				break;
			case R.id.menu_item_number_delete:
				contactMatcherThread.submitInput("");
				break;
			default:
				break;
		}
		return super.onContextItemSelected(item);
	}

	/**
	 * Key presses queue haptic and DTMF work on HapticThread; the digit itself is added in onKey.
	 */
	@Override
	public void onKeyDown(DtmfKey key, char keyChar)
	{
		queueHaptic(key);
	}

	@Override
	public void onKey(DtmfKey key, char keyChar)
	{
		// Keys are ignored while an outgoing call is ringing.
		if (currentCall != null && currentCall.getState() == CallState.RINGING)
		{
			return;
		}

		// On the call screen the first key replaces the seeded number. For example, pending
		// "+14155551234" followed by '1' becomes "1", and later keys append.
		if (replaceDialedText)
		{
			contactMatcherThread.submitInput("" + keyChar);
			replaceDialedText = false;
		}
		else
		{
			contactMatcherThread.submitInput(contactMatcherThread.getPendingInput() + keyChar);
		}
	}

	@Override
	public void onKeyUp(DtmfKey key, char keyChar)
	{
	}

	private void queueHaptic(DtmfKey key)
	{
		hapticThread.enqueue(key);
	}

	@Override
	public void finish()
	{
		if (destroyed)
		{
			return;
		}
		// A call that ended with a nonzero duration opens its conversation. When feedback was
		// chosen it also carries the feedback flag and SIP call id; otherwise CallFeedback is
		// cleared.
		if (isFinishedCall())
		{
			Intent i = new Intent(this, Conversation.class);
			i.putExtra("address", AppActions.getCallerLabel(currentCall));
			i.putExtra("from_call", true);
			if (feedbackEligible)
			{
				i.putExtra("key_show_feedback", true);
				i.putExtra("key_sip_call_id", sipCallId);
				CallFeedback.getInstance().setCall(currentCall.getDetails());
			}
			else
			{
				CallFeedback.getInstance().setCall(null);
			}

			i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(i);
		}
		// super.finish() runs first so isFinishing() is already true when both threads are woken.
		// A null enqueue only wakes HapticThread without queueing a key.
		super.finish();
		hapticThread.enqueue(null);
		synchronized (contactMatcherThread.inputLock)
		{
			contactMatcherThread.inputLock.notify();
		}
	}

	@Override
	public boolean shouldShowFullScreenAd()
	{
		// True only while the call button is visible, which happens only in the dial pad layout.
		return callButton != null && callButton.isShown();
	}

	@Override
	protected boolean clearNotifications()
	{
		return false;

	}

	/**
	 * A FIFO of pressed keys, handled one at a time on its own thread so vibration and tones stay
	 * off the UI thread.
	 */
	class HapticThread extends Thread
	{
		private final Object queueLock = new Object();

		private List<DtmfKey> queue = new ArrayList<DtmfKey>();

		public HapticThread()
		{
			super("haptic feedback");
		}

		private void enqueue(DtmfKey key)
		{
			synchronized (queueLock)
			{
				// A null key adds nothing and only wakes the thread, which finish uses to let it
				// exit.
				if (key != null)
				{
					queue.add(key);
				}
				queueLock.notify();
			}
		}

		@Override
		public void run()
		{
			while (!isFinishing())
			{
				DtmfKey key = null;
				synchronized (queueLock)
				{
					// Waits until a key is queued; a notify with an empty queue sends it back to
					// waiting unless the activity is finishing.
					while (queue.size() == 0 && !isFinishing())
					{
						try
						{
							queueLock.wait();
						}
						catch (InterruptedException e)
						{
							AppLogger.getLogger().logException(Level.SEVERE, e);
						}
					}
					if (queue.size() != 0)
					{
						key = queue.remove(0);
					}
				}
				if (key != null)
				{
					// The ringer mode is read again for every key.
					boolean silent =
							((AudioManager) getSystemService(AUDIO_SERVICE)).getRingerMode() == AudioManager.RINGER_MODE_SILENT;

					if (hapticFeedbackEnabled)
					{
						Vibrator v =
								(Vibrator) TFApplication.getAppContext().getSystemService(
										Context.VIBRATOR_SERVICE);
						// Vibrates for 80 milliseconds whenever haptic feedback is enabled in
						// system settings.
						v.vibrate(80);
					}
					VoiceCall currentCall = VoiceManager.getInstance().getCurrentCall();
					// play the tone when dtmf tones are enabled and the phone is not
					// silent, or always during an established call
					if (dtmfToneEnabled && !silent
							|| currentCall != null &&
							currentCall.getState() == CallState.ESTABLISHED)
					{
						VoiceManager.getInstance().sendDtmf(key);
					}
				}
			}
		}
	}

	/**
	 * Keeps the number, caller id and ptsn flag so the warning's buttons can act on the call that
	 * raised it.
	 */
	class OffnetWarningListener implements DialogInterface.OnCancelListener, DialogInterface.OnClickListener,
			DialogInterface.OnDismissListener
	{
		String number;

		String callerId;

		boolean usePtsn;

		OffnetWarningListener(String number, String callerId, boolean usePtsn)
		{
			this.number = number;
			this.callerId = callerId;
			this.usePtsn = usePtsn;
		}

		@Override
		public void onClick(DialogInterface dialog, int button)
		{
			switch (button)
			{
				// The positive button opens the purchase flow, and the screen closes only outside
				// dial pad mode when no purchase flow was started.
				case DialogInterface.BUTTON_POSITIVE:
					PurchaseTracker.trackSource("active call");
					startGetMinutesOrPoints();
					if (!dialpadMode && !startedPurchaseFlow)
					{
						finish();
					}
					break;
				case DialogInterface.BUTTON_NEGATIVE:
					// The first off-net flag is already cleared, so this call does not show the
					// warning again.
					placeCallDirect(number, callerId, usePtsn);
					break;
				case DialogInterface.BUTTON_NEUTRAL:
					// The neutral button opens a conversation to send an invite to the number and
					// closes this screen.
					Intent i = new Intent(PPCall.this, Conversation.class);
					i.putExtra("sending_invite_text", true);
					i.putExtra("address", number);
					i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(i);
					finish();
					break;
				default:
					break;
			}
		}

		@Override
		public void onDismiss(DialogInterface dialog)
		{
			// Dismissing or cancelling releases the stored dialog.
			adVoiceWarning = null;
		}

		@Override
		public void onCancel(DialogInterface dialog)
		{
			adVoiceWarning = null;
		}
	}

	@Override
	protected void checkFinish()
	{
		// Finishing is left to the base class only when there is no ongoing call.
		if (currentCall == null || !currentCall.isOngoing())
		{
			super.checkFinish();
		}
	}

	@Override
	protected void doOnVoiceWarningDismiss()
	{

		retryVoiceConnection();
	}

	@Override
	protected void onVoiceRetry()
	{

		retryVoiceConnection();
	}

	@Override
	protected void onErrorDialogDismissed()
	{
		// In dial pad mode without a purchase flow or a completed call, the pad is shown and the
		// call is dropped. In every other case the screen closes.
		if (dialpadMode && !startedPurchaseFlow && !isFinishedCall())
		{
			showDialPadScreen();
			currentCall = null;
		}
		else
		{
			finish();
		}
	}

	@Override
	protected void startGetMinutesOrPoints()
	{
		super.startGetMinutesOrPoints();
		// Marks that a purchase started, which stops error dismissal and the warning's positive
		// button from returning to the pad or closing the screen.
		startedPurchaseFlow = true;
	}

	@Override
	public boolean isDialPadShowing()
	{
		return screenState == ScreenState.DIAL_PAD;
	}

	public void showOffnetWarning(String number, String callerId, boolean usePtsn)
	{
		// The message and the positive button's label depend on whether the region is SYM.
		boolean symSku =
				PhoneRegionProvider.getInstance().getRegion() == PhoneRegionProvider.Region.SYM;
		String message, yesButton;
		if (symSku)
		{
			message = getString(R.string.sym_first_time_offnet_call);
			yesButton = getString(R.string.menu_item_get_points);
		}
		else
		{
			message = getString(R.string.non_sym_first_time_offnet_call);
			yesButton = getString(R.string.menu_item_get_minutes);
		}

		OffnetWarningListener listener = new OffnetWarningListener(number, callerId, usePtsn);
		adVoiceWarning = DialogFactory.create(this,
				message,
				null,
				listener,
				listener);
		adVoiceWarning.setButton(DialogInterface.BUTTON_POSITIVE, yesButton, listener);
		adVoiceWarning.setButton(DialogInterface.BUTTON_NEGATIVE,
				getString(R.string.call_button_text), listener);
		adVoiceWarning.setButton(DialogInterface.BUTTON_NEUTRAL,
				getString(R.string.button_invite),
				listener);
		adVoiceWarning.setOnCancelListener(listener);
		// The dialog's key listener is added only outside dial pad mode.
		if (!dialpadMode)
		{
			adVoiceWarning.setOnKeyListener(new DialogKeyListener(this));
		}
		adVoiceWarning.show();
		// The buttons are adjusted after show(), once the dialog has created them.
		adVoiceWarning.getButton(DialogInterface.BUTTON_POSITIVE).setMinLines(2);
		adVoiceWarning.getButton(DialogInterface.BUTTON_NEUTRAL).setMinLines(2);
		adVoiceWarning.getButton(DialogInterface.BUTTON_NEGATIVE).setMinLines(2);
	}
}
