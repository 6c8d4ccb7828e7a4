/*
 * Base activity that every screen in the app builds on. It sets up the action bar and runs session
 * checks on start: a forced logout, a redirect to the splash screen when not logged in, and a
 * pending upgrade notice. It also shows pending quality-feedback and added-minutes dialogs on
 * resume. Handler callbacks (onSuccessMessage, onErrorMessage, onRequestCompleted) are dispatched
 * on msg.what, which drives analytics tracking and dialogs for an expired number, voice warnings
 * and Facebook errors. Purchases go through startGetMinutesOrPoints: request 1033 returns a SKU,
 * which onActivityResult hands to the billing helper as request 1034. LogoutTask clears local data
 * off the UI thread and ends in doAfterLogout.
 */
package com.galvidex.textfree.activities.base;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.view.MenuItem;
import com.galvidex.common.app.PingerApplication;
import com.galvidex.textfree.R;
import com.galvidex.textfree.activities.AssignNumber;
import com.galvidex.textfree.activities.GetMinutes;
import com.galvidex.textfree.activities.Login;
import com.galvidex.textfree.activities.MainScreen;
import com.galvidex.textfree.activities.Recents;
import com.galvidex.textfree.activities.SearchContacts;
import com.galvidex.textfree.activities.TFSplash;
import com.galvidex.textfree.misadex.activities.MisadexFullScreenAdBaseActivity;
import com.galvidex.textfree.app.TFApplication;
import com.galvidex.textfree.voice.managers.VoiceManager;
import com.galvidex.voice.system.CallDisposition;
import com.galvidex.voice.CallState;
import com.galvidex.voice.PTAPICallBase;

import o.ActionBarUtils;
import o.ActivityTracker;
import o.ActiveCallTracker;
import o.AlertDialogFragment;
import o.Analytics;
import o.AppLogger2;
import o.AppUtils;
import o.Assert;
import debug.Assertions;
import o.BillingManager;
import o.BuildFlags;
import o.ContactLookup;
import o.DataCleaner;
import o.EmergencyCallInfo;
import o.EventBus;
import o.ExpiryPayloads;
import o.FacebookDismissListener;
import o.FeatureFlags;
import o.MessagePayloads;
import o.MessageStore;
import o.MessageUtils;
import o.MosConfig;
import o.MosDialog;
import o.NativeContactsUpdater;
import o.NetworkRequest;
import o.PointsStore;
import o.PollingManager;
import o.ProfileCache;
import o.QualityFeedbackRunnable;
import o.SessionLogoutTask;
import o.SkuManager;
import o.TimingEvent;
import com.galvidex.common.beans.UserProfile;
import o.Verifier;

/**
 * Base activity for the app's activities
 */
public class TFActivity extends MisadexFullScreenAdBaseActivity implements DialogInterface.OnClickListener,
		DialogInterface.OnDismissListener, DialogInterface.OnKeyListener, AlertDialogFragment.DialogListener {
	private static final int DIALOG_LOGOUT = 1003;
	private static final int DIALOG_FACEBOOK = 769;
	private static final int MINUTES_ALERT = 1001;

	protected static final String TAG_TWO_MINS_DIALOG = "two_mins_dialog";
	protected static final String TAG_INSUFFICIENT_BALANCE_DIALOG = "insufficient_balance_dialog";
	
	private static final boolean DETECT_PROBLEMS = false;

	/**
	 * Sequence: the constructor sets the logging-out flag at once, onPreExecute records the start
	 * time and shows the DIALOG_LOGOUT progress dialog, doInBackground runs performLogout off the
	 * UI thread, and onPostExecute passes the result to onLogoutFinished, which clears the flag
	 * and calls doAfterLogout.
	 */
	public class LogoutTask extends AsyncTask<Void, Void, String> {
		private long startTimeMillis;
		private int contactCount;
		private boolean notifyServer;

		/**
		 * Constructor
		 *
		 * @param notifyServer If TRUE, the current user id is handed on to {@link #doAfterLogout(String)}.
		 *                     If FALSE, null is handed on.
		 */
		public LogoutTask(boolean notifyServer) {
			this.notifyServer = notifyServer;
			// The flag is raised at construction, before execute(), and stays raised until
			// onLogoutFinished clears it.
			FeatureFlags.getInstance().setLoggingOut(true);
		}

		@Override
		protected String doInBackground(Void... unused) {
			return performLogout();
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			startTimeMillis = System.currentTimeMillis();
			showDialog(DIALOG_LOGOUT);
		}

		protected String performLogout(Void... unused) {
			// The contact count is read before any clearing so the timing event reports the count
			// the logout started with.
			contactCount = ContactLookup.getContactCount();

			clearLocalSession();

			// The id is taken before clearSession and the store clears that follow. It is returned
			// through onPostExecute so doAfterLogout can write it back onto the profile.
			String oldUid = notifyServer ? FeatureFlags.getInstance().getProfile().getUserId() : null;

			FeatureFlags.getInstance().clearSession();
			MessageStore.clear();
			ProfileCache.getInstance().clear();
			PointsStore.clear();

			return oldUid;
		}

		@Override
		protected void onPostExecute(String oldUid) {
			onLogoutFinished(oldUid);
		}

		protected void onLogoutFinished(String oldUid) {
			super.onPostExecute(oldUid);

			// startTimeMillis is set only in onPreExecute. If onLogoutFinished is reached without
			// it, the value stays 0 and no timing event is sent.
			if(startTimeMillis > 0) {
				// The duration is in seconds as a float; for example, 2500 ms elapsed gives 2500 /
				// 1000f = 2.5.
				TimingEvent event = new TimingEvent(
						"Logout",
						(System.currentTimeMillis() - startTimeMillis) / 1000f,
						contactCount);
				event.send();
			}

			removeDialog(DIALOG_LOGOUT);
			FeatureFlags.getInstance().setLoggingOut(false);
			doAfterLogout(oldUid);
		}

		private void clearLocalSession() {
			DataCleaner b = new DataCleaner();
			b.clean();
			// Polling is switched off only when ActiveCallTracker reports it as enabled.
			if (ActiveCallTracker.getInstance().isPollingEnabled()) {
				PollingManager.setEnabled(false);
			}
		}
	}

	/**
	 * Set when the get-minutes screen is started with request 1033. Reset when the billing helper
	 * consumes an activity result.
	 */
	protected boolean startedPurchaseFlow;

	/**
	 * Intent extra telling whether the activity was started from a notification.
	 */
	public static final String KEY_FROM_NOTIFICATION = "from_notification";

	/**
	 * Result extra holding the SKU selected on the get minutes screen
	 */
	public static final String KEY_SELECTED_SKU = "selected_sku";

	protected AlertDialog facebookAlertDialog;

	/// Non-fragment dialogs.
	protected AlertDialog adExpiredNumber, adVoiceWarning;
	
	protected boolean isInsufficientMinutesDialogShown;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The theme must be applied before super.onCreate inflates any views, or it will not
		// affect them.
		setTheme(R.style.AppTheme);
		super.onCreate(savedInstanceState);
		configureActionBar();
	}

	public void configureActionBar() {
		ActionBar ab = getSupportActionBar();
		ab.setDisplayHomeAsUpEnabled(true);
		ab.setHomeButtonEnabled(true);
		ab.setBackgroundDrawable(getResources().getDrawable(R.drawable.action_bar_background));
		ab.setIcon(R.drawable.action_bar_icon_layer_list);
		ab.setHomeAsUpIndicator(getResources().getDrawable(R.drawable.action_bar_home_layer_list));
		
		ab.setTitle(getString(R.string.app_name));

		// The title view may not be found, so the colour and right padding are applied only when
		// it is non-null.
		TextView abTitle = (TextView) ActionBarUtils.getTitleView(this);
		if (abTitle != null) {
			abTitle.setTextColor(getResources().getColor(R.color.black_text_color));
			abTitle.setPadding(abTitle.getPaddingLeft(), abTitle.getPaddingTop(), (int)getResources().getDimension(R.dimen.padding_small), abTitle.getPaddingBottom());
		}

	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			case android.R.id.home:
				homeButtonPressed();
				return true;
			default:
				return super.onOptionsItemSelected(item);
		}
	}

	public void homeButtonPressed() {
		onBackPressed();
	}

	/**
	 * Picks whichever main screen ActiveCallTracker reports as last used: Recents, or MainScreen
	 * otherwise.
	 */
	public Intent getLastUsedMainActivity() {
		if (ActiveCallTracker.getInstance().isRecentsLastUsed()) {
			return new Intent(TFActivity.this, Recents.class);
		} else {
			return new Intent(TFActivity.this, MainScreen.class);
		}
	}


	@Override
	public Dialog onCreateDialog(int id, Bundle args) {
		Dialog dialog = null;

		switch (id) {
			case DIALOG_FACEBOOK:
				facebookAlertDialog = AppUtils.createAlertDialog(this, R.string.facebook_connect_error, -1);
				facebookAlertDialog.setOnDismissListener(this);
				dialog = facebookAlertDialog;
				// Because this listener is set last, it replaces the one set on
				// facebookAlertDialog above, so dismissal goes to FacebookDismissListener.
				dialog.setOnDismissListener(new FacebookDismissListener(this));

				break;

			case MINUTES_ALERT:
                dialog = AppUtils.createMessageDialog((Context) this, getString(R.string.hundred_points_remaining_body, getString(R.string.brand_name)), getString(R.string.hundred_points_remaining_title));
				break;

			case DIALOG_LOGOUT:
				dialog = new ProgressDialog(this);
				((ProgressDialog)dialog).setMessage(getString(R.string.logging_out));
				// Not cancelable, so the progress dialog stays up until onLogoutFinished removes
				// it.
				dialog.setCancelable(false);
				break;

			default:
				dialog = super.onCreateDialog(id, args);
				break;
		}

		return dialog;
	}

	/**
	 * Check to see if user is still logged in. If not, redirect to Splash screen.
	 */
	public void checkLoggedState() {
		// A required logout takes priority: the splash redirect is checked only when no logout is
		// pending.
		if (FeatureFlags.getInstance().isLogoutRequired()) {
			AppUtils.executeTask(new SessionLogoutTask(this), new Void[0]);
		} else if (!FeatureFlags.getDefault().isLoggedIn()) {
			// If not logged in, force Splash screen.
			AppUtils.launchActivity(this, TFSplash.class);
		}
	}


	@Override
	public void onStart() {
		// The event is dispatched and the session checks run before super.onStart. Polling starts
		// only after it.
		EventBus.getInstance().dispatch(2092);

		checkLoggedState();
		checkExitedFromResult();
		checkUpgrade();

		super.onStart();

		PollingManager.start();
	}

	private void checkExitedFromResult() {

		PingerApplication app = PingerApplication.getInstance();

		boolean killed = app.wasKilled();

		// After the process was killed, the started-for-result flag set in startActivityForResult
		// is reset so a stale true value is not carried over.
		if (killed) {
			FeatureFlags.getInstance().setStartedForResult(false);
		}
	}

	private void checkUpgrade() {
		// The flag is cleared right after the dialog is shown. Since both onStart and onResume
		// call this, the notice appears only once.
		if (ActiveCallTracker.getInstance().isUpgradePending()) {
			AppUtils.createAlertDialog(this, R.string.msg_register4_text, R.string.msg_register4_title).show();
			ActiveCallTracker.getInstance().setUpgradePending(false);
		}
	}

	protected void startGetMinutesOrPoints() {
		startGetMinutesOrPoints(false, false, false);
	}

	protected void startGetMinutesOrPoints(
			boolean showPurchaseList,
			boolean openVideoReward,
			boolean openPartnerOffers) {

		// While billing is initializing, only a toast is shown and no screen opens. Either way,
		// billing initialization is started below if it has not finished.
		if (!BillingManager.getInstance().isInitializing()) {
			Intent newIntent = null;
			switch (SkuManager.getInstance().getSkuType()) {
				case NON_SYM:
					newIntent = new Intent(this, GetMinutes.class);
					newIntent.putExtra("show_purchase_list", showPurchaseList);
					newIntent.putExtra("open_video_reward", openVideoReward);
					newIntent.putExtra("open_partner_offers", openPartnerOffers);
					break;
				// SYM and any other SKU type leave newIntent null, so no activity is started and
				// startedPurchaseFlow stays false.
				case SYM:
				default:
					Assert.check(false, "ROW is not supported!!!");
					break;
			}

			if (null != newIntent) {
				startedPurchaseFlow = true;
				startActivityForResult(newIntent, 1033);
			}
		} else {
			Toast.makeText(this, R.string.in_app_billing_initialization_progress, Toast.LENGTH_SHORT).show();
		}

		if (!BillingManager.getInstance().isInitialized()) {
			BillingManager.getInstance().initialize();
		}
	}

	@Override
	public void onStop() {
		// The inherited user-leave hint is stored before super.onStop runs.
		FeatureFlags.getInstance().setUserLeaveHint(fromUserLeaveHint);
		super.onStop();
	}

	@Override
	public void onRequestCompleted(NetworkRequest r, Message msg) {
		super.onRequestCompleted(r, msg);
		// Tracking runs only when the inherited showNetworkError reports an error for this
		// request. Connectivity_2 is logged when a network is available and Connectivity_1 when it
		// is not.
		if(super.showNetworkError(r, msg)) {
			//Track network error;
			if (AppUtils.isNetworkAvailable()) { ////There is internet connection.									
				Analytics.getInstance().logEvent("Network Error", "type", "Connectivity_2", true);
				switch (msg.what) {
					case 1017:
						AppUtils.trackEvent("Server Error", "Password Recovery", 1);
						Analytics.getInstance().logEvent("Server Error", "location", "Password Recovery");
						break;
					case 1041:
						AppUtils.trackEvent("Server Error", "Change Password", 1);
						Analytics.getInstance().logEvent("Server Error", "location", "Change Password");
						break;
					case 1020:
						AppUtils.trackEvent("Server Error", "Post Profile", 1);
						Analytics.getInstance().logEvent("Server Error", "location", "Post Profile");
						break;
					case 1026:
						// Download Binary, like Post Voicemail Greeting, is tracked through
						// AppUtils only, with no Analytics location event.
						AppUtils.trackEvent("Server Error", "Download Binary", 1);
						break;
					case 2025:
						AppUtils.trackEvent("Server Error", "Upload Image", 1);
						Analytics.getInstance().logEvent("Server Error", "location", "Upload Image");
						break;
					case 2089:
						AppUtils.trackEvent("Server Error", "Get Communications", 1);
						Analytics.getInstance().logEvent("Server Error", "location", "Get Communications");
						break;
					case 1018:
						AppUtils.trackEvent("Server Error", "Switch Device", 1);
						Analytics.getInstance().logEvent("Server Error", "location", "Switch Device");
						break;
					case 2084:
						AppUtils.trackEvent("Server Error", "Post Voicemail Greeting", 1);
						break;
					case 1047:
						AppUtils.trackEvent("Server Error", "Register With Lang", 1);
						Analytics.getInstance().logEvent("Server Error", "location", "Register With Lang");
						break;
					case 2015:
						AppUtils.trackEvent("Server Error", "Send Message", 1);
						Analytics.getInstance().logEvent("Server Error", "location", "Send Message");
						break;
					case 2038:
						// For 2038, msg.obj is a call. The emergency-call dialog appears only when
						// the call is terminated with the TERMINATED_BY_NO_EMERGENCY_CALLS
						// disposition.
						PTAPICallBase call = (PTAPICallBase) msg.obj;
						if (call.getCallState() == CallState.TERMINATED && call.getCallStatistics()
								.getCallDisposition() == CallDisposition.TERMINATED_BY_NO_EMERGENCY_CALLS) {
							EmergencyCallInfo error = EmergencyCallInfo.create(this, call.getPhoneAddress().getNumber());
							AlertDialogFragment.showFragment(getSupportFragmentManager(), error, null);
						}
						break;
				}
				// The generic Server Error event is logged for every msg.what, including values
				// the switch does not list.
				Analytics.getInstance().logEvent("Server Error");
			} else { //No internet connection.
				Analytics.getInstance().logEvent("Network Error", "type", "Connectivity_1", true);
			}
		}
	}

	/**
	 * Posts the quality feedback screen to the handler.
	 * @param body Feedback body.
	 * @param title Dialog title.
	 */
	private void showQualityFeedbackScreen(String body, String title) {
		// The feedback screen is posted to the handler, so it runs after the current callback
		// returns instead of inside onResume.
		handler.post(new QualityFeedbackRunnable(this, body, title));
	}

	@Override
	public void onResume() {
		super.onResume();
		// Check whether quality feedback dialog should be shown
		if (ActiveCallTracker.getInstance().isQualityFeedbackPending()) {
			// The pending flag is cleared before the body is read, so an empty body still uses up
			// the request and no dialog is shown.
			ActiveCallTracker.getInstance().setQualityFeedbackPending(false);
			String body = ActiveCallTracker.getInstance().getQualityFeedbackBody();
			if (!TextUtils.isEmpty(body)) {
				showQualityFeedbackScreen(body, ActiveCallTracker.getInstance().getQualityFeedbackTitle());
			}
		}

		checkUpgrade();
		// Subclasses can override clearNotifications to return false and keep notifications on
		// resume.
		if (clearNotifications()) {
			NativeContactsUpdater.clearNotifications(TFApplication.getInstance().getApplicationContext());
		}

		checkBalanceUpdated();
	}

	@Override
	public void finish() {
		AppLogger2.getLogger().info(" FINISH ACTIVITY fromNot " + fromNotification());
		// An activity opened from a notification starts the last-used main screen before
		// finishing, so the user lands on Recents or MainScreen.
		if (fromNotification()) {
			startActivity(getLastUsedMainActivity());
		}
		super.finish();
	}

	/**
	 * Returns whether or not this activity should clear all notifications on resume
	 * @return true if notifications should be cleared
	 */
	protected boolean clearNotifications() {
		return true;
	}

	protected void hideMOS() {
		if (mosDialog != null) {
			mosDialog.dismiss();
		}
	}

	@Override
	public boolean onSuccessMessage(Message msg) {
		switch (msg.what) {
			case 1052:
				showMOS();
				break;

			case 2100:
				checkBalanceUpdated();
				break;

			case 2096:
				// For 2096, msg.obj carries expiry info. When the number has expired, the MOS is
				// ignored and the expired-number dialog takes its place.
				ExpiryPayloads.ExpiryInfo info = (ExpiryPayloads.ExpiryInfo) msg.obj;
				if (info.isExpired()) {
					ignoreMOS();
					handleExpiredPhoneNumber();
				}
				break;

			case 2078:
				Toast.makeText(this, R.string.fb_sync_alert, Toast.LENGTH_LONG).show();
				// Cases that return true skip super.onSuccessMessage. Cases that break still fall
				// through to it.
				return true;

			case 2108:
				AppUtils.showServerMessage(this, ((MessagePayloads.VoiceWarningInfo)msg.obj).getMessage());
				return true;

			case 2135:
				EventBus.getInstance().dispatch(1048);
				return true;

			case 2126:
				showDialog(MINUTES_ALERT);
				break;
			case 2165:
				if (mosDialog != null && mosDialog.isShowing()) {
					mosDialog.dismiss();
				}
				break;
			case 2136:
				hideMOS();
				return true;
			case 2098:
				// For 2098, msg.obj is the dialog type: 0 selects the two-minutes alert, and any
				// other value selects the insufficient-balance alert.
				showVoiceWarningDialog(((int) msg.obj));
				return true;
		}
		return super.onSuccessMessage(msg);
	}

	protected void checkBalanceUpdated() {
		boolean balanceUpdated = ActiveCallTracker.getInstance().isBalanceUpdated();

		// Skipped while finishing, and the flag is left set so a later resume can still show it.
		if (balanceUpdated && !isFinishing()) {
			AlertDialog dialog = new AlertDialog.Builder(this).create();
			// Added seconds are converted with integer division; for example, 150 seconds shows as
			// 150 / 60 = 2 minutes.
			dialog.setTitle(getString(R.string.just_got_more_minutes, ActiveCallTracker.getInstance().getAddedSeconds() / 60));
			// The positive button uses this activity's empty onClick, so pressing it only closes
			// the dialog.
			dialog.setButton(AlertDialog.BUTTON_POSITIVE, getString(R.string.cool_thanks), this);
			dialog.setMessage(getString(R.string.new_minutes_balance_1, VoiceManager.getInstance().getMinutesBalance()));
			dialog.show();

			// The flag is cleared only after the dialog is shown, making it one-shot.
			ActiveCallTracker.getInstance().setBalanceUpdated(false);
		}
	}

	@Override
	public boolean onErrorMessage(Message msg) {
		if (MessageUtils.isNetworkError(msg)) {
			// Network errors are labelled "server" when a connection exists and "internet" when
			// none does.
			AppUtils.trackEvent("Network Problem", AppUtils.isNetworkAvailable() ? "server" : "internet", 1);
		}

		switch (msg.what) {
			case 1028:
			case 2029:
				if (MessageUtils.isHandled(msg)) {
					return true;
				}
				break;
			
			case 2108:
				AppUtils.showServerMessage((FragmentActivity)this, null);
				showNetworkErrorAlert(msg);
				return true;

			case 2130:
			case 2131:
			case 2132:
			case 2133:
				// The Facebook error dialog is skipped when a network-error dialog
				// (adNetworkError) is already present. The message is consumed in both cases.
				if (adNetworkError == null)
					showDialog(DIALOG_FACEBOOK);
				return true;
		}

		return super.onErrorMessage(msg);
	}

	@Override
	public void startActivityForResult(Intent intent, int requestCode) {
		switch (requestCode) {
			case 1008:
			case 1011:
			case 1014:
			case 1016:
			case 1017:
			case 1018:
			case 1023:
			case 1024:
			case 1029:			
				// The listed request codes mark the app as waiting for a result.
				// checkExitedFromResult resets this mark after the process has been killed.
				FeatureFlags.getInstance().setStartedForResult(true);
				break;
		}
		super.startActivityForResult(intent, requestCode);
	}


	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The billing helper sees every result first. When it handles one, purchase-flow state is
		// reset and no further handling runs.
		if (BillingManager.getInstance().getBillingHelper().handleActivityResult(requestCode, resultCode, data)) {
			startedPurchaseFlow = false;
			return;
		}

		switch (requestCode) {
			case 1027:
				break;

			case 1033:
				if (resultCode == Activity.RESULT_OK) {
					// A successful result from the get-minutes screen carries the chosen SKU,
					// which starts the billing purchase flow as request 1034.
					String sku = data.getStringExtra(KEY_SELECTED_SKU);
					BillingManager.getInstance().getBillingHelper().launchPurchaseFlow(TFActivity.this, sku, 1034, BillingManager.getInstance());
				}
				break;
			
			default:
				// Any other request code ignores the MOS and then defers to the superclass.
				ignoreMOS();
				super.onActivityResult(requestCode, resultCode, data);
				break;
		}
	}

	@Override
	protected boolean hasMOS() {
		// The MOS config is looked up under "normal" when logged in and "no_registration"
		// otherwise. A MOS exists only if that lookup returns non-null.
		String mmid = FeatureFlags.getInstance().isLoggedIn() ? "normal" : "no_registration";
		return MosConfig.getInstance().getMos(mmid) != null;
	}

	@Override
	protected Dialog createMOS() {

		// No MOS is created while the expired-number dialog is showing, so the two never overlap.
		if(expiredPopupShowing())
			return null;

		return new MosDialog(this);
	}

	@Override
	protected boolean fromNotification() {
		return getIntent().getBooleanExtra(KEY_FROM_NOTIFICATION, false);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The search key opens SearchContacts in mode 1 as request 1027, and onActivityResult
		// ignores that result.
		if (keyCode == KeyEvent.KEYCODE_SEARCH) {
			Analytics.getInstance().logScreen("Search Contacts");
			Intent folIntent = new Intent(TFActivity.this, SearchContacts.class);
			folIntent.putExtra("mode", 1);
			startActivityForResult(folIntent, 1027);
			overridePendingTransition(R.anim.slide_in_up, R.anim.lock_screen_behind_enter);
			return true;
		}

		return super.onKeyDown(keyCode, event);
	}

	@Override
	public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
		// Consumes the search key on the expired-number dialog only. Together with
		// setCancelable(false), the dialog can then be left only through its button.
		if (dialog == adExpiredNumber && event.getKeyCode() == KeyEvent.KEYCODE_SEARCH) {
			return true;
		}
		
		return false;
	}

	@Override
	protected void onLogoutConfirmed() {
		// When logged in, a full LogoutTask runs with the user id kept. Otherwise the app goes
		// straight to doAfterLogout with the profile's current id.
		if (FeatureFlags.getInstance().isLoggedIn()) {
			new LogoutTask(true).execute(new Void[0]);
		} else {
			doAfterLogout(FeatureFlags.getInstance().getProfile().getUserId());
		}
	}

	/**
	 * Show an alert dialog for expired phone number
	 */
	public void handleExpiredPhoneNumber() {
		// Nothing happens if the dialog is already showing, which prevents stacking duplicates.
		// Any MOS dialog is dismissed first.
		if(!expiredPopupShowing()) {
			hideMOS();

			adExpiredNumber = AppUtils.createMessageDialog((Context) this, getString(R.string.number_expired_message, getString(R.string.brand_name)), getString(R.string.number_expired_title));
			adExpiredNumber.setButton(DialogInterface.BUTTON_POSITIVE, getString(R.string.number_expired_button_text), new AssignNumberClickListener());
			adExpiredNumber.setOnKeyListener(this);
			adExpiredNumber.setCancelable(false);
			adExpiredNumber.show();
			
			// AlertDialog creates its buttons when shown, so getButton returns them only after
			// show().
			adExpiredNumber.getButton(DialogInterface.BUTTON_POSITIVE).setMinLines(2);
		}
	}
	
	class AssignNumberClickListener implements DialogInterface.OnClickListener {

		@Override
		public void onClick(DialogInterface dialog, int which) {
			switch (which) {
				case DialogInterface.BUTTON_POSITIVE:
					Intent intent = new Intent(TFActivity.this, AssignNumber.class);
					// The started_from_login extra from this activity's intent is copied to
					// AssignNumber, with false as the default.
					intent.putExtra("started_from_login", getIntent().getBooleanExtra("started_from_login", false));
					AppUtils.launchIntent(TFActivity.this, intent);
					break;
			}
			dialog.dismiss();
		}

	}
	
	protected boolean expiredPopupShowing() {
		return (adExpiredNumber != null && adExpiredNumber.isShowing());
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
	}

	protected void showVoiceWarningDialog(int dialogType) {
		// The SKU type decides the wording: NON_SYM offers minutes and SYM offers points. Other
		// types leave the defaults of -1 and null.
		Assert.check(BuildFlags.DEBUG && SkuManager.getInstance().getSkuType() != SkuManager.SkuType.ROW, "ROW SKU not supported yet!");
		int twoLeftResId = -1;
		String insufficientBalanceText = null;
		int buttonResId = -1;
		
		switch (SkuManager.getInstance().getSkuType()) {
			case NON_SYM:
				insufficientBalanceText = getString(R.string.message_not_enough_calling_minutes);
				twoLeftResId = R.string.message_two_minutes_alert_non_sym;
				buttonResId = R.string.get_minutes;
				break;
				
			case SYM:
				insufficientBalanceText = getString(R.string.message_not_enough_calling_points, getString(R.string.brand_name));
				twoLeftResId = R.string.message_two_minutes_alert_sym;
				buttonResId = R.string.buy_points;
				break;
				
			default:
				break;
		}
		
		Verifier.check(BuildFlags.DEBUG && !TextUtils.isEmpty(insufficientBalanceText)
				    , "insufficientBalanceResId, twoLeftResId, buttonResId were not set!");
		
		// For example, dialogType 0 gives the two-minutes text with TAG_TWO_MINS_DIALOG.
		// dialogType 2 gives the insufficient-balance text and tag, but leaves
		// isInsufficientMinutesDialogShown false, since that is true only for exactly 1.
		String alertText = (dialogType == 0) ? getString(twoLeftResId) : insufficientBalanceText;
		String dialogTag = (dialogType == 0) ? TAG_TWO_MINS_DIALOG    : TAG_INSUFFICIENT_BALANCE_DIALOG;
		isInsufficientMinutesDialogShown = dialogType == 1;

		// The tag set here is what onDialogButtonClick later matches on.
		AlertDialogFragment.showFragment(getSupportFragmentManager()
				, AlertDialogFragment.newInstance(alertText, null, -1,  getString(buttonResId), getString(R.string.button_close), false)
				, dialogTag
		);
	}
	
	protected String getSuffix() {
		UserProfile profile = FeatureFlags.getInstance().getProfile();
		Assertions.check(BuildFlags.DEBUG && profile != null, "aquired profile is null");


		// An empty display name falls back to the signature prefixed with a newline, or to "" if
		// there is no signature. Otherwise the suffix is a newline, a dash, the display name, and
		// the formatted on_Textfree string.
		if (TextUtils.isEmpty(profile.getDisplayName()))
			return TextUtils.isEmpty(profile.getSignature()) ? "" : ("\n" + profile.getSignature());
		else
			return "\n-" + profile.getDisplayName() + getString(R.string.on_Textfree, getString(R.string.brand_name));
	}


	@Override
	public void onDialogButtonClick(int btnClicked, DialogFragment dialogFragment) {
		String tag = dialogFragment.getTag();
		
		switch (btnClicked) {
			case DialogInterface.BUTTON_POSITIVE:
				// Only the positive button of either voice-warning dialog, and only for NON_SYM,
				// stops polling with reason "active call" and opens the get-minutes flow.
				if ((TAG_INSUFFICIENT_BALANCE_DIALOG.equals(tag) || TAG_TWO_MINS_DIALOG.equals(tag))
					&& SkuManager.getInstance().getSkuType() == SkuManager.SkuType.NON_SYM) {
					PollingManager.stop("active call");
					startGetMinutesOrPoints();
				}
				break;
		}
	}
	
	protected void doOnVoiceWarningDismiss() {
	}

	@Override
	public void onDismiss(DialogFragment dialog) {
	}


	@Override
	public void onCancel(DialogFragment dialog) {
	}

	protected void doAfterLogout(String oldUid) {
		// A non-null id, which LogoutTask returns when constructed with true, is written back onto
		// the profile before Login starts.
		if (oldUid != null) {
			FeatureFlags.getInstance().getProfile().setUserId(oldUid);
		}
		AppUtils.launchActivity(this, Login.class);
	}
	
	@Override
	public void onUserInteraction() {
		super.onUserInteraction();
		// Each user interaction is also reported to ActivityTracker after the superclass handles
		// it.
		ActivityTracker.getInstance().onUserInteraction();
	}

}
