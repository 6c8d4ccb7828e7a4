/*
 * Value object whose fields start at defaults: an empty call id, UNKNOWN network and disposition,
 * AUTO_SELECT codec and zero counters. They are changed only by construction or by Gson, which
 * reads and writes the fields by reflection in toJSON and fromJSON. Because the field names become
 * the JSON keys, renaming a field changes what both sides of the exchange write and expect.
 */
package com.galvidex.voice.system;

import com.google.gson.Gson;

/**
 * The statistics of a call at one moment. It is filled by the native layer and passed between the
 * voice service and the application as JSON.
 */
public class CallStatisticsSnapshot {
    /**
     * Never null after either constructor, because a null id passed in becomes the empty string.
     */
    private String mCallId = "";
    private NetworkType mNetworkType = NetworkType.UNKNOWN;
    private Codec mCodecUsed = Codec.AUTO_SELECT;
    private CallDisposition mCallDisposition = CallDisposition.UNKNOWN;
    private int mCallDurationSeconds;
    /**
     * A double, unlike the integer counters, and 0.0 in empty statistics.
     */
    private double mAverageCallQuality;
    private long mTotalPacketsSent;
    private long mTotalBytesSent;
    private long mTotalPacketsReceived;
    private long mTotalBytesReceived;
    private long mTotalPreviousPacketsSent;
    private long mTotalPreviousPacketsReceived;
    private long mTotalPacketsDiscarded;
    private long mTotalPacketsLost;
    private long mAverageJitterMsec;
    private long mMinJitterMsec;
    private long mMaxJitterMsec;

    /**
     * Empty statistics of a call that has not started.
     */
    public CallStatisticsSnapshot() {
    }

    public CallStatisticsSnapshot(String callId) {
        mCallId = callId == null ? "" : callId;
    }

    public String getCallId() {
        return mCallId;
    }

    public NetworkType getNetworkType() {
        return mNetworkType;
    }

    public Codec getCodecUsed() {
        return mCodecUsed;
    }

    public CallDisposition getCallDisposition() {
        return mCallDisposition;
    }

    public int getCallDurationSeconds() {
        return mCallDurationSeconds;
    }

    public double getAverageCallQuality() {
        return mAverageCallQuality;
    }

    public long getTotalPacketsSent() {
        return mTotalPacketsSent;
    }

    public long getTotalBytesSent() {
        return mTotalBytesSent;
    }

    public long getTotalPacketsReceived() {
        return mTotalPacketsReceived;
    }

    public long getTotalBytesReceived() {
        return mTotalBytesReceived;
    }

    public long getTotalPreviousPacketsSent() {
        return mTotalPreviousPacketsSent;
    }

    public long getTotalPreviousPacketsReceived() {
        return mTotalPreviousPacketsReceived;
    }

    public long getTotalPacketsDiscarded() {
        return mTotalPacketsDiscarded;
    }

    public long getTotalPacketsLost() {
        return mTotalPacketsLost;
    }

    public long getAverageJitterMsec() {
        return mAverageJitterMsec;
    }

    public long getMinJitterMsec() {
        return mMinJitterMsec;
    }

    public long getMaxJitterMsec() {
        return mMaxJitterMsec;
    }

    public String toJSON() {
        return new Gson().toJson(this);
    }

    /**
     * @return the snapshot read from {@link #toJSON()}; empty statistics for no JSON.
     */
    public static CallStatisticsSnapshot fromJSON(String json) {
        // Null or empty text gives fresh empty statistics rather than null, so callers can read
        // the getters without a null check.
        if (json == null || json.length() == 0) {
            return new CallStatisticsSnapshot();
        }
        CallStatisticsSnapshot snapshot = new Gson().fromJson(json, CallStatisticsSnapshot.class);
        // Gson yields null for text that is only whitespace or the literal null, and both cases
        // fall back to empty statistics.
        return snapshot != null ? snapshot : new CallStatisticsSnapshot();
    }

    /**
     * Shows only the id, network, codec, disposition and duration, leaving out the packet, byte
     * and jitter counters that toJSON includes. For example, a snapshot from the no-argument
     * constructor prints callId= with nothing after it, network=UNKNOWN, codec=AUTO_SELECT,
     * disposition=UNKNOWN and duration=0s.
     */
    @Override
    public String toString() {
        return "CallStatisticsSnapshot{callId=" + mCallId + ", network=" + mNetworkType + ", codec=" + mCodecUsed
                + ", disposition=" + mCallDisposition + ", duration=" + mCallDurationSeconds + "s}";
    }
}
