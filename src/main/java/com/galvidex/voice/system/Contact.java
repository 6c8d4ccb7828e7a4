package com.galvidex.voice.system;

/**
 * The far party of a call, as read by the native layer from its SIP contact.
 */
public class Contact {
    private final String mDisplayName;
    private final String mUsername;
    private final String mDomain;

    public Contact(String displayName, String username, String domain) {
        mDisplayName = displayName == null ? "" : displayName;
        mUsername = username == null ? "" : username;
        mDomain = domain == null ? "" : domain;
    }

    public String getDisplayName() {
        return mDisplayName;
    }

    public String getUsername() {
        return mUsername;
    }

    public String getDomain() {
        return mDomain;
    }
}
