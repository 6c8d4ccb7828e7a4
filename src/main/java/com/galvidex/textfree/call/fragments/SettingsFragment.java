/*
 * Drives the app's settings screen, which covers tones, the signature, notifications, call
 * forwarding to voicemail, auto-replies, greetings and purchases. onViewCreated gets the
 * SettingsViewModel, binds the views through setupViews and observes LiveData that shows or hides
 * the purchase and minutes rows. The screen's state lives in the shared UserProfile: tone and
 * signature edits are written to it and saved through ProfileUpdater on AsyncTasks run by
 * threadHandler. Request results registered in registerListeners come back through
 * onRequestCompleted, which refreshes the affected rows under runSafely. Switch changes reach
 * onCheckedChanged only when the user presses them, because every programmatic change goes through
 * setCompoundButtonChecked.
 */
package com.galvidex.textfree.call.fragments;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.util.Pair;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.inputmethod.EditorInfo;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.ColorRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProviders;

import debug.Assertions;
import debug.BuildConfigFlags;
import com.galvidex.analytics.AnalyticsEvent;
import com.galvidex.core.ContactDisplayResolver;
import com.galvidex.common.preferences.app.ApplicationPreferences;
import com.galvidex.common.preferences.app.persistent.PersistentCommunicationPreferences;
import com.galvidex.common.preferences.app.persistent.PersistentNotificationsPreferences;
import com.galvidex.common.logger.PingerLogger;
import com.galvidex.common.messaging.MessageHelper;
import com.galvidex.common.net.requests.RequestResult;
import com.google.android.gms.common.annotation.KeepName;
import com.galvidex.pingerrestrequest.request.secure.NetworkConfig;
import com.galvidex.textfree.R;
import com.galvidex.textfree.call.ServerConfig;
import com.galvidex.textfree.call.activities.HelpActivity;
import com.galvidex.textfree.call.activities.ManageItemsActivity;
import com.galvidex.textfree.call.activities.MyAccountActivity;
import com.galvidex.textfree.call.app.BuildManager;
import com.galvidex.textfree.call.app.TFService;
import com.galvidex.base.viewmodel.ViewModelFactory;
import com.galvidex.textfree.call.billing.BillingManager;
import com.galvidex.textfree.call.billing.product.SubscriptionProduct;
import com.galvidex.textfree.call.analytics.attributes.AnalyticsEvents;
import com.galvidex.textfree.call.analytics.events.AnalyticsActions;
import com.galvidex.textfree.call.entities.Conversation;
import com.galvidex.textfree.call.entities.OutOfOfficeGreeting;
import com.galvidex.textfree.call.entities.ToneSetting;
import com.galvidex.common.beans.UserProfile;
import com.galvidex.textfree.call.fragments.base.PingerFragment;
import com.galvidex.textfree.call.carrier.CarrierNumberProvider;
import com.galvidex.textfree.call.logic.gateway.BsmGateway;
import com.galvidex.textfree.call.net.requests.tone.ToneChangeRequest;
import com.galvidex.textfree.call.ui.AutoReplyItemView;
import com.galvidex.textfree.call.ui.CopyShareView;
import com.galvidex.textfree.call.ui.SettingsItemView;
import com.galvidex.textfree.call.ui.SettingsItemViewWithEdit;
import com.galvidex.textfree.call.ui.SettingsItemViewWithSwitch;
import com.galvidex.textfree.call.ui.SettingsItemViewWithText;
import com.galvidex.textfree.call.ui.SubscriptionProductItemView;
import com.galvidex.textfree.call.util.ProfileUpdater;
import com.galvidex.textfree.call.util.PstnRedirectManager;
import com.galvidex.textfree.call.util.dialog.DialogHelper;
import com.galvidex.textfree.call.util.device.DeviceUtils;
import com.galvidex.textfree.call.util.helpers.BsmInfoHelper;
import com.galvidex.textfree.call.util.helpers.InfobarController;
import com.galvidex.textfree.call.util.helpers.NavigationHelper;
import com.galvidex.textfree.call.util.helpers.OutOfOfficeHelper;
import com.galvidex.textfree.call.util.helpers.PermissionHelper;
import com.galvidex.textfree.call.util.helpers.RingtoneHelper;
import com.galvidex.textfree.call.util.helpers.TextConverter;
import com.galvidex.textfree.call.util.helpers.ThreadHandler;
import com.galvidex.textfree.call.util.helpers.VersionProvider;
import com.galvidex.textfree.call.voice.managers.VoiceManager;
import com.galvidex.textfree.call.viewmodels.settings.SettingsViewModel;
import com.galvidex.utilities.ScreenUtils;
import com.galvidex.utilities.ShareUtils;
import com.galvidex.utilities.keyboard.KeyboardUtils;
import com.galvidex.utilities.navigation.NativeEmailNavigator;
import com.galvidex.utilities.date.PingerDateUtils;
import com.galvidex.utilities.network.ConnectivityInfo;
import com.galvidex.utilities.phone.NetworkMonitor;
import com.galvidex.utilities.phone.PhoneNumberFormatter;

import java.util.logging.Level;

@KeepName
public class SettingsFragment extends PingerFragment implements View.OnClickListener, View.OnFocusChangeListener,
		View.OnTouchListener, CompoundButton.OnCheckedChangeListener, TextView.OnEditorActionListener, CopyShareView.CopyShareListener, DialogHelper.ButtonClickListener {
	/**
	 * Bundle argument keys: the first two are read in handleTonePicker to open a tone picker at
	 * once, and the third is read as an int in scrollToEditSignatureIfNeeded.
	 */
	public static final String KEY_START_TEXT_TONE_PICKER = "start_text_tone_picker";
	public static final String KEY_START_RINGTONE_PICKER = "start_ringtone_picker";
	public static final String KEY_SCROLL_TO_EDIT_SIGNATURE = "key_scroll_to_edit_signature";

	private static final String TAG_NO_INTERNET = "no_internet";
	/**
	 * Fragment tag given to the confirmation dialog in onCheckedChanged; onDialogButtonClick
	 * matches it to tell which dialog a button click came from.
	 */
	private static final String TAG_DIALOG_FORWARD_CALLS_TO_VOICEMAIL = "forward_calls_to_voicemail_dialog";

	/**
	 * These four are inflated lazily from ViewStubs, so a null value means "not shown yet". The
	 * null checks in setUpNotificationView and updateGetMinutesView rely on that.
	 */
	protected View notificationLayout;
	protected SettingsItemView myAccount;
	protected SettingsItemView ringTone;
	protected SettingsItemView textTone;
	protected SettingsItemViewWithEdit signature;
	protected SettingsItemView needHelp;
	protected SettingsItemView giveFeedback;
	protected SettingsItemViewWithSwitch forwardCallsToVoicemail;
	protected SettingsItemViewWithSwitch notificationItems;
	protected SettingsItemViewWithSwitch showMessagePreview;
	protected CopyShareView copyShareView;
	protected SettingsItemViewWithText getMinutes;
	protected SettingsItemViewWithText manageGreetings;
	protected AutoReplyItemView autoReply;
	protected AutoReplyItemView autoReplyToCalls;
	protected SettingsItemViewWithSwitch enableNotificationPopup;
	protected View llAppVersion;

	protected SubscriptionProductItemView appSubscription;
	private SubscriptionProductItemView removeAds;
	protected SubscriptionProductItemView voicemailToText;

	ApplicationPreferences applicationPreferences;
	ViewModelFactory viewModelFactory;

	protected SettingsViewModel settingsViewModel;
	VoiceManager voiceManager;
	RingtoneHelper ringtoneHelper;
	CarrierNumberProvider carrierNumberProvider;
	ShareUtils shareUtils;
	protected UserProfile profile;
	ProfileUpdater profileUpdater;
	TFService pingerService;
	PstnRedirectManager pstnRedirectManager;
	ScreenUtils screenUtils;
	BsmGateway bsmGateway;
	TextConverter textConverter;
	BuildManager buildManager;
	NativeEmailNavigator nativeEmailNavigator;
	PingerDateUtils pingerDateUtils;
	ConnectivityInfo networkUtils;
	NavigationHelper navigationHelper;
	VersionProvider versionProvider;
	DeviceUtils deviceUtils;
	NetworkMonitor phoneNumberValidator;
	BsmInfoHelper bsmInfoHelper;
	OutOfOfficeHelper outOfOfficeHelper;
	InfobarController infobarController;
	PersistentNotificationsPreferences persistentNotificationsPreferences;
	PersistentCommunicationPreferences persistentCommunicationPreferences;
	NetworkConfig networkConfig;
	ThreadHandler threadHandler;
	KeyboardUtils keyboradUtils;

	protected SettingsCallbacks callbacks;
	protected DialogHelper dialogHelper;
	protected PhoneNumberFormatter phoneNumberFormatter;
	protected ContactDisplayResolver permissionChecker;
	protected PermissionHelper permissionHelper;

	/**
	 * Holds the signature save that is still running; saveUserSignature starts no new save while
	 * it is non-null, and onSignatureSaved clears it.
	 */
	private SignatureSaveTask saveSignatureAsync;

	/**
	 * Fills a tone row's secondary text. It builds the ToneSetting in doInBackground and then
	 * shows its name on the main thread.
	 */
	class ToneNameLoadTask extends AsyncTask<Void, Void, ToneSetting> {

		private TextView nameView;
		private String toneValue;
		private int toneType;

		public ToneNameLoadTask(final TextView nameView, final String toneValue, final int toneType) {
			this.toneValue = toneValue;
			this.toneType = toneType;

			this.nameView = nameView;
		}

		@Override
		protected ToneSetting doInBackground(Void... params) {
			return loadTone(params);
		}

		@Override
		protected void onPostExecute(ToneSetting result) {
			showToneName(result);
		}

		protected ToneSetting loadTone(Void... params) {
			return new ToneSetting(toneValue, toneType);
		}

		protected void showToneName(final ToneSetting tone) {
			// The label is set through runSafely, because the task can finish after the fragment's
			// view is no longer usable.
			runSafely(() -> applyToneName(tone));
		}

		private void applyToneName(ToneSetting tone) {
			String toneName = tone.getName();
			// The "Silent" name is replaced by the localized silent label; any other name is shown
			// as is.
			if (tone.getName().equals("Silent")) {
				toneName = getString(R.string.tone_name_silent);
			}
			nameView.setText(toneName);
		}
	}

	/**
	 * Writes a new signature into the profile and saves it off the main thread. When it finishes
	 * it clears saveSignatureAsync, so the next edit can start another save.
	 */
	class SignatureSaveTask extends AsyncTask<Void, Void, Void> {

		private String signatureText;

		public SignatureSaveTask(final String signatureText) {
			this.signatureText = signatureText;
		}

		@Override
		protected Void doInBackground(Void... params) {
			return saveSignature(params);
		}

		@Override
		public void onPostExecute(Void result) {
			onSignatureSaved(result);
		}

		protected Void saveSignature(Void... params) {
			profile.setSignature(signatureText);
			profileUpdater.save();
			return null;
		}

		public void onSignatureSaved(Void result) {
			saveSignatureAsync = null;
		}
	}

	/**
	 * Turns a URI returned by the system tone picker into the stored tone value and its
	 * ToneSetting. AsyncTask never calls onToneSelected itself; the anonymous subclasses in
	 * onActivityResult call it from onPostExecute.
	 */
	class ToneSelectionTask extends AsyncTask<Void, Void, Pair<ToneSetting, String>> {

		private Uri uri;
		private int toneType;

		public ToneSelectionTask(final Uri uri, final int type) {
			this.uri = uri;
			this.toneType = type;
		}

		@Override
		protected Pair<ToneSetting, String> doInBackground(Void... params) {
			return loadTonePair(params);
		}

		protected void onToneSelected(Pair<ToneSetting, String> result) {
			saveUserRingtone(result);
		}

		protected Pair<ToneSetting, String> loadTonePair(Void... param) {
			Uri defaultTone = ringtoneHelper.getRingtoneUri(toneType);
			String toneUri = "silent_tone";
			// A null pick becomes "silent_tone", and a pick equal to the default URI for this tone
			// type becomes "default_tone". Any other pick is stored as its URI string, so choosing
			// the default tone saves the marker rather than the URI.
			if (uri == null) {
				toneUri = "silent_tone";
			} else if (uri.equals(defaultTone)) {
				toneUri = "default_tone";
			} else {
				toneUri = uri.toString();
			}

			final ToneSetting tone = new ToneSetting(toneUri, toneType);
			PingerLogger.getInstance().debug("Selected tone type: " + toneType + " tone: " + tone.getName());
			return new Pair<>(tone, toneUri);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.settings_fragment_layout, container, false);
	}

	@Override
	public void onViewCreated(@NonNull final View view, @Nullable final Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// The ViewModel must exist before setupViews, because setupViews ends by calling
		// settingsViewModel.loadPurchases().
		settingsViewModel = ViewModelProviders.of(this, viewModelFactory).get(SettingsViewModel.class);
		// The fragment's fields outlive its view. Nulling these makes
		// setNotificationLayoutVisibility inflate the stub again in the new view hierarchy instead
		// of reusing views from a destroyed one.
		notificationLayout = null;
		showMessagePreview = null;
		enableNotificationPopup = null;

		setupViews(view);

		// Only a true value changes anything: the remove-ads row is shown and bound. A false value
		// leaves the row as it is.
		settingsViewModel.getNoAdsState().observe(getViewLifecycleOwner(), hasNoAds -> {
			if (hasNoAds) {
				removeAds.setVisibility(View.VISIBLE);
				removeAds.setProduct(SubscriptionProduct.NO_ADS, screenUtils, pingerDateUtils);
			}
		});

		settingsViewModel.getAppSubscriptionState().observe(getViewLifecycleOwner(), shouldUpsell -> {
			appSubscription.setProduct(SubscriptionProduct.APP_SUBSCRIPTION_499, screenUtils, pingerDateUtils);
			appSubscription.setUpgradeButtonVisibility(shouldUpsell);
		});

		// The minutes row starts as a ViewStub, which can be inflated only once. It is inflated
		// the first time the state is true; after that its visibility is toggled. While the state
		// stays false no row is created.
		settingsViewModel.getMinutesState().observe(getViewLifecycleOwner(), hasMinutes -> {
			if (getMinutes != null) {
				if (hasMinutes) {
					getMinutes.setVisibility(View.VISIBLE);
					updateGetMinutesView();
				} else {
					getMinutes.setVisibility(View.GONE);
				}
			} else {

				if (hasMinutes) {
					ViewStub stub = view.findViewById(R.id.get_minutes);

					getMinutes = (SettingsItemViewWithText) stub.inflate();
					getMinutes.setOnClickListener(this);
					updateGetMinutesView();
				}
			}
		});

	}

	/**
	 * The order matters: the rows are looked up first, then filled from the profile, listeners are
	 * registered, and any requested tone picker opens. setUpPurchases must run before
	 * updatePurchasesViews, because it assigns voicemailToText.
	 */
	protected void setupViews(final View view) {
		myAccount = (SettingsItemView) view.findViewById(R.id.account_info);
		ringTone = (SettingsItemView) view.findViewById(R.id.ring_tone);
		textTone = (SettingsItemView) view.findViewById(R.id.text_tone);
		signature = (SettingsItemViewWithEdit) view.findViewById(R.id.signature);
		needHelp = (SettingsItemView) view.findViewById(R.id.need_help);
		forwardCallsToVoicemail = (SettingsItemViewWithSwitch) view.findViewById(R.id.forward_calls_to_voicemail);
		notificationItems = (SettingsItemViewWithSwitch) view.findViewById(R.id.enable_notification);
		copyShareView = (CopyShareView) view.findViewById(R.id.copy_share_view);
		manageGreetings = (SettingsItemViewWithText) view.findViewById(R.id.manage_greetings);
		autoReply = (AutoReplyItemView) view.findViewById(R.id.auto_reply);
		autoReplyToCalls = (AutoReplyItemView) view.findViewById(R.id.auto_reply_to_calls);

		forwardCallsToVoicemail.setData(getString(R.string.forward_calls_to_voicemail), null, null, false, true, textConverter, screenUtils);
		manageGreetings.setOnClickListener(this);
		autoReply.setOnClickListener(this);
		autoReplyToCalls.setOnClickListener(this);

		myAccount.setData(getString(R.string.account_info), null, null, textConverter, screenUtils);
		myAccount.setOnClickListener(this);
		copyShareView.setOnCopyShareViewClickListener(this);

		updateRingtoneView();
		textTone.setData(getString(R.string.default_text_tone), null, null, textConverter, screenUtils);
		textTone.setOnClickListener(this);

		signature.setData(getString(R.string.signature), null, null, true, textConverter, screenUtils);
		final EditText signatureView = signature.getSignatureView();
		// The field gets three listeners: touch, so a tap does not hide the keyboard; editor
		// action, so Done saves; and focus change, so leaving the field saves.
		signatureView.setOnTouchListener(this);
		signatureView.setOnEditorActionListener(this);
		signatureView.setOnFocusChangeListener(this);

		notificationItems.setData(getString(R.string.enable_notifications), null, null, false, true, textConverter, screenUtils);

		needHelp.setData(getString(R.string.settings_get_help), null, null, textConverter, screenUtils);
		needHelp.setOnClickListener(this);

		final LinearLayout rootLayout = (LinearLayout) view.findViewById(R.id.layout_options);
		// Touches on the root layout go to onTouch, which hides the keyboard and consumes the
		// event.
		rootLayout.setOnTouchListener(this);

		initUIWithData(view);
		registerListeners();
		handleTonePicker();

		setUpPurchases(getPurchasesInflatedLayout(view));
		updatePurchasesViews();

		scrollToEditSignatureIfNeeded(view);

		settingsViewModel.loadPurchases();
	}

	/**
	 * Tone type 1 is the ringtone and 2 is the text tone. If both flags are set, the ringtone
	 * picker wins.
	 */
	private void handleTonePicker() {
		if (getArguments() != null && getArguments().getBoolean(KEY_START_RINGTONE_PICKER)) {
			handleTextToneOrRingtone(1);
		} else if (getArguments() != null && getArguments().getBoolean(KEY_START_TEXT_TONE_PICKER)) {
			handleTextToneOrRingtone(2);
		}
	}

	/**
	 * If storage access is missing, the permission group is requested. The picker opens only on
	 * grant; on denial the settings prompt is shown.
	 */
	private void handleTextToneOrRingtone(int toneType) {
		if (permissionChecker.hasPermission(Manifest.permission_group.STORAGE)) {
			showTonePicker(toneType);
		} else {
			permissionRequester.request(getActivity(), permissionGroupProvider.getPermissionGroup(Manifest.permission_group.STORAGE),
				(permissionResult) -> {
					permissionResult.onGranted(() -> {
						showTonePicker(toneType);
						return null;
					});
					permissionResult.onDenied(denial -> {
						denial.showSettings();
						return null;
					});

					return null;
				});
		}
	}

	private void scrollToEditSignatureIfNeeded(View view) {
		// Scrolling happens only when the argument equals 1042 exactly; a missing key reads as 0
		// and does nothing.
		if (getArguments() != null && getArguments().getInt(KEY_SCROLL_TO_EDIT_SIGNATURE, 0) == 1042) {
			final ScrollView scrollview = (ScrollView) view.findViewById(R.id.settings_scrollview);
			// The scroll is posted with a 100 ms delay rather than run at once, so it happens
			// after the current view setup is done. It then moves to the signature row, focuses it
			// and opens the keyboard.
			scrollview.postDelayed(() -> {
				scrollview.smoothScrollTo(0, signature.getTop());
				signature.requestFocus();
				keyboradUtils.showKeyboard(getActivity());
			}, 100);
		}
	}

	/**
	 * This can be overridden. The base version only wires the three purchase rows that all builds
	 * share.
	 */
	protected void setUpPurchases(final View purchasesLayout) {
		setUpCommonPurchases(purchasesLayout);
	}

	private void setUpCommonPurchases(View purchasesLayout) {
		appSubscription = (SubscriptionProductItemView) purchasesLayout.findViewById(R.id.app_subscription_purchase);
		appSubscription.setOnClickListener(this);

		removeAds = (SubscriptionProductItemView) purchasesLayout.findViewById(R.id.remove_ads_purchase);
		removeAds.setOnClickListener(this);

		voicemailToText = (SubscriptionProductItemView) purchasesLayout.findViewById(R.id.voicemail_to_text_purchase);
		voicemailToText.setOnClickListener(this);
	}

	protected void updatePurchasesViews() {
		voicemailToText.setProduct(SubscriptionProduct.VOICEMAIL_TO_TEXT, screenUtils, pingerDateUtils);
	}

	protected ViewStub getPurchaseStub(final View view) {
		return (ViewStub) view.findViewById(R.id.textfree_purchase_container_stub);
	}

	private View getPurchasesInflatedLayout(final View view) {
		final ViewStub view_stub = getPurchaseStub(view);
		// The stub is pointed at the purchases layout before it is inflated, so the view returned
		// is that layout's root.
		view_stub.setLayoutResource(R.layout.purchases_layout);
		return view_stub.inflate();
	}

	protected void updateRingtoneView() {
		ringTone.setData(getString(R.string.default_ringtone), null, null, textConverter, screenUtils);
		ringTone.setOnClickListener(this);

		// Sets the row's title and click handling, then starts the async load of the current
		// ringtone name.
		setUpRingToneView(profile);
	}

	@Override
	public void onStart() {
		super.onStart();
		// Refreshed on every start, so edits made on the ManageItemsActivity screens show up when
		// the user returns.
		updateGreetingsPreviewLabel();
		updateAutoReplyPreviewLabel();
		updateAutoReplyToCallsPreviewLabel();
		BillingManager.getInstance().trackScreen("SettingsFragment.onStart()");
	}

	protected String getGreetingsMainLabel() {
		return getString(R.string.manage_greetings);
	}

	/**
	 * Preview text: no greeting gives "", a default greeting gives the default label, and
	 * otherwise the trimmed message. For example, a custom message " Away " is shown as "Away".
	 */
	private void updateGreetingsPreviewLabel() {
		OutOfOfficeGreeting greeting = this.outOfOfficeHelper.getGreeting();
		String greetingText = "";
		if (greeting != null) {
			if (greeting.isDefault()) {
				greetingText = getString(R.string.default_label);
			} else if (!TextUtils.isEmpty(greeting.getMessage())) {
				greetingText = greeting.getMessage().trim();
			}
		}
		manageGreetings.setData(getGreetingsMainLabel(), null, greetingText, false, false, textConverter, screenUtils);
	}

	protected String getAutoReplyMainLabel() {
		return getString(R.string.auto_reply_to_texts);
	}

	protected String getAutoReplyToCallsMainLabel() {
		return getString(R.string.auto_replies_to_calls);
	}

	protected void updateAutoReplyPreviewLabel() {
		// Shows "off" when auto-reply is disabled, and also when it is enabled but there is no
		// conversation. Otherwise it shows the default label or the trimmed message, with an empty
		// message shown as "".
		boolean autoReplyEnabled = this.profile.isAutoReplyEnabled();
		String autoReplyText = getString(R.string.off);
		if (autoReplyEnabled) {
			Conversation conversation = this.outOfOfficeHelper.getAutoReply();
			if (conversation != null) {
				autoReplyText = conversation.isDefault() ? getString(R.string.default_label) :
						(!TextUtils.isEmpty(conversation.getMessage()) ? conversation.getMessage().trim() : "");
			}
		}
		autoReply.setPreview(getAutoReplyMainLabel(), autoReplyText, screenUtils);
	}

	private void updateAutoReplyToCallsPreviewLabel() {
		// Same rules as updateAutoReplyPreviewLabel, but driven by the auto-reply-to-calls flag
		// and conversation.
		boolean autoReplyToCallsEnabled = this.profile.isAutoReplyToCallsEnabled();
		String autoReplyToCallsText = getString(R.string.off);
		if (autoReplyToCallsEnabled) {
			Conversation autoReplyToCalls = this.outOfOfficeHelper.getAutoReplyToCalls();
			if (autoReplyToCalls != null) {
				autoReplyToCallsText = autoReplyToCalls.isDefault() ? getString(R.string.default_label) :
						(!TextUtils.isEmpty(autoReplyToCalls.getMessage()) ? autoReplyToCalls.getMessage().trim() : "");
			}
		}
		autoReplyToCalls.setPreview(getAutoReplyToCallsMainLabel(), autoReplyToCallsText, screenUtils);
	}

	protected void refreshSignature() {
		final EditText signatureView = signature.getSignatureView();
		signatureView.setText(profile.getSignature());
	}

	/**
	 * Does nothing until the minutes stub has been inflated.
	 */
	private void updateGetMinutesView() {
		if (getMinutes != null) {
			// Highlight the remaining balance when it is running low
			boolean showBanner = voiceManager.getRemainingMinutes() <= 8;
			// The threshold includes 8: with 8 minutes left the text uses red_ignore, with 9 it
			// uses black_54_opacity.
			@ColorRes int color = showBanner ? R.color.red_ignore : R.color.black_54_opacity;
			getMinutes.setAdditionalTextColor(color);
			getMinutes
					.setData(getString(R.string.get_minutes), null, getString(R.string.voice_balance_remaining, String.valueOf(voiceManager.getRemainingMinutes())),
							textConverter, screenUtils);
		}
	}

	protected void registerListeners() {
		// Each registered code comes back in onRequestCompleted. 2174 is handled only when it
		// fails; the others refresh rows when they succeed.
		requestService.register(2100, this);
		requestService.register(2174, this);
		requestService.register(2185, this);
		requestService.register(2188, this);
		requestService.register(2182, this);
		requestService.register(1067, this, 0);
		requestService.register(1021, this);
	}

	/**
	 * Refresh UI
	 */
	protected void initUIWithData(final View view) {
		// Starts both tone-name loads, refills the signature field from the profile, and syncs the
		// notification and forward-to-voicemail switches to their stored state.
		setUpRingToneView(profile);
		setUpTextToneView(profile);
		refreshSignature();
		setUpNotificationView(view);
		setAppVersion(view);
		myAccount.setData(getString(R.string.account_info), null, null, textConverter, screenUtils);
		updatePstnRelatedUI();
	}

	protected void updatePstnRelatedUI() {
		// The switch mirrors the redirect manager's stored state, and setting it this way does not
		// trigger onCheckedChanged.
		setCompoundButtonChecked(forwardCallsToVoicemail.getSwitchButton(), pstnRedirectManager.isEnabled(PstnRedirectManager.Feature.FORWARD_CALLS_TO_VOICEMAIL));
	}

	/**
	 * The listener is removed while the state is set and then put back. Without this, every
	 * programmatic update would run onCheckedChanged. That method also checks isPressed.
	 */
	protected void setCompoundButtonChecked(final CompoundButton compoundButton, final boolean checked) {
		compoundButton.setOnCheckedChangeListener(null);
		compoundButton.setChecked(checked);
		compoundButton.setOnCheckedChangeListener(this);
	}

	private void setUpNotificationView(final View view) {
		// The preferences store "notifications off", so the switch shows the inverse. When the
		// switch is on, this may inflate the notification layout.
		final boolean onOff = !(persistentNotificationsPreferences.isNotificationsOff());
		setCompoundButtonChecked(notificationItems.getSwitchButton(), onOff);
		setNotificationLayoutVisibility(view, notificationItems.getSwitchButton().isChecked());
		// Do not update displays if we don't display it anyway
		if (showMessagePreview != null) {
			showMessagePreview
					.setData(getString(R.string.show_message_preview), getString(R.string.show_message_preview_hint), null, false, true, textConverter, screenUtils);
			setCompoundButtonChecked(showMessagePreview.getSwitchButton(), persistentNotificationsPreferences.isMessagePreviewEnabled());
		}
		if (enableNotificationPopup != null) {
			enableNotificationPopup.setData(getString(R.string.settings_enable_notification_popup), null, null, false, true, textConverter, screenUtils);
			setCompoundButtonChecked(enableNotificationPopup.getSwitchButton(), profile.isNotificationPopupEnabled());
		}
	}

	/**
	 * Passing a null view makes the overload use getView(), so this is for calls made after the
	 * view is attached.
	 */
	private void setNotificationLayoutVisibility(boolean visible) {
		setNotificationLayoutVisibility(null, visible);
	}

	private void setNotificationLayoutVisibility(@Nullable View fragmentView, boolean visible) {
		// The notification layout is inflated lazily, the first time it has to be shown
		if ((notificationLayout == null) && visible) {
			// Uses the passed view when given, otherwise the fragment's current root view.
			final View topView = fragmentView == null ? getView() : fragmentView;
			ViewStub stub = (ViewStub) topView.findViewById(R.id.notification_layout);

			notificationLayout = stub.inflate();
			showMessagePreview = notificationLayout.findViewById(R.id.enable_notification_privacy);

			// The popup row is inflated only below Lollipop. On newer versions
			// enableNotificationPopup stays null, and the null checks elsewhere skip it.
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
				stub = (ViewStub) notificationLayout.findViewById(R.id.enable_notification_popup);

				enableNotificationPopup = (SettingsItemViewWithSwitch) stub.inflate();
			}

			// Binds the newly inflated rows. This does not recurse again: notificationLayout is
			// now set, so the inner visibility call skips the inflation branch.
			setUpNotificationView(null);
		}
		// Does nothing while the layout is still null, which happens when hiding before it was
		// ever inflated.
		setLayoutVisibility(notificationLayout, visible);
	}

	protected void setLayoutVisibility(final View someLayout, boolean shouldShow) {
		if (someLayout != null) {
			someLayout.setVisibility(shouldShow ? View.VISIBLE : View.GONE);
		}
	}

	@Override
	public void onAttach(final Activity activity) {
		super.onAttach(activity);
		// If the activity does not implement SettingsCallbacks, the failure is only logged and
		// callbacks stays null. The minutes click in onClick checks for that.
		try {
			callbacks = (SettingsCallbacks) activity;
		} catch (final ClassCastException e) {
			PingerLogger.getInstance().log(activity.toString(), Level.SEVERE, "The Activity must implement the Callback interface");
		}
	}

	protected void setUpRingToneView(UserProfile profile) {
		// Type 1 marks the ringtone. The name is resolved on threadHandler, and the text is set
		// when the task finishes.
		threadHandler.execute(new ToneNameLoadTask(ringTone.getSecondaryTextView(), profile.getRingtone(), 1));
	}

	private void setUpTextToneView(UserProfile profile) {
		threadHandler.execute(new ToneNameLoadTask(textTone.getSecondaryTextView(), profile.getTextTone(), 2));
	}

	@Override
	public void onDialogButtonClick(int buttonId, @NonNull DialogFragment dialogFragment) {
		String tag = dialogFragment.getTag();
		if (tag != null) {
			switch (tag) {
				case TAG_DIALOG_FORWARD_CALLS_TO_VOICEMAIL:
					// Accepting the dialog turns on auto-reply to calls
					if (buttonId == DialogInterface.BUTTON_POSITIVE && !profile.isAutoReplyToCallsEnabled()) {
						profile.setAutoReplyToCalls(true);
						infobarController.updateAutoReplyState(profile.isAutoReplyToCallsEnabled());
						AnalyticsEvent.create(AnalyticsActions.Action.AUTO_REPLY_TO_CALLS_ENABLED).provider(AnalyticsEvent.AnalyticsProvider.APPBOY).send();
						profileUpdater.save();
						startAutoReplyToCallsScreen();
					}
					break;
			}
		}
	}

	/**
	 * Stores the feature state in the redirect manager and reports the new value as an analytics
	 * event.
	 */
	private void enableOrDisableForwardCallsToVoicemail(final boolean enableOrDisable) {
		pstnRedirectManager.setEnabled(PstnRedirectManager.Feature.FORWARD_CALLS_TO_VOICEMAIL, enableOrDisable);

		AnalyticsEvent.getInstance().provider(AnalyticsEvent.AnalyticsProvider.APPBOY)
				.put(AnalyticsEvents.Action.FORWARD_CALLS_TO_VOICEMAIL, enableOrDisable)
				.send();
	}

	protected void toggleCallAnnouncement(boolean enabled) {
	}

	@Override
	public void onClick(final View v) {
		// Every click hides the keyboard afterwards, except a click on the signature field itself.
		boolean requireHidingKeyboard = true;
		if (v.getId() == R.id.account_info) {
			Intent resultIntent = new Intent(getActivity(), MyAccountActivity.class);
			getActivity().startActivity(resultIntent);
		} else if (v.getId() == R.id.get_minutes && this.callbacks != null) {
			this.callbacks.onGetMinutesClicked();
		} else if (v.getId() == R.id.ring_tone) {
			onClickTone(1);
		} else if (v.getId() == R.id.text_tone) {
			onClickTone(2);
		} else if (v.getId() == signature.getSignatureView().getId()) {
			signature.getSignatureView().setSelection(signature.getSignatureView().length());
			requireHidingKeyboard = false;
		} else if (v.getId() == R.id.give_feedback) {
			onClickGiveFeedback();
		} else if (v.getId() == R.id.need_help) {
			onClickHelp();
		} else if (v.getId() == R.id.manage_greetings) {
			Intent manageGreetingsIntent = new Intent(getActivity(), ManageItemsActivity.class);
			// extra_mode chooses which list ManageItemsActivity edits: 2 here for greetings, 0 for
			// auto-reply to texts, and 1 in startAutoReplyToCallsScreen.
			manageGreetingsIntent.putExtra("extra_mode", 2);
			startActivity(manageGreetingsIntent);
		} else if (v.getId() == R.id.auto_reply_to_calls) {
			startAutoReplyToCallsScreen();
		} else if (v.getId() == R.id.auto_reply) {
			Intent autoReplyIntent = new Intent(getActivity(), ManageItemsActivity.class);
			autoReplyIntent.putExtra("extra_mode", 0);
			startActivity(autoReplyIntent);
		} else if (v.getId() == R.id.app_subscription_purchase) {
			navigationHelper.openPurchase(getContext(), SubscriptionProduct.APP_SUBSCRIPTION_499, false, "Settings Row");
		} else if (v.getId() == R.id.remove_ads_purchase) {
			navigationHelper.openPurchase(getContext(), SubscriptionProduct.NO_ADS, false, "Settings Row");
		} else if (v.getId() == R.id.voicemail_to_text_purchase) {
			navigationHelper.openPurchase(getContext(), SubscriptionProduct.VOICEMAIL_TO_TEXT, false, "Settings Row");
		}

		if (requireHidingKeyboard) {
			keyboradUtils.hideKeyboard(getActivity());
		}
	}

	private void startAutoReplyToCallsScreen() {
		Intent autoReplyToCallsIntent = new Intent(getActivity(), ManageItemsActivity.class);
		autoReplyToCallsIntent.putExtra("extra_mode", 1);
		startActivity(autoReplyToCallsIntent);
	}

	/**
	 * shows a email client to allow the user to send feedback
	 */
	private void onClickGiveFeedback() {
		// Assertions.check states that this path is only expected in beta builds. The email screen
		// opens only while the fragment is attached to an activity.
		Assertions.check(BuildConfigFlags.IS_BETA_BUILD, "This can not be called from a non beta build");
		if (getActivity() != null) {
			nativeEmailNavigator.navigate(getActivity());
		}
	}

	private void onClickHelp() {
		final Intent settingsIntent = new Intent(getActivity(), HelpActivity.class);
		startActivity(settingsIntent);
	}

	private void setAppVersion(final View parentView) {

	}

	/**
	 * Three cases: with permission the picker opens. If a rationale should be shown, the settings
	 * dialog is shown instead of a request. Otherwise read and write storage are requested, and
	 * the picker opens on grant.
	 */
	private void onClickTone(int toneType) {
		if (permissionChecker.hasPermission(Manifest.permission_group.STORAGE)) {
			showTonePicker(toneType);
		} else {
			boolean shouldRequestStoragePermission =
					permissionChecker.shouldShowRequestRationale(Manifest.permission_group.STORAGE);
			if (shouldRequestStoragePermission) {
				permissionHelper.showSettingsDialog(getActivity(), getString(R.string.storage_permission_explanation, getString(R.string.app_name)));
			} else {
				requestStoragePermissionForSettingRingtone(toneType);
			}
		}
	}

	/**
	 * Convert the URL to pretty server name.
	 */
	private String getSelectedServerName() {
		// Returns the display name at the same index as the configured URL in ServerConfig.VALUES.
		// If no entry matches, the raw URL is returned.
		final String prefValue = networkConfig.getServerUrl();
		final String[] names = ServerConfig.NAMES;
		final String[] values = ServerConfig.VALUES;
		for (int i = 0; i < values.length; ++i) {
			if (TextUtils.equals(prefValue, values[i])) {
				return names[i];
			}
		}
		return prefValue;
	}

	@Override
	public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only successful results are handled. Request code 1023 maps to tone type 2 and 1024 to
		// tone type 1, and the picked URI is resolved on threadHandler.
		if (resultCode == Activity.RESULT_OK) {
			if (requestCode == 1024 || requestCode == 1023) {
				switch (requestCode) {
					case 1023:
						threadHandler.execute(new ToneSelectionTask((Uri) data.getParcelableExtra(RingtoneManager.EXTRA_RINGTONE_PICKED_URI),
								2) {
							@Override
							protected void onPostExecute(Pair<ToneSetting, String> result) {
								onToneSelected(result);
							}
						});
						break;

					case 1024:
						threadHandler.execute(new ToneSelectionTask((Uri) data.getParcelableExtra(RingtoneManager.EXTRA_RINGTONE_PICKED_URI),
								1) {
							@Override
							protected void onPostExecute(Pair<ToneSetting, String> result) {
								onToneSelected(result);
							}
						});
						break;
				}
			}
		}
	}

	public void saveUserSignature() {
		// The trimmed text is compared with the stored signature, so "  Bob " against a stored
		// "Bob" saves nothing.
		final String currentSignature = signature.getSignatureView().getText().toString().trim();
		if (!currentSignature.equals(profile.getSignature())) {
			// While a save is still running, a further change is not queued. The next save happens
			// at a later trigger (Done, focus loss, back or onStop) once the field is cleared.
			if (saveSignatureAsync == null) {
				saveSignatureAsync = new SignatureSaveTask(signature.getSignatureView().getText().toString().trim());
				// Analytics gets only whether a signature is set, never its text.
				AnalyticsEvent.create("signature").provider(AnalyticsEvent.AnalyticsProvider.FB)
				.put("signature", TextUtils.isEmpty(currentSignature) ? "no signature" : "has signature").send();
				threadHandler.execute(saveSignatureAsync);
			}
		}
	}

	/**
	 * Writes the value only if it differs from the profile's current ringtone or text tone, chosen
	 * by the tone's type. When something changed it saves the whole profile and sends the tone
	 * change.
	 */
	protected void saveUserRingtone(Pair<ToneSetting, String> volumeTonePair) {
		boolean save = false;
		switch (volumeTonePair.first.getToneType()) {
			case RINGTONE:
				if (!volumeTonePair.second.equals(profile.getRingtone())) {
					profile.setRingtone(volumeTonePair.second);
					AnalyticsEvent.create(AnalyticsActions.Action.RINGTONE_CHANGED).provider(AnalyticsEvent.AnalyticsProvider.APPBOY).send();
					save = true;
				}
				break;
			case TEXTONE:
				if (!volumeTonePair.second.equals(profile.getTextTone())) {
					profile.setTextTone(volumeTonePair.second);
					AnalyticsEvent.create(AnalyticsActions.Action.TEXT_TONE_CHANGED).provider(AnalyticsEvent.AnalyticsProvider.APPBOY).send();
					save = true;
				}
				break;
			default:
				break;
		}

		if (save) {
			profileUpdater.saveAll();
			postToneChange(volumeTonePair.first);
		}
	}

	@Override
	public boolean onEditorAction(final TextView v, final int actionId, final KeyEvent event) {
		// Done hides the keyboard and saves the signature; returning true marks the action as
		// handled. Any other action is left to the default handling.
		if (EditorInfo.IME_ACTION_DONE == actionId) {
			keyboradUtils.hideKeyboard(getActivity());
			saveUserSignature();
			return true;
		}
		return false;
	}

	@SuppressLint("ClickableViewAccessibility")
	@Override
	public boolean onTouch(final View view, final MotionEvent motionEvent) {
		// A touch anywhere except the signature field hides the keyboard and is consumed. A touch
		// on the field returns false so the EditText handles it normally.
		if (view.getId() != signature.getSignatureView().getId()) {
			keyboradUtils.hideKeyboard(getActivity());
			return true;
		} else {
			return false;
		}
	}

	@Override
	public void onFocusChange(final View view, final boolean hasFocus) {
		if (view.getId() == signature.getSignatureView().getId()) {
			// Losing focus saves the signature. Gaining focus sets the Done action, which is the
			// action onEditorAction waits for.
			if (!hasFocus) {
				saveUserSignature();
			} else {
				((TextView) view).setImeOptions(EditorInfo.IME_ACTION_DONE);
			}
		}
	}

	/**
	 * Saves only while the field still has focus, since losing focus already saves through
	 * onFocusChange.
	 */
	public void onBackPressed() {
		if (signature.getSignatureView().isFocused()) {
			saveUserSignature();
		}
	}

	@SuppressLint("NewApi")
	@Override
	public void onCheckedChanged(final CompoundButton compoundButton, final boolean isChecked) {
		// Only do this for userPressed checking, don`t run code if it was
		// changed programmatically (aka, during setup)
		if ((compoundButton != null) && compoundButton.isPressed()) {
			// Rows are told apart by the id of the switch's parent view, not of the switch itself.
			final View viewForComparison = (View) (compoundButton.getParent());
			if (viewForComparison.getId() == R.id.enable_notification) {
				final boolean notificationsOn = notificationItems.getSwitchButton().isChecked();
				// Turning notifications off adds a NOTIFICATIONS_OFF event to bsmInfoHelper, and
				// turning them on removes it. The stored flag is the inverse of the switch.
				if (notificationsOn) {
					bsmInfoHelper.removeEvent(BsmInfoHelper.Event.NOTIFICATIONS_OFF.getClientUniqueId());
				} else {
					bsmInfoHelper.addEvent(BsmInfoHelper.Event.NOTIFICATIONS_OFF, getString(R.string.notifications_off));
				}

				persistentNotificationsPreferences.setNotificationsOff(!notificationsOn);

				setNotificationLayoutVisibility(notificationsOn);
				// After setNotificationLayoutVisibility(true) the layout is inflated, so
				// showMessagePreview is set. Its parent is asked to bring it into view.
				if (notificationsOn) {
					showMessagePreview.getParent().requestChildFocus(showMessagePreview, showMessagePreview);
				}
			} else if (viewForComparison.getId() == R.id.enable_notification_privacy) {
				final boolean shouldEnableMessagePreview = showMessagePreview.getSwitchButton().isChecked();
				persistentNotificationsPreferences.setMessagePreviewEnabled(shouldEnableMessagePreview);
				AnalyticsEvent.getInstance().provider(AnalyticsEvent.AnalyticsProvider.APPBOY)
						.put(AnalyticsEvents.Action.MESSAGE_PREVIEW_ENABLED, shouldEnableMessagePreview)
						.send();
			} else if(viewForComparison.getId() == R.id.enable_notification_popup) {
				profile.setNotificationPopupEnabled(enableNotificationPopup.getSwitchButton().isChecked());
			} else if (viewForComparison.getId() == R.id.forward_calls_to_voicemail) {
				// Turning the feature on while auto-reply to calls is off also shows the
				// confirmation dialog. Either way the new switch state is applied at once.
				// Offline, the switch is set back to the state it had before the press.
				if (networkUtils.isConnected()) {
					if (isChecked && !profile.isAutoReplyToCallsEnabled()) {
						dialogHelper.show(getActivity().getSupportFragmentManager(),
								dialogHelper.createDialog(getString(R.string.forward_calls_to_voicemail_popup_message),
										getString(R.string.forward_calls_to_voicemail_popup_title), -1, getString(R.string.button_turn_on),
										getString(R.string.button_no_thanks)), TAG_DIALOG_FORWARD_CALLS_TO_VOICEMAIL);
					}
					boolean forwardCallsToVoicemailEnabled = forwardCallsToVoicemail.getSwitchButton().isChecked();
					enableOrDisableForwardCallsToVoicemail(forwardCallsToVoicemailEnabled);
					toggleCallAnnouncement(forwardCallsToVoicemailEnabled);
				} else {
					showNoNetDialogAndResetCheck(forwardCallsToVoicemail.getSwitchButton(), !forwardCallsToVoicemail.getSwitchButton().isChecked());
				}
			}
		}
	}

	/**
	 * Reports the failure through requestService and restores the switch without calling
	 * onCheckedChanged again.
	 */
	protected void showNoNetDialogAndResetCheck(CompoundButton compoundButton, boolean isChecked) {
		final Message msg = Message.obtain();
		msg.what = 1051;
		requestService.send(msg);

		setCompoundButtonChecked(compoundButton, isChecked);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Rebinds the voicemail-to-text row each time the screen resumes.
		updatePurchasesViews();
		copyShareView.setTextConverter(textConverter);
	}

	@Override
	public void onStop() {
		// Saves any edit still in the field before stopping, then disconnects the service.
		this.saveUserSignature();
		pingerService.disconnect();
		super.onStop();
	}

	@Override
	public void onRequestCompleted(final RequestResult requestResult, final Message message) {
		super.onRequestCompleted(requestResult, message);
		// On error, only 2174 shows the network error dialog, worded by whether the device is
		// connected. Successful results refresh only the rows tied to their code.
		if (MessageHelper.isError(message)) {
			if (message.what == 2174) {
				dialogHelper.show(getFragmentManager(), DialogHelper.NetworkErrorAlert.create(this.networkUtils.isConnected()), TAG_NO_INTERNET);
			}
		} else {
			switch (message.what) {
				case 1021:
					// UI updates go through runSafely because results can arrive after the
					// fragment's view is gone.
					runSafely(() -> {
						refreshSignature();
						updateAutoReplyPreviewLabel();
						updateAutoReplyToCallsPreviewLabel();
					});
					break;
				case 2100:
					runSafely(this::updateGetMinutesView);
					break;
				case 2185:
					runSafely(() -> {
						updateAutoReplyPreviewLabel();
						updateAutoReplyToCallsPreviewLabel();
					});
					break;
				case 2188:
					runSafely(this::updateGreetingsPreviewLabel);
					break;
				case 1067:
				case 2182:
					// Both purchase codes reload purchase state in the ViewModel and rebind the
					// voicemail-to-text row.
					runSafely(() -> {
						settingsViewModel.refreshPurchases();
						updatePurchasesViews();
					});
					break;
				default:
					break;
			}
		}
	}

	/**
	 * Implemented by the host activity and captured in onAttach. onClick calls it when the minutes
	 * row is tapped.
	 */
	public interface SettingsCallbacks {

		void onGetMinutesClicked();
	}

	/**
	 * Send the Tone update
	 */
	protected void postToneChange(ToneSetting tone) {
		// Starts a reload of both tone names so each row shows its saved value, then sends the
		// ToneChangeRequest.
		setUpRingToneView(profile);
		setUpTextToneView(profile);
		new ToneChangeRequest(tone).send();
	}

	/**
	 * Show tone picker
	 *
	 * @param requestCode 1 for the ringtone, 2 for the text tone
	 */
	protected void showTonePicker(final int requestCode) {
		final FragmentActivity activity = getActivity();
		if (activity != null) {
			// Any code other than 1 or 2 opens nothing, and nothing opens while the fragment is
			// detached.
			switch (requestCode) {
				case 1:
					navigationHelper.openTonePicker(1, getString(R.string.ringing_tone), activity);
					break;

				case 2:
					navigationHelper.openTonePicker(2, getString(R.string.texting_tone), activity);
					break;
			}
		}
	}

	private void requestStoragePermissionForSettingRingtone(int toneType) {
		// Asks for both storage permissions. On grant the picker for toneType opens; on denial the
		// settings prompt is shown.
		String[] permissions = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
		permissionRequester.request(getActivity(), permissions, (permissionResult) -> {
			permissionResult.onGranted(() -> {
				showTonePicker(toneType);
				return null;
			});
			permissionResult.onDenied(denial -> {
				denial.showSettings();
				return null;
			});

			return null;
		});
	}

	@Override
	public void onShareClicked() {
		// Builds the share text from the formatted phone number and the display name, then lets
		// the user pick the app to share with.
		final String shareMessage = getString(R.string.settings_share_number_body, phoneNumberFormatter.format(profile.getPhoneNumber()),
				profile.getDisplayName());
		startActivity(Intent.createChooser(shareUtils.buildShareText(shareMessage), getResources().getString(R.string.settings_share_number)));
	}

	@Override
	public void onCancel(@NonNull DialogFragment dialogFragment) {
	}

	@Override
	public void onDismiss(@NonNull DialogFragment dialogFragment) {
	}
}
