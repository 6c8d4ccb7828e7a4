/*
 * Runs one round of network probes in the background and exposes its results. The constructor
 * wires a NetworkTestResultHandler to a NetworkTestScheduler over the same transport list. start
 * hands call to a single-thread executor, and call blocks in the scheduler until the probes end or
 * time out. Observers registered through subscribe are notified by the handler, and shutdown
 * cancels the probe tasks and then the background task.
 */
package com.galvidex.voice.pjsua.network;

import android.util.Log;

import java.util.ArrayList;
import java.util.Observer;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.FutureTask;

public class NetworkTesterFacade implements Callable<Object> {
    private static final String TAG = "NetworkTestFacade";
    private ArrayList<Transport> mTransportList;
    private NetworkTestResultHandler mNetworkTestResultHandler;
    private NetworkTestScheduler mNetworkTestScheduler;
    private int mTimeoutMS;
    private FutureTask<Object> mFutureTask;

    public NetworkTesterFacade(ArrayList<Transport> transportList,
                               ResultNotificationCriteria criteria,
                               int timeoutMS) {
        mTransportList = transportList;
        // The handler's count is the list size, so with NOTIFY_ALL_TESTS_COMPLETION and four
        // transports, observers fire once four results, of either kind, have arrived.
        mNetworkTestResultHandler = new NetworkTestResultHandler(transportList.size(), criteria);
        mNetworkTestScheduler = new NetworkTestScheduler(mTransportList, mNetworkTestResultHandler);
        mTimeoutMS = timeoutMS;
    }

    public void start() {
        try {
            Log.i(TAG, "Starting tests...");
            // The single-thread executor keeps the blocking scheduler run off the caller's thread.
            // shutdown only stops new submissions; the queued task still runs.
            ExecutorService executor = Executors.newSingleThreadExecutor();
            mFutureTask = new FutureTask<Object>(this);
            executor.execute(mFutureTask);
            executor.shutdown();
        } catch (Exception e) {
            Log.i(TAG, "Failed to perform network test");
        }
    }

    public void shutdown() {
        Log.i(TAG, "Shutting down...");
        // The probe tasks are cancelled before the background task, which may still be waiting in
        // the scheduler on those tasks.
        mNetworkTestScheduler.cancel();
        if (mFutureTask != null && !mFutureTask.isDone()) {
            Log.i(TAG, "Cancelling the background task...");
            mFutureTask.cancel(true);
            mFutureTask = null;
        }
    }

    @Override
    public Boolean call() {
        try {
            // The timeout bounds how long run waits for the probe pool before cancelling the
            // remaining probes.
            mNetworkTestScheduler.run(mTimeoutMS);
        } catch (FailedToScheduleNetworkTestException e) {
            Log.i(TAG, "Failed to perform network test");
            return false;
        }
        return true;
    }

    public void subscribe(Observer observer) {
        mNetworkTestResultHandler.addObserver(observer);
    }

    public void unSubscribe(Observer observer) {
        mNetworkTestResultHandler.deleteObserver(observer);
    }

    /**
     * Returns a copy of the handler's list; results reported later do not change it.
     */
    public ArrayList<Transport> getSucceededTransports() {
        if (mNetworkTestResultHandler != null)
            return mNetworkTestResultHandler.getSucceededTransportList();
        else
            return null;
    }

    public ArrayList<Transport> getFailedTransports() {
        if (mNetworkTestResultHandler != null)
            return mNetworkTestResultHandler.getFailedTransportList();
        else
            return null;
    }
}
