/*
 * Immutable value holding one SRV answer: its priority, weight, port and target host. All four are
 * set by the constructor and read through getters.
 */
package com.galvidex.voice.pjsua;

/**
 * One answer of a DNS SRV query made by the native layer.
 */
public final class DNSSRVRecord {
    private final int mPriority;
    private final int mWeight;
    private final int mPort;
    /**
     * Stored as given, with no null check.
     */
    private final String mTarget;

    public DNSSRVRecord(int priority, int weight, int port, String target) {
        mPriority = priority;
        mWeight = weight;
        mPort = port;
        mTarget = target;
    }

    public int getPriority() {
        return mPriority;
    }

    public int getWeight() {
        return mWeight;
    }

    public int getPort() {
        return mPort;
    }

    public String getTarget() {
        return mTarget;
    }
}
