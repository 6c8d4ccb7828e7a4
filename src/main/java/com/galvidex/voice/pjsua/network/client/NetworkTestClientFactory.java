package com.galvidex.voice.pjsua.network.client;

import android.util.Log;

import com.galvidex.voice.pjsua.network.NetworkProbeMessage;
import com.galvidex.voice.pjsua.network.Transport;

/**
 * Factory to return the network test client for the given client type.
 */
public class NetworkTestClientFactory {
    private static final String TAG = "NetworkTestClientFactory";

    /**
     * Return the network test client.
     * @return network test client object.
     * @param transport Network transport used for network test.
     * @param message network probe message to be sent.
     * @throws NetworkTestFailedException if the client cannot be created.
     */
    public static NetworkTestClient getNetworkTestClient(Transport transport,
                                                  NetworkProbeMessage message) throws NetworkTestFailedException {

        // This stays null for an unrecognised type, so callers must check for null; no exception
        // is thrown for it.
        NetworkTestClient networkClient = null;

        // Matching is exact and case-sensitive, so "tcp" falls through to the unsupported branch.
        // The UDP constructor opens its socket here, which is why this method can throw
        // NetworkTestFailedException.
        if (transport.getType().equals("TCP")) {
            /* TCP protocol is used for send and recieve data */
            networkClient = new TCPTestClient(transport, message);
        } else if(transport.getType().equals("UDP")) {
            /* UDP protocol is used for send and receive data */
            networkClient = new UDPTestClient(transport, message);
        } else if (transport.getType().equals("HTTP")) {
            /* HTTP protocol is used for sending data */
            networkClient = new HTTPTestClient(transport, message);
        } else {
            Log.i(TAG, "Unsupported protocol.");
        }

        return networkClient;
    }

}
