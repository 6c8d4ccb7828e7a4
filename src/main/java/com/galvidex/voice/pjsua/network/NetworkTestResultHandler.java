package com.galvidex.voice.pjsua.network;

import android.util.Log;

import java.util.ArrayList;
import java.util.Observable;

/**
 * This class gathers the results of the network testers and also publishes the results as per the
 * criteria specified. This class is also an Observable
 */
public class NetworkTestResultHandler extends Observable {

    private static final String TAG = "NetworkTestResultHandler";

    private
    final int mTestListSizeForPublishingResults;
    private
    ArrayList<Transport> mFailedTransportList;
    private
    ArrayList<Transport> mSucceededTransportList;
    private
    final ResultNotificationCriteria mNotificationCriteria;
    /**
     * Set after the single notification. No later result notifies this handler's observers again.
     */
    private
    boolean mIsNotified;

    /**
     * The method to initialize and construct the NetworkTestResultHandler object.
     * @param testListSizeForPublishingResults The size of the list of tests that the class needs to
     * track to publish the results
     * @param notificationCriteria The way the results are to be published
     */
    public NetworkTestResultHandler (int testListSizeForPublishingResults,
                                     ResultNotificationCriteria notificationCriteria) {
        mTestListSizeForPublishingResults = testListSizeForPublishingResults;
        mNotificationCriteria = notificationCriteria;
        mSucceededTransportList = new ArrayList<>();
        mFailedTransportList = new ArrayList<>();
        mIsNotified = false;
    }

    /**
     * Call when a NetworkTester has completed a successful probe.
     * @param transport The Transport instance for which the Network Tester has completed the probing
     */
    public void addSucceededTransport(Transport transport) {
        synchronized (this) {
            mSucceededTransportList.add(transport);
        }
        // Called outside the lock that guards the add. The check takes the lock again, and
        // mIsNotified stops concurrent callers from notifying twice.
        sendNotificationIfRequired();
    }

    /**
     * Call when a NetworkTester has completed a failed probe.
     * @param transport The Transport instance for which the Network Tester has completed the probing
     */
    public void addFailedTransport(Transport transport) {
        synchronized (this) {
            mFailedTransportList.add(transport);
        }
        sendNotificationIfRequired();
    }

    /**
     * The method to check if the results needs to be published and if it does, call the
     * publishing method of the superclass.
     */
    private void sendNotificationIfRequired() {
        try {
            synchronized (this) {
                boolean shouldNotify = false;
                if (!mIsNotified) {
                    // NOTIFY_FIRST_SUCCESS fires on the first success. NOTIFY_ALL_TESTS_COMPLETION
                    // fires only when successes plus failures equal the expected count, e.g. 4
                    // transports need 4 reports. A tester that never reports keeps it from firing.
                    if (mNotificationCriteria == ResultNotificationCriteria.NOTIFY_FIRST_SUCCESS) {
                        if (!mSucceededTransportList.isEmpty()) {
                            shouldNotify = true;
                        }
                    } else if (mNotificationCriteria ==
                            ResultNotificationCriteria.NOTIFY_ALL_TESTS_COMPLETION &&
                            (mSucceededTransportList.size() + mFailedTransportList.size() ==
                                    mTestListSizeForPublishingResults))  {
                        shouldNotify = true;
                    }
                    if (shouldNotify) {
                        Log.i(TAG, "Notifying the subscibers of the network test results");
                        setChanged();
                        // Observers run on the reporting tester's thread while this handler's lock
                        // is held.
                        notifyObservers();
                        // Set after notifying. If an observer throws, the catch logs it and the
                        // flag stays false, so a later result may notify again.
                        mIsNotified = true;
                    }
                }
            }
        } catch (Exception e) {
            Log.i(TAG, "Failed to send notifications:" + e.getMessage());
        }
    }

    /**
     * These return copies taken under the lock, so later results do not change them.
     */
    public synchronized ArrayList<Transport> getSucceededTransportList() { return new ArrayList<>(mSucceededTransportList); }
    public synchronized ArrayList<Transport> getFailedTransportList() { return new ArrayList<>(mFailedTransportList); }
}
