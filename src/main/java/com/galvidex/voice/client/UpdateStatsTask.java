package com.galvidex.voice.client;

import android.content.Context;
import android.content.Intent;

import com.galvidex.voice.PTAPICall;
import com.galvidex.voice.system.CallStatisticsSnapshot;
import com.galvidex.voice.system.ScheduledTaskRunner;

import java.util.concurrent.TimeUnit;
import java.util.logging.Level;

/**
 * Runnable that will collect a call's statistics and broadcast them to the
 * client, after which it is scheduled to do the same for the call again.
 */
final class UpdateStatsTask implements Runnable {

	/** Interval time used to schedule collecting call statistics. */
	public static final int CALL_STATS_POLLING_INTERVAL_SECS = 1;
	
	/** Task runner used to schedule this task to run again upon successful
	 *  completion. */
	private final ScheduledTaskRunner mScheduledTaskRunner;
	
	/** PTAPI call that will have its stats collected and emitted. */
	private final PTAPICall mCall;
	
	/** Context. */
	private final Context mContext;
	
	/** Logger. */
	private PTAPILoggerDecorator mLogger;
	
	/**
	 * Constructs a new task with the specified call.
	 *
	 * @param context context used to broadcast the stats.
	 * @param scheduledTaskRunner task runner used to reschedule this task.
	 * @param call call that will have its stats collected from.
	 */
	public UpdateStatsTask(Context context, ScheduledTaskRunner scheduledTaskRunner, PTAPICall call) {
		this.mContext = context;
		this.mScheduledTaskRunner = scheduledTaskRunner;
		this.mCall = call;
		mLogger = new PTAPILoggerDecorator(PTAPIServiceLogger.get(), UpdateStatsTask.class.getSimpleName() + " : ");
	}
	
	@Override
	public void run() {
		try {
			CallStatisticsSnapshot stats = mCall.getCallStatistics();
			
			Intent callStatsIntent = new Intent(Event.INTENT_ACTION_CALL_STATISTICS);
			callStatsIntent.setPackage(mContext.getPackageName());
			callStatsIntent.putExtra("call_id", mCall.getCallId());
			callStatsIntent.putExtra("call_statistics", stats.toJSON());
			mContext.sendBroadcast(callStatsIntent);
			
			// One last snapshot is broadcast even for an ended call before polling stops.
			if (!mCall.isEnded()) {
				// The same instance reschedules itself every second until the call ends. Once the
				// runner is stopped, the request is ignored and polling stops.
				mScheduledTaskRunner.schedule(this, CALL_STATS_POLLING_INTERVAL_SECS, TimeUnit.SECONDS);
			} else {
				mLogger.log(Level.FINEST,"Call ended, no reschedule made");
			}
		} catch (Throwable ex) {
			// Any failure, including in the broadcast, skips the reschedule, so polling for this
			// call ends after the first error.
			mLogger.log(Level.WARNING,"Error collecting stats", ex);
		}
	}
}
