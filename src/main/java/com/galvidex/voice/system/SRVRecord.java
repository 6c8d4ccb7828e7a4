/*
 * Holds one SRV entry as value data: records with the same priority, weight, host and port are
 * equal and hash alike, which lets SIPAccountInfo compare its record lists element by element.
 */
package com.galvidex.voice.system;

/**
 * A DNS SRV record: a server to try, by priority and weight.
 */
public class SRVRecord {
    private int mPriority;
    private int mWeight;
    private String mHost;
    private int mPort;

    public SRVRecord(int priority, int weight, String host, int port) {
        mPriority = priority;
        mWeight = weight;
        mHost = host;
        mPort = port;
    }

    public int getPriority() {
        return mPriority;
    }

    public int getWeight() {
        return mWeight;
    }

    public String getHost() {
        return mHost;
    }

    public int getPort() {
        return mPort;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof SRVRecord)) {
            return false;
        }
        SRVRecord record = (SRVRecord) other;
        return mPriority == record.mPriority && mWeight == record.mWeight && mPort == record.mPort
                && (mHost == null ? record.mHost == null : mHost.equals(record.mHost));
    }

    @Override
    public int hashCode() {
        // Folds in the same fields equals compares, using the usual multiplier 31. A null host
        // adds 0, matching equals, where two null hosts compare equal.
        int result = mPriority;
        result = 31 * result + mWeight;
        result = 31 * result + (mHost == null ? 0 : mHost.hashCode());
        return 31 * result + mPort;
    }

    @Override
    public String toString() {
        // Port comes before host; for example, priority 10, weight 60, port 5060 and host h give
        // "10 60 5060 h".
        return mPriority + " " + mWeight + " " + mPort + " " + mHost;
    }
}
