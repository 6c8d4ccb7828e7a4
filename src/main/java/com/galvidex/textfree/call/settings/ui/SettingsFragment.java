/*
 * Drives the settings screen. It binds the rows for tones, signature, notifications, call
 * forwarding, auto replies, greetings, account, purchases and minutes, and turns clicks, switch
 * changes and editor events into profile and preference updates. Setup starts in onViewCreated,
 * which gets the SettingsViewModel, wires the views through setupViews and then observes the view
 * model to fill the subscription, minutes, notification and content preference rows. Several rows
 * come from ViewStubs that are inflated on demand, and the fields holding them also serve as
 * already-inflated flags. Tone picks and signature saves run as inner AsyncTasks through
 * threadHandler, and results of the server requests sent in registerForRequests arrive in
 * onRequestCompleted.
 */
package com.galvidex.textfree.call.settings.ui;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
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

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProvider;

import com.galvidex.analytics.braze.provider.Braze;
import com.galvidex.analytics.firebase.provider.Firebase;
import com.galvidex.textfree.call.util.helpers.PermissionHelper;
import com.galvidex.base.ui.dialog.DialogHelper;
import com.galvidex.base.ui.dialog.DialogListener;
import com.galvidex.base.ui.dialog.DialogType;
import com.galvidex.base.viewmodel.ViewModelFactory;
import com.galvidex.common.logger.PingerLogger;
import com.galvidex.common.messaging.MessageHelper;
import com.galvidex.common.beans.UserProfile;
import com.galvidex.common.net.requests.Request;
import com.galvidex.common.store.preferences.ApplicationPreferences;
import com.galvidex.common.store.preferences.persistent.PersistentCommunicationPreferences;
import com.galvidex.common.store.preferences.persistent.PersistentNotificationsPreferences;
import com.galvidex.permissions.PermissionChecker;
import com.galvidex.permissions.PermissionGrantResult;
import com.galvidex.permissions.PermissionRequest;
import com.galvidex.textfree.call.activities.HelpActivity;
import com.galvidex.textfree.call.activities.ManageItemsActivity;
import com.galvidex.textfree.call.activities.MyAccountActivity;
import com.galvidex.textfree.call.app.BuildManager;
import com.galvidex.textfree.call.beans.OutOfOfficeSetting;
import com.galvidex.textfree.call.beans.Ringtone;
import com.galvidex.textfree.call.billing.BillingClient;
import com.galvidex.textfree.call.billing.SubscriptionsDao;
import com.galvidex.textfree.call.billing.product.FlavoredSubscriptionProduct;
import com.galvidex.textfree.call.billing.product.SubscriptionProduct;
import com.galvidex.textfree.call.carrier.CarrierNumberProvider;
import com.galvidex.textfree.call.contentpreferences.view.ContentPreferencesActivity;
import com.galvidex.textfree.call.db.bsm.BSMGateway;
import com.galvidex.textfree.call.fragments.base.PingerFragment;
import com.galvidex.textfree.call.notifications.RefreshNotificationDismissalTimestamp;
import com.galvidex.textfree.call.notifications.defaultnotification.DefaultNotification;
import com.galvidex.textfree.call.notifications.messages.presentation.MessagesNotificationPresenter;
import com.galvidex.textfree.call.notifications.missedcall.presentation.MissedCallNotificationPresenter;
import com.galvidex.textfree.call.settings.presentation.SettingsState;
import com.galvidex.textfree.call.settings.presentation.SettingsViewModel;
import com.galvidex.textfree.call.ui.AutoReplyItemView;
import com.galvidex.textfree.call.ui.CopyShareView;
import com.galvidex.textfree.call.ui.SettingsItemView;
import com.galvidex.textfree.call.ui.SettingsItemViewWithEdit;
import com.galvidex.textfree.call.ui.SettingsItemViewWithSwitch;
import com.galvidex.textfree.call.ui.SettingsItemViewWithText;
import com.galvidex.textfree.call.ui.SubscriptionProductItemView;
import com.galvidex.textfree.call.util.ProfileUpdater;
import com.galvidex.textfree.call.util.PstnRedirectManager;
import com.galvidex.textfree.call.util.device.DeviceUtils;
import com.galvidex.textfree.call.util.helpers.BSMInfoHelper;
import com.galvidex.textfree.call.util.helpers.InfobarController;
import com.galvidex.textfree.call.util.helpers.LinkHelper;
import com.galvidex.textfree.call.util.helpers.NavigationHelper;
import com.galvidex.textfree.call.util.helpers.OutOfOfficeHelper;
import com.galvidex.textfree.call.util.helpers.RingtoneHelper;
import com.galvidex.textfree.call.util.helpers.TextConverter;
import com.galvidex.textfree.call.util.helpers.ThreadHandler;
import com.galvidex.textfree.call.util.helpers.VersionProvider;
import com.galvidex.textfree.call.voice.managers.VoiceManager;
import com.galvidex.textfree.call.voicemailgreeting.voicemailgreetings.views.ManageVoicemailGreetingsActivity;
import com.galvidex.utilities.ScreenUtils;
import com.galvidex.utilities.ShareUtils;
import com.galvidex.utilities.date.PingerDateUtils;
import com.galvidex.utilities.keyboard.KeyboardUtils;
import com.galvidex.utilities.navigation.NativeEmailNavigator;
import com.galvidex.utilities.network.NetworkUtils;
import com.galvidex.utilities.phonenumber.PhoneNumberFormatter;
import com.galvidex.utilities.phonenumber.PhoneNumberValidator;

import java.util.logging.Level;

import javax.inject.Inject;

import attributes.AnalyticsKeys;
import bsm.BsmSourceHolder;
import strings.ExtraStrings;
import debug.BuildConfigFlags;
import diagnostics.Logger;
import dialogs.NoInternetDialogFactory;
import events.AnalyticsEvents;
import navigation.NavigationCallbacks;
import network.NetworkConfig;
import res.Colors;
import res.LayoutIds;
import resources.SettingsFragmentProvider;
import res.ViewIds;
import ru.m_2;
import kotlin.Unit;
import tones.ToneSaver;

/**
 * The fragment is itself every listener, so onClick, onCheckedChanged, onTouch, onFocusChange and
 * onEditorAction each dispatch on the view ID of whichever row registered it.
 */
public class SettingsFragment extends PingerFragment implements View.OnClickListener, EditText.OnEditorActionListener, View.OnTouchListener, View.OnFocusChangeListener, DialogListener, CompoundButton.OnCheckedChangeListener, CopyShareView.CopyShareListener {

	/**
	 * The host activity implements this. onAttach stores it in callback, and onClick forwards a
	 * tap on the get minutes row to it.
	 */
	public interface GetMinutesListener {
		void onGetMinutesRequested();
	}

	@Inject
	protected UserProfile profile;

	@Inject
	PersistentNotificationsPreferences persistentNotificationsPreferences;

	@Inject
	protected PhoneNumberFormatter phoneNumberFormatter;

	@Inject
	PhoneNumberValidator phoneNumberValidator;

	@Inject
	protected PermissionChecker permissionChecker;

	@Inject
	RefreshNotificationDismissalTimestamp refreshNotificationDismissalTimestamp;

	@Inject
	RingtoneHelper ringtoneHelper;

	@Inject
	protected PermissionHelper permissionHelper;

	@Inject
	NavigationHelper navigationHelper;

	@Inject
	ShareUtils shareUtils;

	@Inject
	ViewModelFactory viewModelFactory;

	@Inject
	TextConverter textConverter;

	@Inject
	ScreenUtils screenUtils;

	@Inject
	BSMInfoHelper bsmInfoHelper;

	@Inject
	protected DialogHelper dialogHelper;

	@Inject
	BSMGateway bsmGateway;

	@Inject
	InfobarController infobarController;

	@Inject
	ApplicationPreferences applicationPreferences;

	@Inject
	PersistentCommunicationPreferences persistentCommunicationPreferences;

	@Inject
	protected SubscriptionsDao subscriptionsDao;

	@Inject
	PingerDateUtils pingerDateUtils;

	@Inject
	OutOfOfficeHelper outOfOfficeHelper;

	@Inject
	CarrierNumberProvider carrierNumberProvider;

	@Inject
	BuildManager buildManager;

	@Inject
	DeviceUtils deviceUtils;

	@Inject
	VoiceManager voiceManager;

	@Inject
	ProfileUpdater profileUpdater;

	@Inject
	Handler uiHandler;

	@Inject
	PstnRedirectManager pstnRedirectManager;

	@Inject
	DefaultNotification defaultNotification;

	@Inject
	VersionProvider versionProvider;

	@Inject
	KeyboardUtils keyboradUtils;

	@Inject
	ThreadHandler threadHandler;

	@Inject
	NetworkUtils networkUtils;

	@Inject
	NativeEmailNavigator nativeEmailNavigator;

	@Inject
	MissedCallNotificationPresenter missedCallNotificationPresenter;

	@Inject
	MessagesNotificationPresenter messagesNotificationPresenter;

	@Inject
	NetworkConfig networkConfig;

	@Inject
	LinkHelper linkHelper;

	@Inject
	BillingClient pingerBillingClient;

	protected SubscriptionProductItemView appSubscriptionItem;
	private SubscriptionProductItemView removeAdsItem;
	protected SettingsItemViewWithSwitch textAndCallNotificationItem;
	protected SettingsItemViewWithSwitch forwardCallsItem;
	protected SettingsItemView ringToneItem;
	protected SettingsItemView textToneItem;
	protected SettingsItemViewWithEdit signatureItem;
	protected SettingsItemViewWithSwitch notificationPrivacyItem;
	protected SettingsItemView needHelpItem;
	protected SettingsItemView markAllReadItem;
	private SettingsItemViewWithText contentPreferencesItem;
	protected SettingsItemView accountInfoItem;
	protected CopyShareView copyShareView;
	protected SettingsItemViewWithText manageGreetingsItem;
	protected AutoReplyItemView autoReplyItem;
	protected AutoReplyItemView autoReplyToCallsItem;
	/**
	 * Null until updateGetMinutes first inflates the get minutes stub. onViewCreated resets it so
	 * that a new view inflates its own stub.
	 */
	protected SettingsItemViewWithText getMinutesItem;
	/**
	 * Holds the inflated notification layout that contains the privacy switch. It is null until
	 * first inflated and is reset in onViewCreated.
	 */
	protected View notificationLayout;

	/**
	 * Stays null when the host activity does not implement GetMinutesListener. onClick checks for
	 * this before forwarding.
	 */
	protected com.galvidex.textfree.call.settings.ui.SettingsFragment.GetMinutesListener callback;

	protected SettingsViewModel viewModel;

	/**
	 * Holds the running signature save, or null when none is running. saveSignature starts a save
	 * only when this is null, and the task clears it in onPostExecute.
	 */
	private SignatureSaveTask signatureSaveTask;

	/**
	 * Binds the title and click handler, then starts the background load of the stored tone's name
	 * into the secondary text. It is protected so subclasses can override it.
	 */
	protected void setupRingToneItem() {
		ringToneItem.bindTexts(getString(SettingsFragmentProvider.default_ringtone), null, null, textConverter, screenUtils);
		ringToneItem.setOnClickListener(this);
		updateRingToneLabel(profile);
	}

	private void scrollToSignatureIfRequested(View view) {
		// Acts only when the argument key_scroll_to_edit_signature equals exactly 1042. The 100 ms
		// delay gives layout time to run, so that signatureItem.getTop() returns the row's real
		// position.
		if (getArguments() != null && getArguments().getInt("key_scroll_to_edit_signature", 0) == 1042) {
			final ScrollView scrollView = (ScrollView) view.findViewById(ViewIds.settings_scrollview);
			scrollView.postDelayed(() -> scrollToSignature(scrollView), 100L);
		}
	}

	private void scrollToSignature(ScrollView scrollView) {
		// Scrolls the signature row to the top and focuses it. 100 ms later it hides the soft
		// keyboard that the focus may have raised.
		scrollView.scrollTo(0, signatureItem.getTop());
		signatureItem.requestFocus();
		uiHandler.postDelayed(this::hideKeyboardDelayed, 100L);
	}

	/**
	 * Result handler for the storage permission request. On denial it still opens the picker for
	 * tonePickerId; on grant it calls proceed on the grant result. It returns null as its Unit
	 * value.
	 */
	private Unit handleStoragePermissionResult(int tonePickerId, PermissionRequest permissionRequest) {
		permissionRequest.onDenied(() -> openTonePickerCallback(tonePickerId));

		permissionRequest.onGranted(result -> proceedWithPermissions(result));

		return null;
	}


	private static Unit proceedWithPermissions(PermissionGrantResult permissionGrantResult) {
		permissionGrantResult.proceed();
		return null;
	}

	/**
	 * Adapts openTonePicker to the Unit-returning lambda that onDenied receives.
	 */
	private Unit openTonePickerCallback(int tonePickerId) {
		openTonePicker(tonePickerId);
		return null;
	}

	private void hideKeyboardDelayed() {
		keyboradUtils.hideKeyboardImmediately(getActivity());
	}

	private void openContentPreferences() {
		startActivity(new Intent(getContext(), ContentPreferencesActivity.class));
	}
	/**
	 * saveSelectedTone calls this only after a tone has actually changed. It refreshes both
	 * labels, whichever type changed, and then hands the tone to ToneSaver.
	 */
	protected void onToneSelected(Ringtone tone) {
		updateRingToneLabel(profile);
		updateTextToneLabel(profile);

		new ToneSaver(tone).save();
	}

	/**
	 * Positive-button handler of the mark-all-read confirmation. It delegates to the view model.
	 */
	private void onMarkAllReadConfirmed(DialogInterface dialog) {
		viewModel.onMarkAllMessagesAsRead();
	}

	private void onContentPreferencesClicked(View view) {
		openContentPreferences();
	}

	/**
	 * Fills rows from the stored profile and preferences. The fragment's view is passed on so that
	 * the notification privacy stub can be found in it. It is protected so subclasses can change
	 * the steps.
	 */
	protected void initialState(View view) {
		updateRingToneLabel(profile);
		updateTextToneLabel(profile);

		refreshSignature();
		refreshNotificationSettings(view);
		saveSignatureSection(view);
		refreshForwardCallsSwitch();
	}

	/**
	 * Stores result.second, the key built by TonePickTask, in the profile field for result.first's
	 * type, but only when it differs from the stored key. Example: re-picking the stored ringtone
	 * leaves dirty false, so nothing is logged, pushed or relabelled. A text tone change also
	 * refreshes the message and missed call notifications and dismisses the default notification.
	 * On any change, pushChanges runs before onToneSelected.
	 */
	protected void saveSelectedTone(Pair<Ringtone, String> result) {
		boolean dirty = false;
		switch (result.first.getType()) {
			case RINGTONE:{
				// equals is called on the picked key, which TonePickTask never leaves null. A null
				// stored tone therefore simply counts as a change.
				if (!result.second.equals(profile.getRingtone())) {
					profile.setRingtone(result.second);
					dirty = true;
					analytics.event(AnalyticsEvents.Event.RINGTONE_CHANGED).into(Braze.INSTANCE).log();
				}

				break;
			}

			case TEXTTONE:{
				if (!result.second.equals(profile.getTextTone())) {
					profile.setTextTone(result.second);
					dirty = true;
					analytics.event(AnalyticsEvents.Event.TEXT_TONE_CHANGED).into(Braze.INSTANCE).log();
					// Runs after setTextTone, so the presenters already see the new value when
					// they refresh.
					messagesNotificationPresenter.refresh();
					missedCallNotificationPresenter.refresh();
					defaultNotification.dismiss();
				}

				break;
			}
		}

		if (dirty) {
			profileUpdater.pushChanges();
			onToneSelected(result.first);
		}
	}

	/**
	 * Looks up and binds each row, then runs the dependent steps in order: initial values, request
	 * registration, a picker requested by the arguments, the account info and purchase stubs, the
	 * optional scroll to the signature, and finally viewModel.refreshItems. viewModel must already
	 * be set, as it is in onViewCreated, because isCommunicationsEnabled is read here.
	 */
	protected void setupViews(final View view) {
		ringToneItem = (SettingsItemView) view.findViewById(ViewIds.ring_tone);
		textToneItem = (SettingsItemView) view.findViewById(ViewIds.text_tone);
		signatureItem = (SettingsItemViewWithEdit) view.findViewById(ViewIds.signature);
		needHelpItem = (SettingsItemView) view.findViewById(ViewIds.need_help);
		forwardCallsItem = (SettingsItemViewWithSwitch) view.findViewById(ViewIds.forward_calls_to_voicemail);
		textAndCallNotificationItem = (SettingsItemViewWithSwitch) view.findViewById(ViewIds.text_and_call_notification);
		contentPreferencesItem = (SettingsItemViewWithText) view.findViewById(ViewIds.content_preferences);
		contentPreferencesItem.setOnClickListener(this::onContentPreferencesClicked);
		copyShareView = (CopyShareView) view.findViewById(ViewIds.copy_share_view);
		manageGreetingsItem = (SettingsItemViewWithText) view.findViewById(ViewIds.manage_greetings);
		autoReplyItem = (AutoReplyItemView) view.findViewById(ViewIds.auto_reply);
		autoReplyToCallsItem = (AutoReplyItemView) view.findViewById(ViewIds.auto_reply_to_calls);
		forwardCallsItem.bindTextsWithFlags(getString(SettingsFragmentProvider.forward_calls_to_voicemail), null, null, false, true, textConverter, screenUtils);

		// The mark-all-read row is bound and shown only when communications are enabled. Otherwise
		// markAllReadItem stays null and the row keeps its layout visibility.
		if (viewModel.isCommunicationsEnabled()) {
			markAllReadItem = (SettingsItemView) view.findViewById(ViewIds.mark_all_messages_read);
			markAllReadItem.bindTexts(
				getString(SettingsFragmentProvider.mark_all_messages_read),
				null, null, textConverter, screenUtils
			);
			markAllReadItem.setVisibility(View.VISIBLE);
			markAllReadItem.setOnClickListener(this);
		}

		manageGreetingsItem.setOnClickListener(this);
		autoReplyItem.setOnClickListener(this);
		autoReplyToCallsItem.setOnClickListener(this);
		copyShareView.setOnCopyShareViewClickListener(this);

		setupRingToneItem();

		textToneItem.bindTexts(getString(SettingsFragmentProvider.default_text_tone), null, null, textConverter, screenUtils);
		textToneItem.setOnClickListener(this);

		signatureItem.bindTextsWithFlag(getString(SettingsFragmentProvider.signature), null, null, true, textConverter, screenUtils);
		// The signature EditText uses this fragment for touch, editor action and focus events,
		// which save the signature on the action key and on focus loss.
		final EditText signatureBox = signatureItem.getSignatureView();

		signatureBox.setOnTouchListener(this);
		signatureBox.setOnEditorActionListener(this);
		signatureBox.setOnFocusChangeListener(this);

		needHelpItem.bindTexts(getString(SettingsFragmentProvider.settings_get_help), null, null, textConverter, screenUtils);
		needHelpItem.setOnClickListener(this);

		((LinearLayout) view.findViewById(ViewIds.layout_options)).setOnTouchListener(this);

		initialState(view);
		registerForRequests();
		openPickerFromArguments();
		// A ViewStub can be inflated only once, so setupViews must run only once for each created
		// view.
		setupAccountInfo(inflateAccountInfo(view));
		setupPurchaseViews(inflatePurchases(view));
		scrollToSignatureIfRequested(view);

		viewModel.refreshItems();
	}

	/**
	 * Applies the switch value to the forward-calls redirect and mirrors it as a Braze user
	 * attribute.
	 */
	private void setForwardCallsToVoicemail(boolean isForwardingCallsToVoicemail) {
		pstnRedirectManager.setRedirectEnabled(PstnRedirectManager.RedirectType.FORWARD_CALLS_TO_VOICEMAIL, isForwardingCallsToVoicemail);
		analytics
				.attributes()
				.into(Braze.INSTANCE)
				.param(AnalyticsKeys.Attribute.FORWARD_CALLS_TO_VOICEMAIL, isForwardingCallsToVoicemail)
				.log();
	}

	/**
	 * The secondary text is the default label for a default greeting and the trimmed custom text
	 * otherwise. It is empty when there is no setting or no text. Example: custom text "  Back
	 * soon " shows as "Back soon".
	 */
	private void refreshManageGreetings() {
		final String voicemailGreetingResponse;
		final String voicemailDefaultGreetingTwo;

		final OutOfOfficeSetting manageGreeting = outOfOfficeHelper.getVoicemailGreetingSetting();
		if (manageGreeting != null) {
			if (manageGreeting.isDefault()) {
				voicemailDefaultGreetingTwo = getString(SettingsFragmentProvider.default_label);
			} else {
				voicemailDefaultGreetingTwo = !TextUtils.isEmpty(manageGreeting.getText()) ? manageGreeting.getText().trim() : "";
			}
		} else {
			voicemailDefaultGreetingTwo = "";
		}

		voicemailGreetingResponse = voicemailDefaultGreetingTwo;
		manageGreetingsItem.bindTextsWithFlags(getManageGreetingsLabel(), null, voicemailGreetingResponse, false, false, textConverter, screenUtils);
	}

	private void refreshObriTraToCalls() {
		// Shows the off label unless the profile forwards calls to voicemail. When forwarding, it
		// follows the same default, trimmed or empty rules as the greetings row, except that a
		// null setting keeps the off label.
		String obriTraToCallsAction = getString(SettingsFragmentProvider.off);

		if (profile.isForwardCallsToVoicemail()) {
			final OutOfOfficeSetting txtSettings = outOfOfficeHelper.getAutoReplyToCallsSetting();

			if (txtSettings != null) {
				if (txtSettings.isDefault()) {
					obriTraToCallsAction = getString(SettingsFragmentProvider.default_label);
				} else {
					if (!TextUtils.isEmpty(txtSettings.getText())) {
						obriTraToCallsAction = txtSettings.getText().trim();
					} else {
						obriTraToCallsAction = "";
					}
				}
			}
		}
		autoReplyToCallsItem.bind(getObriTraToCallsLabel(), obriTraToCallsAction, screenUtils);
	}

	private void openManageObriTra() {
		Intent intent = new Intent(this.getActivity(), ManageItemsActivity.class);
		// mode 1: auto replies to calls
		intent.putExtra("extra_mode", 1);
		startActivity(intent);
	}

	private View inflateAccountInfo(View view) {
		// Inflates the account info layout into whichever stub findAccountInfoStub returns, so
		// subclasses choose the stub by overriding that method.
		ViewStub viewStub = findAccountInfoStub(view);
		viewStub.setLayoutResource(LayoutIds.account_info_layout);
		return viewStub.inflate();
	}

	private void refreshGetMinutes() {
		// Does nothing until the row is inflated. A balance at or below 8 turns the balance text
		// red and anything higher uses black_54_opacity: 8 gives red, 9 does not.
		if (getMinutesItem != null) {
			int color;

			final boolean isLowBalance = voiceManager.getVoiceBalance() <= 8;

			if (isLowBalance) {
				color = Colors.red_ignore;
			} else {
				color = Colors.black_54_opacity;
			}


			getMinutesItem.setAdditionalTextColor(color);
			getMinutesItem.bindTexts(getString(SettingsFragmentProvider.get_minutes), null,
					getString(SettingsFragmentProvider.voice_balance_remaining, String.valueOf(voiceManager.getVoiceBalance())),
					textConverter, screenUtils);
		}
	}

	private View inflatePurchases(View view) {
		// Same pattern as inflateAccountInfo, but the stub comes from findPurchaseStub.
		ViewStub viewStub = findPurchaseStub(view);
		viewStub.setLayoutResource(LayoutIds.purchases_layout);
		return viewStub.inflate();
	}

	/**
	 * @param viewType 1 for the ringtone, 2 for the text tone
	 */
	private void pickWithStoragePermission(int viewType) {
		// Used for pickers opened from the arguments. If the storage group is not granted, it
		// requests it directly and never shows the rationale dialog.
		if (permissionChecker.isGranted("android.permission-group.STORAGE")) {
			openTonePicker(viewType);
		} else {
			requestStoragePermission(viewType);
		}
	}

	/**
	 * Used for row taps. If granted, it opens the picker. If a rationale is due, it only shows the
	 * explanation dialog and neither requests nor opens anything. Otherwise it requests the
	 * permission.
	 */
	private void requestStoragePermissionAndPick(int viewType) {
		if (permissionChecker.isGranted("android.permission-group.STORAGE")) {
			openTonePicker(viewType);
		} else if (permissionChecker.shouldShowRationale("android.permission-group.STORAGE")) {
			permissionHelper.showDialog(getActivity(), getString(ExtraStrings.storage_permission_explanation,
					getString(SettingsFragmentProvider.app_name)));
		} else {
			requestStoragePermission(viewType);
		}
	}

	protected void registerForRequests() {
		// Sends the server requests whose completions onRequestCompleted handles by msg.what.
		// Request 1067 is sent with argument 0. Subclasses can override this to change the set.
		requestService.sendRequest(2100, this);
		requestService.sendRequest(2174, this);
		requestService.sendRequest(2185, this);
		requestService.sendRequest(2188, this);
		requestService.sendRequestWithArg(1067, this, 0);
		requestService.sendRequest(1021, this);
	}

	private void openPickerFromArguments() {
		// A true start_ringtone_picker wins over start_text_tone_picker. Both go through the
		// non-rationale permission path.
		if (getArguments() != null && getArguments().getBoolean("start_ringtone_picker")) {
			pickWithStoragePermission(1);
		} else if (getArguments() != null && getArguments().getBoolean("start_text_tone_picker")) {
			pickWithStoragePermission(2);
		}
	}

	private void showRemoveAds(Boolean removeAdsProduct) {
		// Observer of getSubscriptionVisible. A true value shows and binds the remove-ads product.
		// A false value changes nothing, so the row keeps its current visibility.
		if (removeAdsProduct) {
			removeAdsItem.setVisibility(View.VISIBLE);
			removeAdsItem.bind(FlavoredSubscriptionProduct.RemoveAds.DEFAULT, screenUtils, pingerDateUtils, subscriptionsDao);
		}
	}

	private void showSubscriptionProduct(m_2 productPair) {
		// The m_2 pair carries the upgrade button visibility as first and the SubscriptionProduct
		// to bind as second.
		appSubscriptionItem.bind((SubscriptionProduct) productPair.getSecond(), screenUtils, pingerDateUtils, subscriptionsDao);
		appSubscriptionItem.setUpgradeButtonVisibility((Boolean) productPair.getFirst());
	}

	private void updateGetMinutes(View view, Boolean shouldShowGetMinutes) {
		// The first true value inflates the get minutes stub and registers the click handler, and
		// later values toggle its visibility. A false value before inflation leaves the stub
		// uninflated.
		if (getMinutesItem != null) {
			if (shouldShowGetMinutes) {
				getMinutesItem.setVisibility(View.VISIBLE);
				refreshGetMinutes();
			} else {
				getMinutesItem.setVisibility(View.GONE);
			}
		} else {
			if (shouldShowGetMinutes) {
				ViewStub getMinutesStub = (ViewStub) view.findViewById(ViewIds.get_minutes);
				getMinutesItem = (SettingsItemViewWithText) getMinutesStub.inflate();
				getMinutesItem.setOnClickListener(this);
				refreshGetMinutes();
			}
		}
	}

	private void updateTextAndCallNotificationItem(SettingsState settingsState) {
		// Copies each SettingsState field published by the view model into the notification row.
		textAndCallNotificationItem.bindTextsWithFlags(
			settingsState.getTitle(),
			settingsState.getSubtitle(),
			settingsState.getAdditionalText(),
			settingsState.isHighlighted(),
			settingsState.isDividerVisible(),
			textConverter,
			screenUtils
		);
	}

	private void updateContentPreferencesItem(SettingsState settingsState) {
		// Same binding as updateTextAndCallNotificationItem, applied to the content preferences
		// row.
		contentPreferencesItem.bindTextsWithFlags(
			settingsState.getTitle(),
			settingsState.getSubtitle(),
			settingsState.getAdditionalText(),
			settingsState.isHighlighted(),
			settingsState.isDividerVisible(),
			textConverter,
			screenUtils
		);
	}

	protected void refreshForwardCallsSwitch() {
		// Takes the state from the redirect manager, not the profile, and sets the switch without
		// reaching onCheckedChanged.
		setCheckedWithoutListener(forwardCallsItem.getSwitchButton(), pstnRedirectManager.isRedirectEnabled(PstnRedirectManager.RedirectType.FORWARD_CALLS_TO_VOICEMAIL));
	}

	/**
	 * @param viewType 1 for the ringtone, 2 for the text tone
	 */
	private void requestStoragePermission(int viewType) {
		// Requests the storage group and passes each result, together with viewType, to
		// handleStoragePermissionResult.
		permissionRequester.request(
			getActivity(),
			permissionGroupProvider.getPermissionGroup("android.permission-group.STORAGE"),
			pr -> handleStoragePermissionResult(viewType, pr)
		);
	}

	/**
	 * @param viewType 1 for the ringtone, 2 for the text tone
	 */
	protected void openTonePicker(int viewType) {
		// Does nothing when the fragment is detached or for a viewType other than 1 or 2. Type 1
		// opens the picker with TYPE_RINGTONE and type 2 with TYPE_NOTIFICATION, each with its own
		// title.
		FragmentActivity activity = getActivity();

		if (activity != null) {
			switch (viewType) {
				case 1:
					navigationHelper.openRingtonePicker(RingtoneManager.TYPE_RINGTONE, getString(SettingsFragmentProvider.ringing_tone), activity);
					break;
				case 2:
					navigationHelper.openRingtonePicker(RingtoneManager.TYPE_NOTIFICATION, getString(SettingsFragmentProvider.texting_tone), activity);
					break;
			}
		}
	}

	@Override
	public void shareNumber() {
		// CopyShareView callback. It fills the share body with the formatted phone number and the
		// referral code and wraps it in a chooser titled with the share string.
		startActivity(Intent.createChooser(shareUtils.shareText(getString(SettingsFragmentProvider.settings_share_number_body
			, phoneNumberFormatter.format(profile.getPhoneNumber()), profile.getReferralCode())),
			getResources().getString(SettingsFragmentProvider.settings_share_number)));
	}

	protected void updateRingToneLabel(UserProfile profile) {
		// ToneNameLoadTask resolves the name off the UI thread and writes it into the row's
		// secondary text. Type 1 marks a ringtone.
		threadHandler.execute(new ToneNameLoadTask(ringToneItem.getSecondaryTextView(), profile.getRingtone(), 1));
	}

	private void updateTextToneLabel(UserProfile profile) {
		// Same as updateRingToneLabel, but for the text tone row with type 2.
		threadHandler.execute(new ToneNameLoadTask(textToneItem.getSecondaryTextView(), profile.getTextTone(), 2));
	}

	protected void refreshSignature() {
		signatureItem.getSignatureView().setText(profile.getSignature());
	}

	private void refreshNotificationSettings(View parentView) {
		// The switch shows the inverse of the blocked preference. The privacy section is then
		// shown or inflated to match, and the privacy row is bound if it exists.
		boolean notificationsEnabled = !persistentNotificationsPreferences.isTextFreeNotificationsBlocked();

		setCheckedWithoutListener(textAndCallNotificationItem.getSwitchButton(), notificationsEnabled);

		// Reads isChecked back from the switch that was just set, so the section always matches
		// the switch.
		updateNotificationPrivacySection(parentView, textAndCallNotificationItem.getSwitchButton().isChecked());

		if (notificationPrivacyItem != null) {
			notificationPrivacyItem.bindTextsWithFlags(
				getString(SettingsFragmentProvider.show_message_preview), getString(SettingsFragmentProvider.show_message_preview_hint),
				null, false, true, textConverter, screenUtils);
			setCheckedWithoutListener(notificationPrivacyItem.getSwitchButton(), persistentNotificationsPreferences.isShowPreviewMessage());
		}
	}

	private void saveSignatureSection(View view) {
	}

	private void updateNotificationPrivacySection(boolean value) {
		// Called from the switch handler, where the fragment's own view supplies the stub.
		updateNotificationPrivacySection(null, value);
	}

	/**
	 * @param checkBox          view holding the notification layout stub; the fragment's view is used when null
	 * @param displaySettingOpt if true, show notification privacy settings
	 */
	private void updateNotificationPrivacySection(View checkBox, boolean displaySettingOpt) {
		// Inflates the layout at most once per view and only when it is to be shown. Hiding it
		// before inflation leaves the stub untouched.
		if (notificationLayout == null && displaySettingOpt) {
			View view = checkBox != null ? checkBox : getView();
			ViewStub stub = (ViewStub) view.findViewById(ViewIds.notification_layout);
			// notificationLayout is assigned before the nested refreshNotificationSettings(null).
			// That nested call re-enters this method, sees a non-null layout, only sets
			// visibility, and then binds the privacy row.
			notificationLayout = stub.inflate();
			notificationPrivacyItem = (SettingsItemViewWithSwitch) notificationLayout.findViewById(ViewIds.enable_notification_privacy);
			refreshNotificationSettings(null);
		}

		setViewVisibility(notificationLayout, displaySettingOpt);
	}

	protected void setViewVisibility(View view, boolean value) {
		// Skips a null view, so a section that was never inflated is ignored.
		if (view != null) {
			view.setVisibility(value ? View.VISIBLE : View.GONE);
		}
	}

	protected void sendForwardCallsRequest(CompoundButton buttonView, boolean checkedState) {
		// Offline path of the forward calls switch. It posts message 1051 to the request service
		// and sets the switch to checkedState without triggering onCheckedChanged.
		Message message = Message.obtain();
		message.what = 1051;
		requestService.sendMessage(message);
		setCheckedWithoutListener(buttonView, checkedState);
	}

	protected void setCheckedWithoutListener(CompoundButton buttonView, boolean value) {
		// The listener is detached around setChecked, so this programmatic change does not reach
		// onCheckedChanged. The fragment is then reattached as listener.
		buttonView.setOnCheckedChangeListener(null);
		buttonView.setChecked(value);
		buttonView.setOnCheckedChangeListener(this);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 1024: ringtone picker result, 1023: text tone picker result
		if (resultCode == Activity.RESULT_OK && (requestCode == 1024 || requestCode == 1023)) {
			switch (requestCode) {
				case 1024:
					final Uri pickedUri = data.getParcelableExtra(RingtoneManager.EXTRA_RINGTONE_PICKED_URI);
					threadHandler.execute(new RingtonePickedTask(this, pickedUri, 1));
					break;
				case 1023:
					final Uri pickedTextUri = data.getParcelableExtra(RingtoneManager.EXTRA_RINGTONE_PICKED_URI);
					threadHandler.execute(new TextTonePickedTask(this, pickedTextUri, 2));
					break;
			}
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Only inflates the layout. All binding waits for onViewCreated.
		return inflater.inflate(LayoutIds.settings_fragment_layout, container, false);
	}

	@Override
	public void onAttach(Activity activity) {
		// A host that does not implement GetMinutesListener is only logged. callback then stays
		// null, and a get minutes tap only hides the keyboard.
		super.onAttach(activity);

		try {
			callback = (GetMinutesListener) activity;
		} catch (ClassCastException e) {
			PingerLogger.getInstance().log(activity.toString(), Level.SEVERE, "The Activity must implement the Callback interface");
		}
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Only switches the user actually pressed are handled, so programmatic changes are ignored
		// even while a listener is attached. The ID of the switch's parent row selects the
		// setting.
		if (buttonView != null) {
			if (buttonView.isPressed()) {
				View parent = (View) buttonView.getParent();

				// text and call notification
				if (parent.getId() == ViewIds.text_and_call_notification) {
					boolean enabled = textAndCallNotificationItem.getSwitchButton().isChecked();

					if (enabled) {
						// notifications are back on, remove the notifications-off info bar
						bsmInfoHelper.deleteClientInfoBarAsync(BsmSourceHolder.sources.getNotificationsOffSource().getId());
					} else {
						// show the notifications-off info bar
						bsmInfoHelper.addClientInfoBarAsync(
							BsmSourceHolder.sources.getNotificationsOffSource(), getString(
								SettingsFragmentProvider.notifications_off
							)
						);
					}

					// The preference is stored inverted because it records blocked: a checked
					// switch writes false.
					persistentNotificationsPreferences.setTextFreeNotificationsBlocked(!enabled);

					// if the setting is now checked, show the notification privacy panel
					updateNotificationPrivacySection(enabled);
					// notificationPrivacyItem is non-null here because
					// updateNotificationPrivacySection(true) has just inflated it if needed. Its
					// parent is then asked to give the row focus.
					if (enabled) {
						notificationPrivacyItem.getParent().requestChildFocus(notificationPrivacyItem, notificationPrivacyItem);
					}
				} else if (parent.getId() == ViewIds.enable_notification_privacy) {
					boolean enabled = notificationPrivacyItem.getSwitchButton().isChecked();
					persistentNotificationsPreferences.setShowPreviewMessage(enabled);
					analytics
							.attributes()
							.into(Braze.INSTANCE)
							.param(AnalyticsKeys.Attribute.NOTIFICATION_PRIVACY, enabled)
							.log();
				} else if (parent.getId() == ViewIds.forward_calls_to_voicemail) {
					if (networkUtils.isConnected()) {
						// The confirmation dialog appears only when the switch is turned on while
						// the profile is not yet forwarding. The redirect below is applied whether
						// or not the dialog is shown, and the dialog's positive button then
						// updates the profile.
						if (isChecked && !profile.isForwardCallsToVoicemail()) {
							dialogHelper.builder()
									.setMessage(SettingsFragmentProvider.forward_calls_to_voicemail_popup_message)
									.setTitle(SettingsFragmentProvider.forward_calls_to_voicemail_popup_title)
									.setPositiveButtonText(SettingsFragmentProvider.button_turn_on)
									.setNegativeButton(SettingsFragmentProvider.button_no_thanks)
									.setTag("forward_calls_to_voicemail_dialog")
									.show(getActivity().getSupportFragmentManager());
						}

						boolean enabled = forwardCallsItem.getSwitchButton().isChecked();
						setForwardCallsToVoicemail(enabled);
						onForwardCallsChanged(enabled);
					} else {
						// Offline, the switch is put back. Example: turning it on makes isChecked
						// true, so false is passed and the previous state returns.
						sendForwardCallsRequest(forwardCallsItem.getSwitchButton(), !forwardCallsItem.getSwitchButton().isChecked());
					}
				}
			} // end isPressed
		}
	}

	/**
	 * Empty hook, called after each online change of the forward calls switch so that subclasses
	 * can react.
	 */
	protected void onForwardCallsChanged(boolean isForwardCallsToVoicemailEnabled) {
	}

	@Override
	public void onClick(View ev) {
		// Dispatches on the clicked view's ID to a screen, dialog or picker. The keyboard is
		// hidden afterwards for every click except on the signature box, which instead moves the
		// cursor after the last character.
		boolean hideKeyboard = true;

		final int viewId = ev.getId();

		if (viewId == ViewIds.account_info) {
			final Intent account = new Intent(getActivity(), MyAccountActivity.class);
			getActivity().startActivity(account);
		} else if (ev.getId() == ViewIds.get_minutes && callback != null) {
			callback.onGetMinutesRequested();
		} else if (ev.getId() == ViewIds.ring_tone) {
			requestStoragePermissionAndPick(1);
		} else if (ev.getId() == ViewIds.text_tone) {
			requestStoragePermissionAndPick(2);
		} else if (ev.getId() == signatureItem.getSignatureView().getId()) {
			signatureItem.getSignatureView().setSelection(signatureItem.getSignatureView().length());
			hideKeyboard = false;
		} else if (ev.getId() == ViewIds.give_feedback) {
			openFeedbackEmail();
		} else if (ev.getId() == ViewIds.need_help) {
			openHelp();
		} else if (ev.getId() == ViewIds.manage_greetings) {
			startActivity(new Intent(getActivity(), ManageVoicemailGreetingsActivity.class));
		} else if (ev.getId() == ViewIds.auto_reply_to_calls) {
			openManageObriTra();
		} else if (ev.getId() == ViewIds.auto_reply) {
			final Intent intent = new Intent(getActivity(), ManageItemsActivity.class);
			// mode 0: auto replies to texts
			intent.putExtra("extra_mode", 0);
			startActivity(intent);
		} else if (ev.getId() == ViewIds.app_subscription_purchase) {
			navigationHelper.openSubscription(getContext(), FlavoredSubscriptionProduct.AppSubscription.DEFAULT, false, new NavigationCallbacks.NavigationCallback());
		} else if (ev.getId() == ViewIds.remove_ads_purchase) {
			navigationHelper.openSubscription(getContext(), FlavoredSubscriptionProduct.RemoveAds.DEFAULT, false, new NavigationCallbacks.NavigationCallback());
		} else if (ev.getId() == ViewIds.mark_all_messages_read) {
			markAllMessagesRead();
		}

		if (hideKeyboard) {
			keyboradUtils.hideKeyboard(getActivity());
		}
	}

	private void markAllMessagesRead() {
		// Online, it asks for confirmation in a child-fragment dialog. Offline, it shows the
		// no-connection preset and does nothing else.
		if (networkUtils.isConnected()) {
			dialogHelper.builder()
				.setTitle(SettingsFragmentProvider.mark_all_messages_read_title)
				.setMessage(SettingsFragmentProvider.mark_all_messages_read_description)
				.setNegativeButton(SettingsFragmentProvider.button_cancel)
				.setPositiveButton(SettingsFragmentProvider.button_ok, this::onMarkAllReadConfirmed)
				.show(getChildFragmentManager());
		} else {
			showDialog(true, DialogType.Preset.Network.NO_CONNECTION);
		}
	}

	@Override
	public void onDialogButtonClick(int button, DialogFragment dialog) {
		// Only the forward calls dialog is handled. A positive click, when the profile is not yet
		// forwarding, sets the profile flag, logs the event, syncs the profile and opens the auto
		// replies to calls screen. Any other button changes nothing here.
		String tag = dialog.getTag();
		if (tag != null) {
			switch (tag) {
				case "forward_calls_to_voicemail_dialog":
					if (button == DialogInterface.BUTTON_POSITIVE && !profile.isForwardCallsToVoicemail()) {
						profile.setForwardCallsToVoicemail(true);
						analytics
								.event(AnalyticsEvents.Event.FORWARD_CALLS_ENABLED)
								.into(Braze.INSTANCE)
								.log();
						profileUpdater.syncProfile();
						openManageObriTra();
					}
					break;
			}
		}
	}

	@Override
	public void onCancel(DialogFragment dialog) {
	}

	@Override
	public void onDismiss(DialogFragment dialog) {
	}

	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent e) {
		// Only action ID 6 is handled: the keyboard is hidden, the signature is saved and the
		// event is consumed. Any other action returns false, so the EditText's default handling
		// runs.
		if (6 == actionId) {
			keyboradUtils.hideKeyboard(getActivity());
			saveSignature();
			return true;
		}

		return false;
	}

	@Override
	public void onFocusChange(View view, boolean hasFocus) {
		// Leaving the signature box saves it. Entering it sets the IME action to Done, so the
		// keyboard's action key reaches onEditorAction.
		if (view.getId() == signatureItem.getSignatureView().getId()) {
			if (!hasFocus) {
				saveSignature();
			} else {
				((TextView) view).setImeOptions(EditorInfo.IME_ACTION_DONE);
			}
		}
	}

	/**
	 * For callers outside this class. It saves only while the box still has focus, because losing
	 * focus already triggers a save.
	 */
	public void saveSignatureIfFocused() {
		if (signatureItem.getSignatureView().isFocused()) {
			saveSignature();
		}
	}

	@Override
	public void onPause() {
		// Hides the keyboard before the fragment leaves the foreground.
		keyboradUtils.hideKeyboard(getActivity());
		super.onPause();
	}

	private void setupSubscriptionViews(View purchasesView) {
		// Both purchase rows send taps to onClick, which tells them apart by their IDs.
		appSubscriptionItem = (SubscriptionProductItemView) purchasesView.findViewById(ViewIds.app_subscription_purchase);
		appSubscriptionItem.setOnClickListener(this);
		removeAdsItem = (SubscriptionProductItemView) purchasesView.findViewById(ViewIds.remove_ads_purchase);
		removeAdsItem.setOnClickListener(this);
	}

	/**
	 * Overridable hook. The base version only wires the two subscription rows.
	 */
	protected void setupPurchaseViews(View purchasesView) {
		setupSubscriptionViews(purchasesView);
	}

	@Override
	public void onRequestCompleted(Request request, Message msg) {
		// Errors are acted on only for request 2174, which shows the no internet dialog tagged
		// no_internet; other errors are ignored. Each successful completion refreshes the rows
		// tied to its request ID, wrapped in runSafely.
		super.onRequestCompleted(request, msg);

		if (MessageHelper.isError(msg)) {
			if (msg.what == 2174) {
				// show the no internet dialog
				NoInternetDialogFactory.create(
					dialogHelper, networkUtils.isConnected(), linkHelper.getSupportLink()
				).setTag("no_internet").show(getFragmentManager());
			}
		} else {
			switch (msg.what) {
				case 2100:
					runSafely(this::refreshGetMinutes);
					break;
				case 1021:
					runSafely(() -> {
						refreshSignature();
						refreshObriTraToTexts();
						refreshObriTraToCalls();
					});
					break;
				case 2185:
					runSafely(() -> {
						refreshObriTraToTexts();
						refreshObriTraToCalls();
					});
					break;
				case 1067:
					runSafely(() -> {
						viewModel.onSubscriptionChanged();
					});
					break;
				case 2188:
					runSafely(this::refreshManageGreetings);
					break;
			}
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Rebinds the copy/share row on each resume with the profile's current display name and
		// number.
		copyShareView.bind(textConverter, profile.getDisplayName(), profile.getPhoneNumber());
	}

	@Override
	public void onStart() {
		super.onStart();

		refreshManageGreetings();
		refreshObriTraToTexts();
		refreshObriTraToCalls();
		viewModel.refreshContentPreferences();

		pingerBillingClient.trackEvent(BillingClient.BillingEvent.SETTINGS_OPENED);
	}

	@Override
	public void onStop() {
		// Saves any pending signature edit first, then records the notification dismissal
		// timestamp.
		saveSignature();

		refreshNotificationDismissalTimestamp.record();
		super.onStop();
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if (v.getId() != signatureItem.getSignatureView().getId()) {
			keyboradUtils.hideKeyboard(getActivity());
		} else {
			return false;
		}

		return true;
	}

	@Override
	public void onViewCreated(final View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		viewModel = new ViewModelProvider(this, viewModelFactory).get(SettingsViewModel.class);
		notificationLayout = null;
		notificationPrivacyItem = null;
		getMinutesItem = null;
		setupViews(view);
		viewModel.getSubscriptionVisible().observe(getViewLifecycleOwner(), this::showRemoveAds);
		viewModel.getSubscriptionState().observe(getViewLifecycleOwner(), this::showSubscriptionProduct);
		// view is captured so that the get minutes stub can be found on the first visible value.
		viewModel.getMinutesVisible().observe(getViewLifecycleOwner(), visible -> updateGetMinutes(view, visible));
		viewModel.getCallNotifications().observe(getViewLifecycleOwner(), this::updateTextAndCallNotificationItem);
		viewModel.getContentPreferences().observe(getViewLifecycleOwner(), this::updateContentPreferencesItem);
	}

	/**
	 * Binds the account info row found in the inflated stub. It is protected so subclasses can
	 * bind it differently.
	 */
	protected void setupAccountInfo(View accountInfoView) {
		accountInfoItem = (SettingsItemView) accountInfoView.findViewById(ViewIds.account_info);
		accountInfoItem.bindTexts(getString(SettingsFragmentProvider.account_info), null, null, textConverter, screenUtils);
		accountInfoItem.setOnClickListener(this);
	}

	/**
	 * Overridable so a subclass can supply another stub. inflateAccountInfo sets the layout on
	 * whatever this returns.
	 */
	protected ViewStub findAccountInfoStub(View view) {
		return (ViewStub) view.findViewById(ViewIds.textfree_account_info_container_stub);
	}

	/**
	 * The label getters are protected so subclasses can change the row titles.
	 */
	protected String getAutoReplyToTextsLabel() {
		return getString(SettingsFragmentProvider.auto_reply_to_texts);
	}

	protected String getObriTraToCallsLabel() {
		return getString(SettingsFragmentProvider.auto_replies_to_calls);
	}

	protected String getManageGreetingsLabel() {
		return getString(SettingsFragmentProvider.manage_greetings);
	}

	protected ViewStub findPurchaseStub(View view) {
		return (ViewStub) view.findViewById(ViewIds.textfree_purchase_container_stub);
	}

	private void openFeedbackEmail() {
		Logger.log(BuildConfigFlags.IS_BETA_BUILD, "This can not be called from a non beta build");
		// Opens the native email navigator only while the fragment is attached to an activity.
		if (getActivity() != null) {
			nativeEmailNavigator.navigate(getActivity());
		}
	}

	private void openHelp() {
		startActivity(new Intent(getActivity(), HelpActivity.class));
	}

	/**
	 * Shows "off" unless auto-reply to texts is enabled. The other rules match
	 * refreshObriTraToCalls.
	 */
	protected void refreshObriTraToTexts() {
		String obriTraToTextsAction = getString(SettingsFragmentProvider.off);

		// Gated by profile.isAutoReplyToTextsEnabled. A null setting while the feature is enabled
		// keeps the off label.
		if (profile.isAutoReplyToTextsEnabled()) {
			final OutOfOfficeSetting txtSettings = outOfOfficeHelper.getAutoReplyToTextsSetting();

			if (txtSettings != null) {
				if (txtSettings.isDefault()) {
					obriTraToTextsAction = getString(SettingsFragmentProvider.default_label);
				} else {
					if (!TextUtils.isEmpty(txtSettings.getText())) {
						obriTraToTextsAction = txtSettings.getText().trim();
					} else {
						obriTraToTextsAction = "";
					}
				}
			}
		}
		autoReplyItem.bind(getAutoReplyToTextsLabel(), obriTraToTextsAction, screenUtils);
	}

	public void saveSignature() {
		// Trims the box text and compares it with the profile signature. Example: "  Bye " against
		// a stored "Bye" is equal, so nothing is saved. A change starts SignatureSaveTask only if
		// none is running. A call made during a running save does nothing, and a later call
		// compares again.
		String signatureStr = signatureItem.getSignatureView().getText().toString().trim();

		// only save when the signature changed and no save is running
		if (!signatureStr.equals(profile.getSignature())) {
			if (signatureSaveTask == null) {
				signatureSaveTask = new SignatureSaveTask(signatureItem.getSignatureView().getText().toString().trim());

				// Firebase receives only whether a signature is present, never its text.
				analytics
						.event("signature")
						.into(Firebase.INSTANCE)
						.param(
								"signature",
								!TextUtils.isEmpty(signatureStr) ? "has signature" : "no signature"
						)
						.log();

				threadHandler.execute(signatureSaveTask);
			}
		}
	}

	/**
	 * A non-static inner class, so doInBackground can use the fragment's ringtoneHelper;
	 * subclasses deliver the result in onPostExecute. It maps the picked URI to a stored key: null
	 * gives "silent_tone", the default URI for the tone type gives "default_tone", and any other
	 * URI gives its string form.
	 */
	class TonePickTask extends AsyncTask<Void, Void, Pair<Ringtone, String>> {

		private Uri pickedUri;
		private int toneType;

		public TonePickTask(Uri pickedUri, int toneType) {
			this.pickedUri = pickedUri;
			this.toneType = toneType;
		}

		@Override
		protected Pair<Ringtone, String> doInBackground(Void... params) {
			final Uri defaultUri = ringtoneHelper.getDefaultUri(toneType);
			String name;
			if (pickedUri == null) {
				name = "silent_tone";
			} else if (pickedUri.equals(defaultUri)) {
				name = "default_tone";
			} else {
				name = pickedUri.toString();
			}

			Ringtone tone = new Ringtone(name, toneType, ringtoneHelper);
			PingerLogger.getInstance().debug("Selected tone type: " + toneType + " tone: " + tone.getName());
			// The pair returns both the built Ringtone and its key. saveSelectedTone stores the
			// key and passes the Ringtone to onToneSelected.
			return new Pair<Ringtone, String>(tone, name);
		}
	}

	/**
	 * Builds a Ringtone from a stored key off the UI thread and writes its display name into
	 * toneNameView. A name of exactly "Silent" is replaced with the localized silent label.
	 */
	class ToneNameLoadTask extends AsyncTask<Void, Void, Ringtone> {

		private TextView toneNameView;
		private String toneKey;
		private int toneType;

		public ToneNameLoadTask(TextView toneNameView, String toneKey, int toneType) {
			this.toneKey = toneKey;
			this.toneType = toneType;
			this.toneNameView = toneNameView;
		}

		@Override
		protected Ringtone doInBackground(Void... params) {
			return new Ringtone(toneKey, toneType, ringtoneHelper);
		}

		@Override
		protected void onPostExecute(final Ringtone tone) {
			// Runs on the UI thread, and the view update goes through the fragment's runSafely.
			runSafely(() -> applyToneName(tone));
		}

		private void applyToneName(Ringtone tone) {
			String toneName = tone.getName().equals("Silent") ? getString(SettingsFragmentProvider.tone_name_silent) : tone.getName();
			toneNameView.setText(toneName);
		}
	}

	/**
	 * Writes the signature to the profile and syncs it off the UI thread. onPostExecute then
	 * clears signatureSaveTask on the UI thread so that the next saveSignature call may start
	 * another save.
	 */
	class SignatureSaveTask extends AsyncTask<Void, Void, Void> {

		private String signatureText;

		public SignatureSaveTask(String signatureText) {
			this.signatureText = signatureText;
		}

		@Override
		protected Void doInBackground(Void... params) {
			profile.setSignature(signatureText);
			profileUpdater.syncProfile();
			return null;
		}

		@Override
		public void onPostExecute(Void v) {
			signatureSaveTask = null;
		}
	}
}
