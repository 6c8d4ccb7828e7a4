/*
 * Sends the probe message over TCP and reads back one reply, storing it on the transport. run
 * opens the socket, then sendData writes a 4-byte big-endian length followed by the ASCII JSON,
 * and receiveData reads a reply framed the same way. The shared mClientSocket ties these together,
 * so sendData and receiveData need the socket that run opens first. cancel closes that socket and
 * is also called from run's finally block.
 */
package com.galvidex.voice.pjsua.network.client;

import android.util.Log;

import com.galvidex.voice.pjsua.network.NetworkProbeMessage;
import com.galvidex.voice.pjsua.network.Transport;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * TCPTestClient sends and receives data using TCP network protocol.
 */
public class TCPTestClient implements NetworkTestClient, NetworkTestData {
    /**
     * Size of the length prefix, matching the four bytes that putInt writes and readInt reads.
     */
    private static final int HEADER_LENGTH_BYTES = 4;
    /**
     * Caps the read buffer so a large advertised reply length is not allocated in one step.
     */
    private static final int READ_CHUNK_BYTES = 4096;
    private static final String TAG = "TCPTestClient";
    private static final String CLIENT_TYPE = "TCP";
    private final NetworkProbeMessage mMessage;
    private Transport mTransport;
    private Socket mClientSocket;

    /**
     * Constructor to initialize the network transport and the probe message.
     * @param transport Network transport to be used during network test.
     * @param message Network Probe message to be sent.
     */
    public TCPTestClient(Transport transport, NetworkProbeMessage message) {
        mTransport = transport;
        mMessage = message;
        mClientSocket = null;
    }

    @Override
    public void run(int timeoutMs) throws NetworkTestFailedException {
        // timeoutMs bounds only the reads in receiveData; the connect done by the Socket
        // constructor is not bounded by it.
        try {
            mClientSocket = new Socket(mTransport.getAddress(),
                                       mTransport.getPort());

            sendData(mMessage.toJSON());

            String serverMessage = receiveData(timeoutMs);
            Log.i(TAG, "Server Response Message" + serverMessage);

            mTransport.setResponse(serverMessage);

            mClientSocket.close();
        } catch (NetworkTestFailedException testEx) {
            // Rethrown unchanged so its message is not wrapped a second time in the "Network Test
            // Failed with" prefix.
            throw testEx;
        } catch(Exception e) {
            Log.i(TAG, "Failed to perform TCP Test:" + e.getMessage());
            throw new NetworkTestFailedException(e.getMessage());
        } finally {
            // Closes the socket on every failure after connect; after the normal close above, the
            // isClosed check makes this a no-op.
            cancel();
        }
    }

    @Override
    public void cancel() {

        if (mClientSocket != null && !mClientSocket.isClosed()) {
            try {
                mClientSocket.close();
            } catch (IOException e) {
                Log.i(TAG, "Failed to close the client socket:" + e.getMessage());
            }
        }
    }

    @Override
    public void sendData(String jsonData) throws NetworkTestFailedException {
        try {
            DataOutputStream outToServer = new DataOutputStream(mClientSocket.getOutputStream());
            byte[] sendDataBytes = getSendDataBytes(jsonData);
            // Decoded copy used only for logging; the bytes sent are the original array.
            String sendData = new String(sendDataBytes, "ASCII");
            Log.i(TAG, "Sending TCP Data:" + sendData);
            /* Write the raw bytes so the length header is not altered by character decoding. */
            outToServer.write(sendDataBytes);
        } catch (Exception e) {
            throw new NetworkTestFailedException(e.getMessage());
        }

    }

    @Override
    public byte[] getSendDataBytes(String jsonData) throws NetworkTestFailedException {
        try {
                // Characters outside ASCII are replaced by '?' during encoding, so the length
                // counts the replaced bytes.
                byte[] bytes = jsonData.getBytes("ASCII");
                // For "{}" the buffer holds 6 bytes: 00 00 00 02 followed by '{' and '}'.
                ByteBuffer dbuf = ByteBuffer.allocate(bytes.length + HEADER_LENGTH_BYTES)
                                  .order(ByteOrder.BIG_ENDIAN);
                dbuf.putInt(bytes.length);
                dbuf.put(bytes);
                return dbuf.array();
        } catch (UnsupportedEncodingException e) {
            throw new NetworkTestFailedException(e.getMessage());
        }

    }

    @Override
    public String receiveData(int timeoutMs) throws NetworkTestFailedException {
        try {
            // Applies to every blocking read below, readInt included; a timeout surfaces as a
            // wrapped SocketTimeoutException, and 0 waits indefinitely.
            mClientSocket.setSoTimeout(timeoutMs);
            DataInputStream is = new DataInputStream(mClientSocket.getInputStream());
            Log.i(TAG, "Length bytes:");
            // Blocks until four bytes arrive and throws EOFException if the stream ends first.
            int length = is.readInt();
            Log.i(TAG, "Reading bytes of length:" + length);
            if (length < 0) {
                throw new IOException("Invalid length: " + length);
            } else if (length == 0) {
                return "";
            }

            // For length 10000, reads ask for at most 4096, 4096 and then 1808 bytes, and the loop
            // repeats whenever read returns fewer.
            int chunkSize = Math.min(length, READ_CHUNK_BYTES);
            ByteArrayOutputStream data = new ByteArrayOutputStream(chunkSize);
            byte[] chunk = new byte[chunkSize];
            int remaining = length;
            while (remaining > 0) {
                int read = is.read(chunk, 0, Math.min(remaining, chunk.length));
                // Stream ended before the advertised number of bytes arrived.
                if (read < 0) {
                    throw new EOFException();
                }
                data.write(chunk, 0, read);
                remaining -= read;
            }

            return new String(data.toByteArray(), "ASCII");
        } catch (Exception e) {
            throw new NetworkTestFailedException(e.getMessage());
        }

    }

    @Override
    public String getType() {
        return CLIENT_TYPE;
    }
}
