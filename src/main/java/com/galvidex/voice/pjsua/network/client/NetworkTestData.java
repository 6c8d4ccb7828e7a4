package com.galvidex.voice.pjsua.network.client;

/**
 * Interface to send data and receive data for the network test client.
 */
public interface NetworkTestData {

    /**
     * Send the Json data from the client.
     *
     * @param jsonData - Data to be sent to the network channel.
     * @throws NetworkTestFailedException - Exception while sending the data.
     */
    void sendData(String jsonData) throws NetworkTestFailedException;

    /**
     * Receive data from the network client.
     *
     * @param timeoutMs socket timeout in milliseconds.
     * @return Data received from the network client.
     * @throws NetworkTestFailedException- Exception while receiving the data.
     */
    String receiveData(int timeoutMs) throws NetworkTestFailedException;

    /**
     * Convert the Network Test data JSON into byte array which can be sent through the socket.
     *
     * @param jsonData - network test data represented as JSON.
     * @return network test data as byte array.
     * @throws NetworkTestFailedException - Exception while forming the byte data to send.
     */
    byte[] getSendDataBytes(String jsonData) throws NetworkTestFailedException;
}
