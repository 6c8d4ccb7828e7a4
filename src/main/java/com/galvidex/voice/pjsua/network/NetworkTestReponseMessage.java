package com.galvidex.voice.pjsua.network;

import o.u44c6;
import o.u9b25;

/**
 * Holds the client_ip_address field parsed from a probe response by Transport.setResponse.
 */
public class NetworkTestReponseMessage {
    @u9b25(鷭 = "client_ip_address") private final String mClientIPAddress;

    public NetworkTestReponseMessage(String clientIPAddress) {
        mClientIPAddress = clientIPAddress;
    }

    public String getClientIPAddress() { return mClientIPAddress; }

    public String toJSON() {
        // Convert to Json String
        return new u44c6().鷭().鷭(this);
    }
}
