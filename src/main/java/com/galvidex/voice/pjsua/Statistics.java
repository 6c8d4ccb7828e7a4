/*
 * Holds an immutable snapshot of one call's media counters and derives two loss percentages from
 * them once, in the constructor.
 */
package com.galvidex.voice.pjsua;

public final class Statistics {
    private final int mPayloadType;
    private final long mPacketsSent;
    private final long mBytesSent;
    private final long mPacketsReceived;
    private final long mBytesReceived;
    private final long mAverageJitterMsec;
    private final long mMinJitterMsec;
    private final long mMaxJitterMsec;
    private final long mLostJitterFrames;
    private final long mDiscardedJitterFrames;
    private final long mEmptyJitterFrames;
    private final long mPacketsLost;
    private final long mPacketsDiscarded;
    /**
     * Derived in the constructor, not passed in.
     */
    private final int mJitterBufferPacketLossPercentage;
    private final int mNetworkPacketLossPercentage;

    public Statistics(int payloadType, long packetsSent, long bytesSent, long packetsReceived,
            long bytesReceived, long averageJitterMsec, long minJitterMsec, long maxJitterMsec,
            long lostJitterFrames, long discardedJitterFrames, long emptyJitterFrames,
            long packetsLost, long packetsDiscarded) {
        mPayloadType = payloadType;
        mPacketsSent = packetsSent;
        mBytesSent = bytesSent;
        mPacketsReceived = packetsReceived;
        mBytesReceived = bytesReceived;
        mAverageJitterMsec = averageJitterMsec;
        mMinJitterMsec = minJitterMsec;
        mMaxJitterMsec = maxJitterMsec;
        mLostJitterFrames = lostJitterFrames;
        mDiscardedJitterFrames = discardedJitterFrames;
        mEmptyJitterFrames = emptyJitterFrames;
        mPacketsLost = packetsLost;
        mPacketsDiscarded = packetsDiscarded;
        // The guard avoids dividing by zero; with no packets received both percentages are 0.
        if (mPacketsReceived > 0) {
            mJitterBufferPacketLossPercentage
                = (int)(mPacketsDiscarded * (100.0 / (double)mPacketsReceived));
            mNetworkPacketLossPercentage
                = (int)(mPacketsLost * (100.0 / (double)mPacketsReceived));
        } else {
            mJitterBufferPacketLossPercentage = 0;
            mNetworkPacketLossPercentage = 0;
        }
    }

    /**
     * Getters return the stored values unchanged.
     */
    public final int getPayloadType() { return mPayloadType; }
    public final long getPacketsSent() { return mPacketsSent; }
    public final long getBytesSent() { return mBytesSent; }
    public final long getPacketsReceived() { return mPacketsReceived; }
    public final long getBytesReceived() { return mBytesReceived; }
    public final long getAverageJitterMsec() { return mAverageJitterMsec; }
    public final long getMinJitterMsec() { return mMinJitterMsec; }
    public final long getMaxJitterMsec() { return mMaxJitterMsec; }
    public final long getLostJitterFrames() { return mLostJitterFrames; }
    public final long getDiscardedJitterFrames() { return mDiscardedJitterFrames; }
    public final long getEmptyJitterFrames() { return mEmptyJitterFrames; }

    public final long getPacketsLost() { return mPacketsLost; }
    public final long getPacketsDiscarded() { return mPacketsDiscarded; }

    public final int getJitterBufferPacketLossPercentage() { return mJitterBufferPacketLossPercentage; }
    public final int getNetworkPacketLossPercentage() { return mNetworkPacketLossPercentage; }

}
