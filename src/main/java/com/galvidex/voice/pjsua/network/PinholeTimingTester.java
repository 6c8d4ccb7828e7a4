/*
 * Finds the largest timeout among transports whose probe succeeded. start replaces any earlier run
 * with a new NetworkTesterFacade that notifies only when every transport has reported. update runs
 * on the notifying thread and scans the succeeded list. The maximum starts at the value passed to
 * start and only grows.
 */
package com.galvidex.voice.pjsua.network;

import android.util.Log;

import java.util.ArrayList;
import java.util.Observable;
import java.util.Observer;

public class PinholeTimingTester implements Observer {
    private final static String TAG = "PinholeTimingTester";
    private NetworkTesterFacade mNetworkTesterFacade;
    private int mMaxPinholeTimeoutMS;
    private ArrayList<Transport> mTransportList;

    public PinholeTimingTester() {
        mTransportList = null;
        mMaxPinholeTimeoutMS = 0;
        mNetworkTesterFacade = null;
    }

    public void start(ArrayList<Transport> transportList,
                      int transportTimeoutMS,
                      int maxPinholeTimeoutMS) {
        try {
            Log.i(TAG, "Starting pin-hole testing");
            // The old facade is shut down and unsubscribed first, so its late results cannot call
            // update and change the new run's maximum.
            if (mNetworkTesterFacade != null) {
                mNetworkTesterFacade.shutdown();
                mNetworkTesterFacade.unSubscribe(this);
            }
            mTransportList = transportList;
            mNetworkTesterFacade = new NetworkTesterFacade(
                    mTransportList,
                    ResultNotificationCriteria.NOTIFY_ALL_TESTS_COMPLETION, transportTimeoutMS);
            // The maximum is set before subscribing and starting, so update always compares
            // against the value given for this run.
            mMaxPinholeTimeoutMS = maxPinholeTimeoutMS;
            mNetworkTesterFacade.subscribe(this);
            mNetworkTesterFacade.start();
        } catch (Exception e) {
            e.printStackTrace();
            Log.i(TAG, "Failed to perform pinhole network testing." + e.getMessage());
        }
    }

    public final int getMaxPinholeTimeoutMS() {
        return mMaxPinholeTimeoutMS;
    }

    @Override
    public void update(Observable observable, Object o) {
        try {
            // For example, with a starting value of 0 and successes at 2000 and 4000 ms, the loop
            // leaves 4000. With no successes, the starting value stands.
            if (mNetworkTesterFacade != null) {
                ArrayList<Transport> transportList =
                        mNetworkTesterFacade.getSucceededTransports();
                Log.i(TAG, "Going through the succeeded transport list of size:" + transportList.size());
                for (Transport transport : transportList) {
                    if (transport.getTimeoutMS() > mMaxPinholeTimeoutMS) {
                        mMaxPinholeTimeoutMS = transport.getTimeoutMS();
                    }
                }
                Log.i(TAG, "Maximum Pinhole timeout(MS) is:" + mMaxPinholeTimeoutMS);
            }
        } catch (Exception e) {
            Log.i(TAG, "Failed to parse the pinhole timing network test results");
        }
    }
}
