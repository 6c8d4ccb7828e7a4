/*
 * Sticky service that acts only on start commands whose sign extra names a registered class,
 * passing their actions to a SupportController created in onCreate. For a registered signer,
 * handleIntent stops the service on a stop action or when the SDK is off; otherwise it forwards
 * the action, but only once the running flag is set. A start-support action sets that flag.
 * Binding returns an AppStateBinder only for intents flagged with the VerveAdSDK extra. The
 * controller stops the service through onSupportStopped, and onDestroy clears running and releases
 * the controller.
 */
package com.garrotor.advert.adattribution;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.garrotor.advert.AdView;
import com.garrotor.advert.VerveAdSDK;
import com.garrotor.advert.internal.ServiceStarter;

import java.util.ArrayList;

/**
 * Internal service that passes support actions from registered callers to the support controller.
 */
public final class VerveSupportService extends Service {
	public static final int REQUEST_STORAGE_PERMISSIONS_MRAID_CODE = 60002;
	public static final int REQUEST_STORAGE_PERMISSIONS_SHARE_CODE = 60003;
	/**
	 * Static, so isRunning reports process-wide state; it is set by the first
	 * ACTION_START_SUPPORT_SERVICE and cleared only in onDestroy.
	 */
	private static boolean running = false;

	public static boolean isRunning() {
		return running;
	}

	@Override
	public IBinder onBind(Intent intent) {
		// only administered ones
		final boolean administered = intent.getBooleanExtra("VerveAdSDK", false);
		return administered ? new AppStateBinder(this) : null;
	}

	private SupportController controller;

	@Override
	public void onCreate()
	{
		super.onCreate();
		registeredClasses.add(VerveAdActivity.class.getCanonicalName());
		registeredClasses.add(VerveSupportReceiver.class.getCanonicalName());

		//verify class from adview
		registeredClasses.add(AdView.class.getCanonicalName());
		registeredClasses.add(VerveAdSDK.class.getCanonicalName());
		registeredClasses.add(ServiceStarter.class.getCanonicalName());

		controller = new SupportController(getApplication());
		controller.setListener(new SupportController.SupportListener() {
			@Override
			public void onSupportStarted() {
			}

			@Override
			public void onSupportStopped() {
				stopSelf();
			}
		});
	}

	public final static String PARTNER_KEYWORD = "verve_sdk_partner_keyword";
	public final static String COLLECT_NAME = "collect_name";

	public final static String ACTION_REQUEST_FORCE_DELIVER = "force_deliver";
	public final static String ACTION_STOP_SERVICE = "stop_service";
	public final static String ACTION_START_COLLECT = "start_collect";
	public final static String ACTION_START_SUPPORT_SERVICE = "start_support_service";
	public static final String ACTION_REQUEST_CONFIGURATION = "request_configuration";
	public static final String ACTION_START_DELIVER = "start_deliver";

	public final static String ACTION_START_LOCATION_REQUEST = "start_location_request";
	public final static String ACTION_START_SWIRL = "start_swirl";

	/**
	 * The accepted values of the sign extra, filled in onCreate and extended by
	 * setComponentEnabled.
	 */
	private final ArrayList<String> registeredClasses = new ArrayList<String>();

	/**
	 * Handles incoming intent; only intents signed by a registered class are processed.
	 * @param intent the start intent, or null when the service is restarted
	 */
	private void handleIntent(Intent intent) {
		if (intent == null) {
			// The replacement intent carries no sign extra, so its effect is to set running.
			intent = new Intent(ACTION_START_SUPPORT_SERVICE);
		}
		final String requestAction = intent.getAction();
		// running is set by any sender's start-support action, before the signature is checked.
		if (!running)
			if (ACTION_START_SUPPORT_SERVICE.equals(requestAction))
			{
				running = true;
			}
		final String classSign = intent.getStringExtra("sign");
		if (registeredClasses.contains(classSign)) {
			// A stop action or a disabled SDK stops the service even before it is running; any
			// other action reaches the controller only after running has been set.
			if (ACTION_STOP_SERVICE.equals(requestAction) || !VerveAdSDK.isOn(this))
				stopSelf();
			else if (running)
				controller.handleAction(intent, requestAction);
		}
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId)
	{
		handleIntent(intent);
		// START_STICKY has the system restart the service after it is killed and call
		// onStartCommand with a null intent.
		return START_STICKY;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Clearing the flag means the next start-support action must set it again before actions
		// are forwarded.
		running = false;
		controller.release();
		controller = null;
	}

	/**
	 * Notifies service about application state.
	 *
	 * @param appInBG boolean which shows that app in the background.
	 */
	public void setAppInBackground(boolean appInBG)
	{
		// Needs onCreate to have run, since the controller is null before then and after
		// onDestroy.
		controller.setAppInBackground(appInBG);
	}

	void setComponentEnabled(String packageName, String prefix, boolean enable)
	{
		// Enabling registers prefix as an accepted signature once only; disabling leaves it
		// registered.
		if (enable && !registeredClasses.contains(prefix)) {
			registeredClasses.add(prefix);
		}
		controller.setComponentEnabled(packageName, enable);
	}
}
