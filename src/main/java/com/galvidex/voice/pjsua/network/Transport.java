/*
 * Describes one probe target, given by type, address, port and timeout, and can hold the server's
 * parsed reply. Gson writes it using the keys named on its fields, including the nested response.
 */
package com.galvidex.voice.pjsua.network;

import com.google.gson.GsonBuilder;
import com.google.gson.annotations.SerializedName;

public class Transport
{
    @SerializedName("port") private int mPort = 0;
    @SerializedName("type") private final String mType;
    @SerializedName("address") private final String mAddress;
    @SerializedName("timeout_ms") private final int mTimeoutMs;
    @SerializedName("response") private NetworkTestReponseMessage mResponse;

    public Transport(String type, String address, int port, int timeoutMs) {
        mType = type;
        mAddress = address;
        mPort = port;
        mTimeoutMs = timeoutMs;
        // getResponse returns the text null until setResponse has stored a reply.
        mResponse = null; // Initialize to null
    }

    /**
     * Convert the contents of this class to a JSON string
     * @return JSON
     */
    public String toJSON() {
        // Convert to Json String
        return new GsonBuilder().create().toJson(this);
    }

    public String getType() { return mType; }
    public String getAddress() { return mAddress; }
    public int getPort() { return mPort; }
    public int getTimeoutMS() { return mTimeoutMs; }

    public void setResponse(String reponseJson) {
        // The reply JSON must carry client_ip_address for the parsed message to have an address.
        mResponse = new GsonBuilder().create().fromJson(reponseJson, NetworkTestReponseMessage.class);
    }

    public String getResponse() {
        return new GsonBuilder().create().toJson(mResponse);
    }
}
