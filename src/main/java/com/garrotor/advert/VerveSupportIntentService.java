/*
 * Runs support jobs requested by intents on a private background thread. onStartCommand forwards
 * to onStart, which rejects intents that have no action or whose sign extra is not one of the
 * allowed class names, and queues the rest on a HandlerThread. handleIntentMessage maps the action
 * to a job id through SupportJobManager and runs a ServiceTask. Each early return, and the task's
 * completion callback, goes through stopWithResult, which marks the launch complete in
 * ServiceLauncher and stops the service for that start id.
 */
package com.garrotor.advert;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;

import com.garrotor.advert.internal.ServiceLauncher;

import java.util.ArrayList;
import java.util.Random;

public class VerveSupportIntentService extends Service {
	private static final int RESULT_OK = 0;
	private static final int ERROR_INTENT_IS_NULL = 1;
	private static final int ERROR_ACTION_IS_NULL = 2;
	private static final int ERROR_NOT_ALLOWED_SENDER = 3;
	private static final int ERROR_TASK_EXECUTION = 6;
	private static final int ERROR_INTENT_ACTION_NOT_SUPPORTED = 7;

	private volatile Looper looper;
	private volatile ServiceHandler serviceHandler;
	private ServiceTask currentTask;
	/**
	 * Canonical class names accepted in the sign extra; they are filled in onCreate, which runs
	 * before any start request arrives.
	 */
	private final ArrayList<String> allowedSenders = new ArrayList<String>();

	private final class ServiceHandler extends Handler {
		ServiceHandler(Looper looper) {
			super(looper);
		}

		@Override
		public void handleMessage(Message msg) {
			handleIntentMessage(msg);
		}
	}

	/**
	 * Stops the service once the task ends. service is cleared after the first call, so a repeated
	 * onFinished does nothing.
	 */
	private static class CompletionCallback implements SupportTask.Callback {
		private VerveSupportIntentService service;
		private int jobId;
		private int startId;
		private int launchId;

		CompletionCallback(VerveSupportIntentService service, int jobId, int startId, int launchId) {
			this.service = service;
			this.jobId = jobId;
			this.startId = startId;
			this.launchId = launchId;
		}

		@Override
		public void onFinished(boolean success) {
			if (service != null) {
				service.stopWithResult(jobId, startId, launchId, RESULT_OK);
				service = null;
			}
		}
	}

	private void clearTask() {
		currentTask = null;
	}

	/**
	 * stopSelf(startId) stops the service only if startId is the latest start it received, so a
	 * newer queued request keeps it running.
	 */
	private void stopWithResult(int jobId, int startId, int launchId, int result) {
		ServiceLauncher.getInstance().complete(launchId);
		stopSelf(startId);
	}

	/**
	 * Runs on the handler thread. If SupportJobManager cannot map the action, or throws while
	 * trying, jobId stays -1 and the start ends without a task.
	 */
	private void handleIntentMessage(Message msg) {
		final Intent jobIntent = (Intent) msg.obj;
		final int startId = msg.arg1;
		final int launchId = msg.arg2;
		if (jobIntent == null) {
			stopWithResult(0, startId, launchId, ERROR_INTENT_IS_NULL);
			return;
		}

		if (jobIntent.getAction() == null) {
			stopWithResult(0, startId, launchId, ERROR_ACTION_IS_NULL);
			return;
		}

		int jobId = -1;
		try {
			jobId = SupportJobManager.getJobId(jobIntent.getAction());
		} catch (Exception ignored) {
		}

		if (jobId == -1) {
			stopWithResult(jobId, startId, launchId, ERROR_INTENT_ACTION_NOT_SUPPORTED);
			return;
		}
		currentTask = new ServiceTask(getApplicationContext(),
				new CompletionCallback(this, jobId, startId, launchId),
				jobId);
		// A false return ends the start here with ERROR_TASK_EXECUTION instead of waiting for the
		// callback.
		if (!currentTask.execute()) {
			clearTask();
			stopWithResult(jobId, startId, launchId, ERROR_TASK_EXECUTION);
		}
	}

	@Override
	public void onCreate() {
		super.onCreate();

		allowedSenders.add(SupportJobManager.class.getCanonicalName());
		allowedSenders.add(VerveSupportReceiver.class.getCanonicalName());
		allowedSenders.add(AdView.class.getCanonicalName());
		allowedSenders.add(VerveAdSDK.class.getCanonicalName());
		allowedSenders.add(ServiceLauncher.class.getCanonicalName());

		// Messages are handled one at a time on this thread, in arrival order.
		HandlerThread thread = new HandlerThread("VSIS[" + Math.abs(new Random().nextInt()) + "]");
		thread.start();

		looper = thread.getLooper();
		serviceHandler = new ServiceHandler(looper);
	}

	@Override
	public void onDestroy() {
		// Quitting the looper ends the thread; messages still queued are discarded.
		looper.quit();
	}

	@Override
	public void onStart(Intent intent, int startId) {
		int launchId = ServiceLauncher.getLaunchId(intent);
		if (intent == null) {
			stopWithResult(0, startId, launchId, ERROR_INTENT_IS_NULL);
			return;
		}

		if (intent.getAction() == null) {
			stopWithResult(0, startId, launchId, ERROR_ACTION_IS_NULL);
			return;
		}

		// The sign extra must equal one of the canonical names added in onCreate; a missing extra
		// gives null, which the list never holds.
		if (!allowedSenders.contains(intent.getStringExtra("sign"))) {
			stopWithResult(0, startId, launchId, ERROR_NOT_ALLOWED_SENDER);
			return;
		}

		Message msg = serviceHandler.obtainMessage();
		msg.arg1 = startId;
		msg.arg2 = launchId;
		msg.obj = intent;
		serviceHandler.sendMessage(msg);
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		onStart(intent, startId);
		// START_NOT_STICKY means that if the process is killed, the service is not restarted to
		// redeliver this intent.
		return START_NOT_STICKY;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
