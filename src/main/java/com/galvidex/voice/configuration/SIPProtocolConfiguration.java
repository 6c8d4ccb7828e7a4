package com.galvidex.voice.configuration;

import com.galvidex.voice.system.SIPProtocolType;
import com.galvidex.voice.system.SRVRecord;

/**
 * Where to register over one SIP transport: the SRV name to look up and the servers to use when
 * the lookup fails.
 */
public class SIPProtocolConfiguration {
    private final String mRegistrationSRVAddress;
    private final SIPProtocolType mProtocolType;
    private final SRVRecord[] mDefaultSRVRecords;

    public SIPProtocolConfiguration(String registrationSRVAddress, SIPProtocolType protocolType,
                                    SRVRecord[] defaultSRVRecords) {
        mRegistrationSRVAddress = registrationSRVAddress;
        mProtocolType = protocolType;
        mDefaultSRVRecords = defaultSRVRecords;
    }

    public String getRegistrationSRVAddress() {
        return mRegistrationSRVAddress;
    }

    public SIPProtocolType getProtocolType() {
        return mProtocolType;
    }

    public SRVRecord[] getDefaultSRVRecords() {
        return mDefaultSRVRecords;
    }
}
