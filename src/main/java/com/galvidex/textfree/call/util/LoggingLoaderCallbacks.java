/*
 * Wraps loader callbacks for an activity so each loader run is timed and logged. The item count
 * for the log comes from the subclass through getItemCount. Creating a loader records its start
 * time and notifies the shared listener with onOpen. Finishing or resetting that loader notifies
 * the listener with onCancel.
 */
package com.galvidex.textfree.call.util;

import android.app.Activity;
import android.os.Bundle;
import android.os.SystemClock;
import android.util.SparseArray;

import androidx.loader.app.LoaderManager.LoaderCallbacks;
import androidx.loader.content.Loader;

import com.galvidex.common.logger.PingerLogger;

import java.util.logging.Level;

import logging.Logger2;

public abstract class LoggingLoaderCallbacks<T> implements LoaderCallbacks<T> {
	private SparseArray<Long> startTimes = new SparseArray<Long>();

	private Activity activity;
	private String screenName;
	private PingerLogger logger;
	private AttachmentActionListener loaderListener;
	private SparseArray<AttachmentActionListener> callbacks = new SparseArray<AttachmentActionListener>();

	public LoggingLoaderCallbacks(Activity activity, AttachmentActionListener loaderListener, PingerLogger logger) {
		this.activity = activity;
		this.loaderListener = loaderListener;
		this.logger = logger;
		// The activity's simple class name prefixes every log line.
		screenName = activity.getClass().getSimpleName();
	}

	@Override
	public Loader<T> onCreateLoader(int id, Bundle args) {
		Logger2.tag(screenName).log("started item loading for id: %s", id);

		// Boot-relative milliseconds, so changes to the wall clock do not skew the measured
		// duration.
		startTimes.put(id, SystemClock.elapsedRealtime());
		loaderListener.onOpen("CreateLoader with id " + id, activity);
		callbacks.put(id, loaderListener);
		return null;
	}

	@Override
	public void onLoadFinished(Loader<T> loader, T data) {
		// check start time available
		if (startTimes.get(loader.getId()) != null) {
			// For example, creation at 1000 ms and finish at 1250 ms logs "after: 250 ms". The
			// start time stays stored, so a later finish for the same id is measured from that
			// same creation.
			long elapsedRealtime = SystemClock.elapsedRealtime() - startTimes.get(loader.getId());
			logger.logToUnifiedLogger(Level.INFO,
					screenName + " finished loader with id: " + loader.getId() + " after: " + elapsedRealtime +
							" ms. ItemCount: " + getItemCount(data));
		}

		AttachmentActionListener callback = callbacks.get(loader.getId());

		if (callback != null) {
			// The callback stays registered after a finish, so each further finish for this id
			// calls onCancel again. Only a reset removes it.
			callback.onCancel();
		}
	}

	public abstract int getItemCount(T data);

	@Override
	public void onLoaderReset(Loader<T> loader) {
		logger.logToUnifiedLogger(Level.INFO, screenName + " loader reset for id: " + loader.getId() + ", changing cursor to null");
		// Clearing the start time means a finish logged after a reset is skipped unless the loader
		// is created again.
		startTimes.remove(loader.getId());

		AttachmentActionListener callback = callbacks.get(loader.getId());

		if (callback != null) {
			callbacks.remove(loader.getId());
			callback.onCancel();
		}
	}
}
