/*
 * Sends the probe message as a single UDP datagram and waits for one reply datagram, which it
 * stores on the transport. The socket is created in the constructor and closed in run's finally
 * block, so each instance carries out one test. cancel closes the same socket, which makes a
 * receive blocked in run throw and end the test. Unlike the TCP client, the payload has no length
 * prefix.
 */
package com.galvidex.voice.pjsua.network.client;

import android.util.Log;

import com.galvidex.voice.pjsua.network.NetworkProbeMessage;
import com.galvidex.voice.pjsua.network.Transport;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketException;

/**
 * UDPTestClient send and receive data using UDP network protocol
 * to test the network.
 */
public class UDPTestClient implements NetworkTestClient, NetworkTestData {
    private static final String TAG = "UDPTestClient";
    private static final String CLIENT_TYPE = "UDP";
    private final NetworkProbeMessage mMessage;
    /**
     * A reply longer than this is truncated to its first 1024 bytes by receive.
     */
    private static final int MAX_RECEIVE_DATA_SIZE_BYTES = 1024;
    private DatagramSocket mClientSocket;
    private Transport mTransport;

    /**
     * Constructor to initialize the network transport and probe message
     * to be sent.
     *
     * @param transport Network transport to be used during network test.
     * @param message Probe message to be sent.
     */

    public UDPTestClient(Transport transport, NetworkProbeMessage message) throws NetworkTestFailedException {
        mTransport = transport;
        mMessage = message;

        // Binds to any free local port; failure makes construction itself throw, so the factory
        // throws too.
        try {
            mClientSocket = new DatagramSocket();
        } catch (SocketException e) {
            Log.i(TAG, "Error while creating the UDP socket:" + e.getMessage());
            throw new NetworkTestFailedException(e.getMessage());
        }
    }

    @Override
    public void run(int timeoutMs) throws NetworkTestFailedException {

        try {
            // The whole JSON goes out as one datagram with no framing.
            sendData(mMessage.toJSON());

            String serverMessage = receiveData(timeoutMs);

            mTransport.setResponse(serverMessage);
            Log.i(TAG, "Server Response Message" + serverMessage);
        } catch (Exception e) {
            Log.i(TAG, "Failed to perform UDP Test:" + e);
            throw new NetworkTestFailedException(e.getMessage());
        } finally {

            // Closed after a single attempt, so a later run on this instance fails at send.
            if (mClientSocket != null && !mClientSocket.isClosed()) {
                mClientSocket.close();
            }
        }

    }

    @Override
    public void cancel() {

        if (mClientSocket != null & !mClientSocket.isClosed()) {
           mClientSocket.close();
        }
    }

    @Override
    public void sendData(String jsonData) throws NetworkTestFailedException {
        try {
            // Resolves a host name or literal address on each send; an UnknownHostException is
            // wrapped like other failures.
            InetAddress ipAddress = InetAddress.getByName(mTransport.getAddress());

            byte[] sendData = getSendDataBytes(jsonData);

            DatagramPacket sendPacket = new DatagramPacket(sendData, sendData.length, ipAddress, mTransport.getPort());

            mClientSocket.send(sendPacket);

        } catch (Exception e) {
            Log.i(TAG, "Error while sending the UDP message:" + e.getMessage());
            throw new NetworkTestFailedException(e.getMessage());
        }
    }

    @Override
    public byte[] getSendDataBytes(String jsonData) {
        // Uses the platform default charset, not the ASCII used by the TCP client.
        return jsonData.getBytes();
    }

    @Override
    public String receiveData(int timeoutMs) throws NetworkTestFailedException {
        try {
            byte[] receiveData = new byte[MAX_RECEIVE_DATA_SIZE_BYTES];
            DatagramPacket receivePacket = new DatagramPacket(receiveData, receiveData.length);
            // Must be set before receive; 0 waits indefinitely, otherwise a missing reply raises a
            // wrapped SocketTimeoutException.
            mClientSocket.setSoTimeout(timeoutMs);
            mClientSocket.receive(receivePacket);
            // getLength limits decoding to the bytes received, not the whole 1024-byte buffer.
            return new String(receivePacket.getData(), 0, receivePacket.getLength());
        } catch (Exception e) {
            Log.i(TAG, "Error while receiving the UDP message:" + e.getMessage());
            throw new NetworkTestFailedException(e.getMessage());
        }
    }

    @Override
    public String getType() {
        return CLIENT_TYPE;
    }
}
