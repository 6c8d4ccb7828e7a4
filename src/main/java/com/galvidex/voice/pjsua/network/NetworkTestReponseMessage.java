/*
 * Reply payload parsed by Transport.setResponse; Gson fills the client address from the
 * client_ip_address key.
 */
package com.galvidex.voice.pjsua.network;

import com.google.gson.GsonBuilder;
import com.google.gson.annotations.SerializedName;

public class NetworkTestReponseMessage {
    @SerializedName("client_ip_address") private final String mClientIPAddress;

    public NetworkTestReponseMessage(String clientIPAddress) {
        mClientIPAddress = clientIPAddress;
    }

    public String getClientIPAddress() { return mClientIPAddress; }

    /**
     * A null address is left out of the JSON, because Gson's default builder skips null fields.
     */
    public String toJSON() {
        // Convert to Json String
        return new GsonBuilder().create().toJson(this);
    }
}
