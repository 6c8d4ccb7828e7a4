package com.galvidex.voice.pjsua.network;

import android.util.Log;

import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

/**
 * The class that creates a pool of threads for network testing and runs the
 * testing in parallel.
 */
public class NetworkTestScheduler {
    private final String TAG = "NetworkTestScheduler";
    private NetworkTestResultHandler mNetworkTestResultHandler;
    private ArrayList<FutureTask<Object>> mFutureTaskList;
    private ArrayList<Transport> mTransportList;

    /**
     * Class constructor method
     * @param transportList A list of the transports to be probed
     * @param networkTestResultHandler A subscribed notified of the testing results
     */
    public NetworkTestScheduler(ArrayList<Transport> transportList,
                                NetworkTestResultHandler networkTestResultHandler) {
        mTransportList = transportList;
        mFutureTaskList = null;
        mNetworkTestResultHandler = networkTestResultHandler;
    }

    /**
     * The method to create an executor service for the threads that need to be run.
     * @param timeoutMS Timeout in milliseconds
     * @throws FailedToScheduleNetworkTestException The exception that occurs when
     * a thread pool can't be created or shut down.
     */
    public void run(int timeoutMS) throws FailedToScheduleNetworkTestException {
        try {
            Log.i(TAG, "Creating executor of size:" + mTransportList.size());
            // One thread per transport so every probe runs at once. An empty list makes
            // newFixedThreadPool throw IllegalArgumentException, which surfaces as
            // FailedToScheduleNetworkTestException.
            ExecutorService probeExecutor = Executors.newFixedThreadPool(mTransportList.size());
            // Rebuilt on every run, so cancel only reaches the futures of the latest run.
            synchronized (this) {
                mFutureTaskList = new ArrayList<>();
            }

            // One thread per transport so that all the probes run in parallel.
            for (Transport transport : mTransportList) {
                Log.i(TAG, "Adding a future task:" + transport.getType());

                // Run and capture the future task
                FutureTask<Object> future = new FutureTask<Object>(
                        new NetworkTester(transport, mNetworkTestResultHandler));
                synchronized (this) {
                    mFutureTaskList.add(future);
                }
                Log.i(TAG, "Executing a future task:" + transport.getType());

                probeExecutor.execute(future);
            }

            // Wait until all the network testers are done
            Log.i(TAG, "Waiting for termination");
            // shutdown accepts no new tasks but lets the submitted probes finish; awaitTermination
            // below waits for them.
            probeExecutor.shutdown();
            try {
                // Blocks for up to timeoutMS. If probes are still unfinished then, their futures
                // are cancelled, which interrupts their threads.
                if (!mFutureTaskList.isEmpty() && !probeExecutor.awaitTermination(timeoutMS, TimeUnit.MILLISECONDS)) {
                    Log.i(TAG, "Cancelling the future task");
                    cancel();
                }
            } catch (InterruptedException e) {
                // Any probes still going are left running, and run returns normally.
                Log.i(TAG, "Failed to stop the task executor");
            }
            Log.i(TAG, "Network Testing Done");
        } catch (Exception e) {
            Log.i(TAG, "Failed to run the task executor successfully:" + e.getMessage());
            throw new FailedToScheduleNetworkTestException("Failed to schedule network test:" + e.getMessage());
        }
    }

    /**
     * To cancel the execution of all the futures in the futures' list
     */
    public synchronized void cancel() {
        Log.i(TAG, "Cancelling future tasks");
        if (mFutureTaskList != null) {
            for (FutureTask<Object> future : mFutureTaskList) {
                try {
                    // Finished futures are skipped. cancel(true) interrupts probes that are still
                    // running.
                    if (future != null && !future.isDone()) {
                        future.cancel(true);
                    }
                } catch (Exception e) {
                    Log.i(TAG, "Failed to stop a future task");
                }
            }
        }
    }
}
