package com.galvidex.voice.pjsua.network;

import o.u44c6;
import o.u9b25;

public class Transport
{
    @u9b25(鷭 = "port") private int mPort = 0;
    @u9b25(鷭 = "type") private final String mType;
    @u9b25(鷭 = "address") private final String mAddress;
    @u9b25(鷭 = "timeout_ms") private final int mTimeoutMs;
    /**
     * Stays null until setResponse parses a reply.
     */
    @u9b25(鷭 = "response") private NetworkTestReponseMessage mResponse;

    public Transport(String type, String address, int port, int timeoutMs) {
        mType = type;
        mAddress = address;
        mPort = port;
        mTimeoutMs = timeoutMs;
        mResponse = null; // Initialize to null
    }

    /**
     * Convert the contents of this class to a JSON string
     * @return JSON
     */
    public String toJSON() {
        // Convert to Json String
        return new u44c6().鷭().鷭(this);
    }

    public String getType() { return mType; }
    public String getAddress() { return mAddress; }
    public int getPort() { return mPort; }
    public int getTimeoutMS() { return mTimeoutMs; }

    /**
     * Replaces any earlier response with the newly parsed one.
     */
    public void setResponse(String reponseJson) {
        mResponse = new u44c6().鷭().鷭(reponseJson, NetworkTestReponseMessage.class);
    }

    /**
     * Serializes the stored response back to JSON. Before setResponse, the stored response is
     * null.
     */
    public String getResponse() {
        return new u44c6().鷭().鷭(mResponse);
    }
}
