/*
 * Shared base for the main activities that handles launch intents on creation and on each new
 * intent. It records signup or login logging flags, passes deeplinks on and forwards pending dial
 * requests to the dialpad. It also shows purchase and account dialogs and reacts to their buttons
 * by the tag each dialog was shown with. A success message for the invite request opens a share
 * chooser with the returned text.
 */
package com.galvidex.textfree.call.activities.base;

import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.MotionEvent;

import androidx.fragment.app.DialogFragment;

import app.resources.StringIds;

import contacts.data.ContactRepository;
import navigation.HomeScreenNavigator;

import com.galvidex.base.ui.dialog.DialogHelper;
import com.galvidex.common.store.preferences.persistent.PersistentLoggingPreferences;
import com.galvidex.textfree.call.activities.DialpadActivity;
import com.galvidex.textfree.call.app.TFService;
import com.galvidex.textfree.call.billing.PingerBillingClient;
import com.galvidex.textfree.call.billing.product.BillingProduct;
import com.galvidex.textfree.call.billing.v3.PurchaseDialogCallback;
import com.galvidex.textfree.call.db.bsm.BSMGateway;
import com.galvidex.textfree.call.deeplinks.DeeplinkHandler;
import com.galvidex.textfree.call.deeplinks.NativeShareDeeplinkHandler;
import com.galvidex.textfree.call.gcm.FCMManager;
import com.galvidex.textfree.call.help.SystemStatusNavigator;
import com.galvidex.textfree.call.help.SystemStatusUrlProvider;
import com.galvidex.textfree.call.logging.UtmTagsJSONEventLogger;
import com.galvidex.textfree.call.nativereview.NativeReviewRequest;
import com.galvidex.textfree.call.net.requests.account.ContactInviteRequest;
import com.galvidex.textfree.call.util.deeplink.BrazeDeeplinkLogger;
import com.galvidex.textfree.call.util.deeplink.BrazeDeeplinkParser;
import com.galvidex.textfree.call.util.deeplink.FlavoredLinkHandler;
import com.galvidex.textfree.call.util.helpers.MessageSendingHelper;
import com.galvidex.textfree.call.util.helpers.StringToEnumConverter;
import com.galvidex.textfree.call.util.helpers.TextConverter;
import com.galvidex.textfree.call.util.navigation.NativeSettingsStarter;
import com.galvidex.textfree.call.zendesk.ZendeskMessageStarter;
import com.galvidex.utilities.ShareUtils;
import com.galvidex.utilities.phonenumber.PhoneNumberFormatter;

import javax.inject.Inject;

import debug.Assertions;
import config.BuildConfig;

import logging.Logger2;

/**
 * Base class for the main activities: handles launch intents, deeplinks and purchase dialogs.
 */
public abstract class MainFragmentActivity extends OptionsMenuActivity {

	@Inject
	ShareUtils shareUtils;
	@Inject
	DeeplinkHandler deeplinkHandler;
	@Inject
	BSMGateway bsmGateway;
	@Inject
	BrazeDeeplinkParser brazeDeeplinkParser;
	@Inject
	BrazeDeeplinkLogger brazeDeeplinkLogger;
	@Inject
	ContactRepository contactRepository;
	@Inject
	HomeScreenNavigator mainNavigation;
	@Inject
	PhoneNumberFormatter phoneNumberFormatter;
	@Inject
	TFService tfService;
	@Inject
	MessageSendingHelper messageSendingHelper;
	@Inject
	TextConverter textConverter;
	@Inject
	StringToEnumConverter stringToEnumConverter;
	@Inject
	NativeSettingsStarter nativeSettingsStarter;
	@Inject
	ZendeskMessageStarter zendeskMessageStarter;
	@Inject
	SystemStatusUrlProvider systemStatusUrlProvider;
	@Inject
	SystemStatusNavigator systemStatusNavigator;
	@Inject
	NativeShareDeeplinkHandler nativeShareDeeplinkHandler;
	@Inject
	FlavoredLinkHandler flavoredLinkHandler;
	@Inject
	DialogHelper dialogHelper;
	@Inject
	PingerBillingClient pingerBillingClient;
	/**
	 * The purchase callback is used only to start a purchase when triggerCanStartPurchase is
	 * called.
	 */
	@Inject
	PurchaseDialogCallback startPurchaseUseCase;
	@Inject
	NativeReviewRequest requestNativeReview;
	@Inject
	FCMManager fcmManager;

	@Inject
	UtmTagsJSONEventLogger utmTagsJSONEventLogger;
	@Inject
	PersistentLoggingPreferences persistentLoggingPreferences;

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// The touch is dispatched first, so the launch flag is still set while the first touch is
		// handled; it is removed on that first ACTION_DOWN.
		boolean dispatched = super.dispatchTouchEvent(ev);
		if (getIntent().getBooleanExtra("started_from_registration", false)) {
			if (ev.getAction() == MotionEvent.ACTION_DOWN) {
				// Remove the flag on the first touch.
				getIntent().removeExtra("started_from_registration");
			}
		}
		return dispatched;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// 1028 is the request code used below to open the sync settings, so its return is logged
		// here.
		if (requestCode == 1028) {
			fcmManager.logMessage("Return from Account Settings");
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		handleLaunchIntent(getIntent());
	}

	@Override
	public void onDialogButtonClick(int which, final DialogFragment dialog) {

		// Dialogs without a tag return here and never reach the superclass handler.
		if (TextUtils.isEmpty(dialog.getTag())) {
			return;
		}

		if (which == DialogInterface.BUTTON_POSITIVE) {

			switch (dialog.getTag()) {
				case "no_google_account_dialog":
					try {
						// Started for a result with request code 1028 so onActivityResult can log
						// the return; a device without this settings screen gets an alert instead.
						startActivityForResult(new Intent(Settings.ACTION_SYNC_SETTINGS), 1028);
					} catch (ActivityNotFoundException anfe) {
						// What kind of a device does not have a sync settings activity?
						Logger2.logException(anfe, "MainFragmentActivity: Couldn't open settings page to allow configuration of sync settings");
						dialogHelper.createAlertDialog()
								.setMessageResource(StringIds.unable_to_open_sync_settings)
								.setPositiveButtonText(StringIds.button_ok)
								.showIn(getSupportFragmentManager());
					}
					break;
				case "purchase_error_dialog":
					// The positive button of the purchase error dialog asks the billing client for
					// a recovery sync.
					pingerBillingClient.requestSync(PingerBillingClient.BillingEvent.RECOVERY);
					break;
			}

		} else if (which == DialogInterface.BUTTON_NEGATIVE) {
			switch (dialog.getTag()) {
				case "tag_purchase_failed_error_dialog":
					// Only the negative button of the failed-purchase dialog does anything here;
					// it opens the native settings.
					nativeSettingsStarter.start(this);
					break;
			}
		}

		// Every tagged dialog still reaches the superclass after the cases above.
		super.onDialogButtonClick(which, dialog);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		handleLaunchIntent(intent);
	}

	@Override
	public boolean onSuccessMessage(Message msg) {
		boolean handled = super.onSuccessMessage(msg);

		switch (msg.what) {
			case 2108:
				// 2108 is taken as an invite response whose message text is shared through a
				// chooser, and the message is then marked handled.
				String message = ((ContactInviteRequest.Response) msg.obj).getMessage();
				Assertions.assertTrue(BuildConfig.DEBUG && !TextUtils.isEmpty(message), "Invite message cannot be null or empty!");

				Intent shareIntent = new Intent(android.content.Intent.ACTION_SEND);
				shareIntent.putExtra(Intent.EXTRA_TEXT, message);
				shareIntent.setType("text/plain");
				startActivity(Intent.createChooser(shareIntent, getResources().getText(StringIds.settings_share_number)));

				handled = true;
		}

		return handled;
	}

	protected void clearLaunchExtras() {
		Intent intent = getIntent();
		// Guards against a missing intent before removing both launch flags.
		if (intent == null) {
			return;
		}
		intent.removeExtra("started_from_login");
		intent.removeExtra("started_from_registration");
	}

	protected void handleLaunchIntent(Intent intent) {
		// Each logging flag is set only when neither event has been recorded yet. For example,
		// with both extras present, the registration check sets the signup event, and the login
		// check then sees it and leaves the login event unset.
		if (intent.getBooleanExtra("started_from_registration", false)
				&& !persistentLoggingPreferences.isLoginEvent()
				&& !persistentLoggingPreferences.isSignupEvent()) {
			persistentLoggingPreferences.setSignupEvent(true);
		}

		if (intent.getBooleanExtra("started_from_login", false)
				&& !persistentLoggingPreferences.isLoginEvent()
				&& !persistentLoggingPreferences.isSignupEvent()) {
			persistentLoggingPreferences.setLoginEvent(true);
		}

		// A handled deeplink has its data cleared from the current intent; otherwise a pending
		// dial address opens the dialpad, and the extra is removed so a later pass does not dial
		// again.
		if (deeplinkHandler.handleIntent(this, intent)) {
			// If it is a link intent we can remove it once we have processed it.
			getIntent().setData(null);
		} else {
			String dialAddress = intent.getStringExtra("dial_intent_address");
			if (!TextUtils.isEmpty(dialAddress)) {
				Intent reDialIntent = new Intent(this, DialpadActivity.class);
				reDialIntent.putExtra("dial_intent_address", dialAddress);
				startActivity(reDialIntent);
				getIntent().removeExtra("dial_intent_address");
			}
		}
	}

	@Override
	public void triggerCanStartPurchase(BillingProduct recommended) {
		// Hands the recommended product to the purchase callback along with this activity.
		startPurchaseUseCase.onPurchaseRequested(this, recommended);
	}

	@Override
	public void triggerOnGoogleAccountMissingDialog() {
		// The tag set here is the one onDialogButtonClick matches to open the sync settings;
		// cancel has no listener.
		dialogHelper.createAlertDialog()
				.setMessageResource(StringIds.google_account_needed)
				.setTitleResource(StringIds.title_account_missing)
				.setPositiveButtonText(StringIds.button_show_me)
				.setNegativeButton(StringIds.cancel, null)
				.setTag("no_google_account_dialog")
				.showIn(getSupportFragmentManager());
	}

	@Override
	public void triggerOnPurchaseErrorDialog() {
		// Shown with the tag that makes its positive button request a recovery sync.
		dialogHelper.createAlertDialog()
				.setMessageResource(StringIds.generic_purchase_error)
				.setTag("purchase_error_dialog")
				.showIn(getSupportFragmentManager());
	}
}
