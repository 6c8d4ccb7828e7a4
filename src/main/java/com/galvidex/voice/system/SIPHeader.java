package com.galvidex.voice.system;

/**
 * One SIP header of a call, as read by the native layer.
 */
public class SIPHeader {
    private final String mName;
    private final String mValue;

    public SIPHeader(String name, String value) {
        mName = name;
        mValue = value;
    }

    public String getName() {
        return mName;
    }

    public String getValue() {
        return mValue;
    }
}
