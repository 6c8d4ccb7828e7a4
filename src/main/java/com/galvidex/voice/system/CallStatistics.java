package com.galvidex.voice.system;

import com.galvidex.voice.pjsua.Statistics;

import java.util.logging.Level;

import com.galvidex.voice.PTAPILogger;

/**
 * Holds one call's running statistics. Methods that lock use StatisticsLock.class, so they
 * serialize across every instance, not just this one. The two setters do not take that lock.
 */
public final class CallStatistics {
    /**
     * The argument order in toString must match these placeholders one for one. "%%" prints a
     * literal percent sign. A double passed to a %d slot throws IllegalFormatConversionException
     * at format time.
     */
    private static final String FORMAT_STRING = "\n" +
            " callId: %s\n" +
            " networkUsed: %d (%s)\n" +
            " codecUsed: %d (%s)\n" +
            " packetsSent: %d\n" +
            " bytesSent: %d\n" +
            " packetsReceived: %d\n" +
            " bytesReceived: %d\n" +
            " callDurationSeconds: %d\n" +
            " averageCallQuality: %f\n" +
            " jitter Ms (avg/min/max): %d / %d / %d\n" +
            " jitter Fr (lost/dis/empty): %d / %d / %d\n" +
            " packetLoss %% (avg/min/max): %d / %d / %d\n" +
            " packetsDiscarded: %d\n" +
            " packetsLost: %d\n" +
            " callDisposition: %d (%s)\n" +
            " cpuFeatures: %s\n" +
            " device: %s\n" +
            " ratioToRealtime: %.2f\n" +
            " overrideSettings: %s\n" +
            " version: %s";

    public static final int LOW_PACKET_LOSS_THRESHOLD_PERCENT = 20;
    public static final int MEDIUM_PACKET_LOSS_THRESHOLD_PERCENT = 50;
    public static final int HIGH_PACKET_LOSS_THRESHOLD_PERCENT = 90;
    private static final int MAX_PACKET_LOSS_PERCENT = 100;
    private final String mCallId;
    private final NetworkType mNetworkUsed;
    private final CpuArchitecture mCpuArchitecture;
    private final String mDeviceType;
    private double mRatioToRealtime;
    private PTAPILogger mLogger;
    private VersionInfo mVersionInfo;
    private Codec mCodecUsed = Codec.AUTO_SELECT;
    private long mTotalPacketsSent;
    private long mTotalBytesSent;
    private long mTotalPacketsReceived;
    private long mTotalBytesReceived;
    private int mCallDurationSeconds;
    private double mAverageCallQuality;
    private long mAverageJitterMsec;
    private long mMinJitterMsec;
    private long mMaxJitterMsec;
    private long mLostJitterFrames;
    private long mDiscardedJitterFrames;
    private long mEmptyJitterFrames;
    private double mAverageRecentPacketLossPercent;
    /**
     * Starts at 100 so the first sample always lowers it. isDefault treats 100, not 0, as the
     * untouched value.
     */
    private long mMinRecentPacketLossPercent = MAX_PACKET_LOSS_PERCENT;
    private long mMaxRecentPacketLossPercent;
    private long mTotalPacketsDiscarded;
    private long mTotalPacketsLost;
    private CallDisposition mCallDisposition = CallDisposition.UNKNOWN;
    private long mJitterSampleCount;
    private long mJitterSampleSum;
    private long mPacketLossSampleCount;
    private long mPacketLossSampleSum;
    private long mCallQualityCount;
    private double mCallQualitySum;
    private int mRecentPacketLossPercentNet;
    private int mRecentPacketLossPercentJB;
    private long mPreviousTotalPacketsReceived;
    private long mPreviousTotalPacketsSent;
    private String mDeviceSettings;

    /**
     * Restores a full snapshot. The sample counts and sums still start at zero, so the first
     * update replaces the given average packet loss with its own single sample. Likewise, the
     * first updateCallQuality replaces the given average quality. The given min and max loss are
     * kept and widened.
     */
    public CallStatistics(String callId, NetworkType networkUsed, CpuArchitecture cpuArchitecture, String deviceType,
                          float ratioToRealtime, String deviceSettings, Codec codecUsed, long packetsSent,
                          long bytesSent, long packetsReceived, long bytesReceived, int callDurationSeconds,
                          double averageCallQuality, long averageJitterMsec, long minJitterMsec,
                          long maxJitterMsec, long lostJitterFrames, long discardedJitterFrames,
                          long emptyJitterFrames, double averagePacketLossPercent, long minPacketLossPercent,
                          long maxPacketLossPercent, long packetsDiscarded, long packetsLost,
                          CallDisposition callDisposition, PTAPILogger logger, VersionInfo versionInfo) {
        mCallId = callId;
        mNetworkUsed = networkUsed;
        mCpuArchitecture = cpuArchitecture;
        mDeviceType = deviceType;
        mRatioToRealtime = ratioToRealtime;
        mDeviceSettings = deviceSettings;
        mCodecUsed = codecUsed;
        mTotalPacketsSent = packetsSent;
        mTotalBytesSent = bytesSent;
        mTotalPacketsReceived = packetsReceived;
        mTotalBytesReceived = bytesReceived;
        mCallDurationSeconds = callDurationSeconds;
        mAverageCallQuality = averageCallQuality;
        mAverageJitterMsec = averageJitterMsec;
        mMinJitterMsec = minJitterMsec;
        mMaxJitterMsec = maxJitterMsec;
        mLostJitterFrames = lostJitterFrames;
        mDiscardedJitterFrames = discardedJitterFrames;
        mEmptyJitterFrames = emptyJitterFrames;
        mAverageRecentPacketLossPercent = averagePacketLossPercent;
        mMinRecentPacketLossPercent = minPacketLossPercent;
        mMaxRecentPacketLossPercent = maxPacketLossPercent;
        mTotalPacketsDiscarded = packetsDiscarded;
        mTotalPacketsLost = packetsLost;
        mCallDisposition = callDisposition;
        mLogger = logger;
        mVersionInfo = versionInfo;
    }

    /**
     * Leaves every counter at its initial value: codec AUTO_SELECT, disposition UNKNOWN, min loss
     * 100. isDefault stays true until update or updateCallQuality runs.
     */
    public CallStatistics(String callId, NetworkType networkUsed, CpuArchitecture cpuArchitecture, String deviceType,
                          double ratioToRealtime, String deviceSettings, PTAPILogger logger, VersionInfo versionInfo) {
        mCallId = callId;
        mNetworkUsed = networkUsed;
        mCpuArchitecture = cpuArchitecture;
        mDeviceType = deviceType;
        mRatioToRealtime = ratioToRealtime;
        mDeviceSettings = deviceSettings;
        mLogger = logger;
        mVersionInfo = versionInfo;
    }

    /**
     * Returns a debug string with values from statistics.
     *
     * @return a debug string with values from statistics
     */
    @Override
    public String toString() {
        synchronized (StatisticsLock.class) {
            // Every call to toString dereferences the network type, codec, disposition and version
            // info, so a null in any of them throws NullPointerException. The average loss is cast
            // to long for its %d slot, which truncates: 12.7 prints as 12.
            return String.format(FORMAT_STRING,
                    mCallId,
                    mNetworkUsed.getValue(),
                    mNetworkUsed.toString(),
                    mCodecUsed.getValue(),
                    mCodecUsed.toString(),
                    mTotalPacketsSent,
                    mTotalBytesSent,
                    mTotalPacketsReceived,
                    mTotalBytesReceived,
                    mCallDurationSeconds,
                    mAverageCallQuality,
                    mAverageJitterMsec,
                    mMinJitterMsec,
                    mMaxJitterMsec,
                    mLostJitterFrames,
                    mDiscardedJitterFrames,
                    mEmptyJitterFrames,
                    (long) mAverageRecentPacketLossPercent,
                    mMinRecentPacketLossPercent,
                    mMaxRecentPacketLossPercent,
                    mTotalPacketsDiscarded,
                    mTotalPacketsLost,
                    mCallDisposition.getValue(),
                    mCallDisposition.toString(),
                    mCpuArchitecture,
                    mDeviceType,
                    mRatioToRealtime,
                    mDeviceSettings,
                    mVersionInfo.getVersionName());
        }
    }

    /**
     * The call id of this call.
     *
     * @return the call id of this call
     */
    public String getCallId() {
        return mCallId;
    }

    /**
     * The type of network used for this call.
     *
     * @return the network used
     */
    public NetworkType getNetworkUsed() {
        return mNetworkUsed;
    }

    /**
     * The cpu architecture of the device used for this call.
     *
     * @return the cpu architecture
     */
    public CpuArchitecture getCpuArchitecture() {
        return mCpuArchitecture;
    }

    /**
     * The device type used for this call.
     *
     * @return the device type
     */
    public String getDeviceType() {
        return mDeviceType;
    }

    /**
     * Gets the formatted string containing the current DeviceAudioSettings.
     *
     * @return A formatted string containing the current DeviceAudioSettings.
     */
    public String getDeviceAudioSettings() {
        return mDeviceSettings;
    }

    /**
     * The number of packets sent for this call.
     *
     * @return the total packets sent for this call
     */
    public long getTotalPacketsSent() {
        return mTotalPacketsSent;
    }

    /**
     * The number of bytes sent for this call.
     *
     * @return the total bytes sent for this call
     */
    public long getTotalBytesSent() {
        return mTotalBytesSent;
    }

    /**
     * The number of packets received for this call.
     *
     * @return the total packets received for this call
     */
    public long getTotalPacketsReceived() {
        return mTotalPacketsReceived;
    }

    /**
     * The number of bytes received for this call.
     *
     * @return the total bytes received for this call
     */
    public long getTotalBytesReceived() {
        return mTotalBytesReceived;
    }

    /**
     * The duration in seconds for this call.
     *
     * @return the call duration in seconds
     */
    public int getCallDurationSeconds() {
        return mCallDurationSeconds;
    }

    /**
     * The average call quality for this call.
     *
     * @return the average call quality
     */
    public double getAverageCallQuality() {
        return mAverageCallQuality;
    }

    /**
     * The average jitter for this call.
     *
     * @return the average jitter
     */
    public long getAverageJitterMsec() {
        return mAverageJitterMsec;
    }

    /**
     * The minimum jitter for this call.
     *
     * @return the minimum jitter
     */
    public long getMinJitterMsec() {
        return mMinJitterMsec;
    }

    /**
     * The maximum jitter for this call.
     *
     * @return the maximum jitter
     */
    public long getMaxJitterMsec() {
        return mMaxJitterMsec;
    }

    /**
     * The cumulative number of lost jitter frames for this call.
     *
     * @return the cumulative number of lost jitter frames
     */
    public long getLostJitterFrames() {
        return mLostJitterFrames;
    }

    /**
     * The cumulative number of discarded jitter frames for this call.
     *
     * @return the cumulative number of discarded jitter frames
     */
    public long getDiscardedJitterFrames() {
        return mDiscardedJitterFrames;
    }

    /**
     * The cumulative number of empty jitter frames for this call.
     *
     * @return the cumulative number of empty jitter frames
     */
    public long getEmptyJitterFrames() {
        return mEmptyJitterFrames;
    }

    /**
     * The average packet loss (over short intervals) for this call.
     *
     * @return the average packet loss
     */
    public double getAverageRecentPacketLossPercent() {
        return mAverageRecentPacketLossPercent;
    }

    /**
     * The minimum packet loss (over short intervals) for this call.
     *
     * @return the minimum packet loss
     */
    public long getMinRecentPacketLossPercent() {
        return mMinRecentPacketLossPercent;
    }

    /**
     * The maximum packet loss (over short intervals) for this call.
     *
     * @return the maximum packet loss
     */
    public long getMaxRecentPacketLossPercent() {
        return mMaxRecentPacketLossPercent;
    }

    /**
     * The total number of discarded packets for this call.
     *
     * @return the total number of discarded packets
     */
    public long getTotalPacketsDiscarded() {
        return mTotalPacketsDiscarded;
    }

    /**
     * The total number of lost packets for this call.
     *
     * @return the total number of lost packets
     */
    public long getTotalPacketsLost() {
        return mTotalPacketsLost;
    }

    /**
     * The call disposition for this call.
     *
     * @return the call disposition
     */
    public CallDisposition getCallDisposition() {
        return mCallDisposition;
    }

    /**
     * Percent of incoming packets lost due to network limitations.
     *
     * @return percent network lost preceding the jitter buffer
     */
    public int getRecentPacketLossPercentNet() {
        return mRecentPacketLossPercentNet;
    }

    /**
     * Percent of incoming packets lost due to buffering constraints.
     *
     * @return percent lost due to buffer over/underflow
     */
    public int getRecentPacketLossPercentJB() {
        return mRecentPacketLossPercentJB;
    }

    /**
     * Percent of incoming packets lost due to network limitations.
     *
     * @return percent network lost preceding the jitter buffer
     */
    public int getTotalPacketLossPercentNet() {
        // Zero received returns 0 instead of NaN. Lost packets are not part of the received count,
        // so the result can exceed 100. The cast truncates: 3 lost of 200 is 1.5, reported as 1.
        if (mTotalPacketsReceived == 0) {
            return 0;
        }
        return (int) (mTotalPacketsLost / (double) mTotalPacketsReceived * 100);
    }

    /**
     * Percent of incoming packets lost due to buffering constraints.
     *
     * @return percent lost due to buffer over/underflow
     */
    public int getTotalPacketLossPercentJB() {
        // Same guard and truncation as the network figure, using discarded packets.
        if (mTotalPacketsReceived == 0) {
            return 0;
        }
        return (int) (mTotalPacketsDiscarded / (double) mTotalPacketsReceived * 100);
    }

    /**
     * These are the totals as they stood before the most recent update, and 0 before the first
     * one.
     */
    public long getPreviousTotalPacketsReceived() {
        return mPreviousTotalPacketsReceived;
    }

    public long getPreviousTotalPacketsSent() {
        return mPreviousTotalPacketsSent;
    }

    /**
     * Default values (base not needing to be reset).
     *
     * @return true if it is the default state; false otherwise
     */
    public boolean isDefault() {
        // Compares only accumulated values. Call id, network, device, ratio, settings, codec and
        // call duration are ignored, so a set duration alone keeps this true.
        return (mTotalPacketsSent == 0)
                && (mTotalBytesSent == 0)
                && (mTotalPacketsReceived == 0)
                && (mTotalBytesReceived == 0)
                && (mAverageCallQuality == 0.0)
                && (mAverageJitterMsec == 0)
                && (mMinJitterMsec == 0)
                && (mMaxJitterMsec == 0)
                && (mLostJitterFrames == 0)
                && (mDiscardedJitterFrames == 0)
                && (mEmptyJitterFrames == 0)
                && (mAverageRecentPacketLossPercent == 0)
                && (mMinRecentPacketLossPercent == MAX_PACKET_LOSS_PERCENT)
                && (mMaxRecentPacketLossPercent == 0)
                && (mTotalPacketsDiscarded == 0)
                && (mTotalPacketsLost == 0)
                && (mCallDisposition == CallDisposition.UNKNOWN)
                && (mJitterSampleCount == 0)
                && (mJitterSampleSum == 0)
                && (mPacketLossSampleCount == 0)
                && (mPacketLossSampleSum == 0)
                && (mCallQualityCount == 0)
                && (mCallQualitySum == 0.0)
                && (mRecentPacketLossPercentNet == 0)
                && (mRecentPacketLossPercentJB == 0)
                && (mPreviousTotalPacketsReceived == 0)
                && (mPreviousTotalPacketsSent == 0);
    }

    public void setCallDurationSeconds(int callDurationSeconds) {
        mCallDurationSeconds = callDurationSeconds;
    }


    public void setCallDisposition(CallDisposition disposition) {
        mCallDisposition = disposition;
    }

    /**
     * The engine's counters are cumulative, so totals are replaced, not added. The order is
     * required. Previous totals must be saved before the received and sent counts are overwritten.
     * Lost and discarded totals must stay unchanged until their deltas are computed, which is why
     * they are assigned at the end.
     */
    public void update(Statistics stats) {
        synchronized (StatisticsLock.class) {
            mLogger.log(Level.FINEST, "Updating the Call Statistics for callId:" + mCallId);
            /* update the packet values */
            mPreviousTotalPacketsReceived = mTotalPacketsReceived;
            mPreviousTotalPacketsSent = mTotalPacketsSent;
            mTotalPacketsSent = stats.getPacketsSent();
            mTotalBytesSent = stats.getBytesSent();
            mTotalPacketsReceived = stats.getPacketsReceived();
            mTotalBytesReceived = stats.getBytesReceived();
            /* calculate loss/discard counters since last read */
            double packetsLostDelta = stats.getPacketsLost() - mTotalPacketsLost;
            double packetsDiscardedDelta = stats.getPacketsDiscarded() - mTotalPacketsDiscarded;
            double packetsReceivedDelta = mTotalPacketsReceived - mPreviousTotalPacketsReceived;
            // If nothing arrived since the last update, both recent percentages count as 100, and
            // that 100 also enters the min, max and average.
            double recentPacketLossPercentNet = 100;
            double recentPacketLossPercentJB = 100;
            if (packetsReceivedDelta != 0) {
                // With lost going from 10 to 13 and received from 500 to 700, the result is 3 /
                // 200 * 100 = 1.5, stored as 1 by the cast below.
                recentPacketLossPercentNet = 100 * (packetsLostDelta / packetsReceivedDelta);
                recentPacketLossPercentJB = 100 * (packetsDiscardedDelta / packetsReceivedDelta);
            }
            mRecentPacketLossPercentNet = (int) recentPacketLossPercentNet;
            mRecentPacketLossPercentJB = (int) recentPacketLossPercentJB;

            /* jitter */
            mAverageJitterMsec = stats.getAverageJitterMsec();
            mMinJitterMsec = stats.getMinJitterMsec();
            mMaxJitterMsec = stats.getMaxJitterMsec();
            mLostJitterFrames = stats.getLostJitterFrames();
            mDiscardedJitterFrames = stats.getDiscardedJitterFrames();
            mEmptyJitterFrames = stats.getEmptyJitterFrames();

            /* recent packet loss percent net */
            long average_sample = (long) recentPacketLossPercentNet;
            mMinRecentPacketLossPercent = Math.min(mMinRecentPacketLossPercent, average_sample);
            mMaxRecentPacketLossPercent = Math.max(mMaxRecentPacketLossPercent, average_sample);
            mPacketLossSampleCount += 1;
            mPacketLossSampleSum += average_sample;
            // The count was just incremented, so it is nonzero. The assert is checked only when
            // assertions are enabled.
            assert mPacketLossSampleCount != 0;
            // This is an unweighted mean over all updates, each truncated before summing. Samples
            // of 0, 100 and 2 give 102 / 3, or 34.0.
            mAverageRecentPacketLossPercent = (double) mPacketLossSampleSum / (double) mPacketLossSampleCount;

            mTotalPacketsLost = stats.getPacketsLost();
            mTotalPacketsDiscarded = stats.getPacketsDiscarded();
            // The payload type is re-read on every update, so the last reported codec wins.
            mCodecUsed = Codec.fromInt(stats.getPayloadType());
        }
    }

    /**
     * This is an unweighted mean of every reported value under the shared lock. Reports of 4.0 and
     * 3.0 give 3.5.
     */
    public void updateCallQuality(float callQuality) {
        synchronized (StatisticsLock.class) {
            mCallQualityCount += 1;
            mCallQualitySum += callQuality;
            assert mCallQualityCount != 0;
            mAverageCallQuality = mCallQualitySum / (double) mCallQualityCount;
        }
    }

}
