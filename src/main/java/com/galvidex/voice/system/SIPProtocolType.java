package com.galvidex.voice.system;

/**
 * Transport used for SIP signalling. AUTO_SELECT lets the softphone pick UDP or TCP.
 */
public enum SIPProtocolType {
    UDP,
    TCP,
    TLS,
    AUTO_SELECT
}
