package com.galvidex.voice.pjsua.network;

import android.util.Log;

import com.galvidex.voice.pjsua.network.client.NetworkTestClientFactory;
import com.galvidex.voice.pjsua.network.client.NetworkTestFailedException;

import java.util.concurrent.Callable;

/**
 * The class that uses the NetworkTestClient in a thread to test an individual network
 * connectivity.
 */
public class NetworkTester implements Callable<Object> {
    private static final String TAG = "NetworkTester";
    private NetworkTestResultHandler mNetworkTestResultHandler;
    private Transport mTransport;
    /**
     * Added to the transport's own timeout for the client run, e.g. 2000 ms becomes 3000 ms, so
     * the client waits longer than the timeout sent in the probe.
     */
    private static final int TIMEOUT_SLACK_MS = 1000;

    /**
     * The class constructor
     * @param transport The Transport instance for which this object needs to be run.
     * @param resultHandler The handler who gets notified of the results of this tester
     */
    public NetworkTester(Transport transport, NetworkTestResultHandler resultHandler) {
        Log.i(TAG, "Creating a NetworkTester for:" + transport.getType());
        mTransport = transport;
        mNetworkTestResultHandler = resultHandler;
    }

    /**
     * The default call method to run in a thread.
     * @return True/False depending on the success of the test
     */
    @Override
    public Boolean call() {
        Log.i(TAG, "Performing Network Test for the transport:" + mTransport.getType());
        NetworkProbeMessage msg = new NetworkProbeMessage(mTransport.getTimeoutMS());
        try {
            NetworkTestClientFactory.getNetworkTestClient(mTransport, msg)
                    .run(mTransport.getTimeoutMS() + TIMEOUT_SLACK_MS); // Give 1 second extra time to deal with the slack
            // Reached only when run returns without throwing. Any exception other than
            // NetworkTestFailedException skips both handler calls, so that transport is never
            // counted.
            mNetworkTestResultHandler.addSucceededTransport(mTransport);
        } catch (NetworkTestFailedException e) {
            Log.i(TAG, "Network Test Failed:"+ e.getMessage());
            mNetworkTestResultHandler.addFailedTransport(mTransport);
            return false;
        }
        return true;
    }
}
