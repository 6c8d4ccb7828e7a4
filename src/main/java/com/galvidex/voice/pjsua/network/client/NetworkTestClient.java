package com.galvidex.voice.pjsua.network.client;

/**
 * NetworkTestClient contains functionalities of a client to send and receive packets using different
 * types of network protocols.
 */
public interface NetworkTestClient {

    /**
     * Perform the network test and receives the response.
     * @param timeoutMs socket timeout in milliseconds.
     * @throws NetworkTestFailedException if we fail to perform the test.
     */
    void run(int timeoutMs) throws NetworkTestFailedException;

    /**
     * Cancel network test in case of timeout from the server.
     */
    void cancel();

    /**
     * Get network transport type.
     *
     * @return The network transport.
     */
    String getType();
}
