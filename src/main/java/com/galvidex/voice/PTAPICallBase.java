/*
 * Keeps the application's view of a call: the fixed party, direction and id, plus the state, HD
 * flag, statistics, establishment details and hold states last reported by the softphone.
 * Subclasses push reports in through the on* methods and the getters read them back. Both lock on
 * the instance, so each single read or write is consistent across threads. The is* checks are
 * derived from the stored state, and the commands on the call are left abstract.
 */
package com.galvidex.voice;

import com.galvidex.voice.system.CallDisposition;
import com.galvidex.voice.system.CallStatisticsSnapshot;

import java.util.Date;

/**
 * A call as the application sees it: the party, the direction and the last state, statistics and
 * hold states that the softphone reported. The operations on the call are left to the subclass.
 */
public abstract class PTAPICallBase {
    private final PhoneAddress mPhoneAddress;
    private final CallType mCallType;

    /**
     * This is the only identity field that is not final; it also names the initial statistics
     * snapshot.
     */
    protected String mCallId;

    private CallState mNotifiedCallState;
    private CallStatisticsSnapshot mCallStatistics;
    private boolean mNotifiedHdAllowed;

    /**
     * Stays 0 until onCallEstablished sets it; PTAPICall treats a non-zero value as the call
     * having already been established.
     */
    private long mCallEstablishedTime;
    private Date mCallEstablishedDate;
    private String mSIPCallId;
    private boolean mIsTollFree;
    private boolean mIsCallRateKnown;
    private boolean mIsAvailableCreditsKnown;
    private int mCallRate;
    private int mAvailableCredits;

    /**
     * Both sides start out not on hold until onHoldStateChanged reports otherwise.
     */
    private HoldState mLocalHoldState = HoldState.NONE;
    private HoldState mRemoteHoldState = HoldState.NONE;

    protected PTAPICallBase(PhoneAddress phoneAddress, CallType callType, String callId, boolean isHdAllowed) {
        mPhoneAddress = phoneAddress;
        mCallType = callType;
        mCallId = callId;
        mNotifiedHdAllowed = isHdAllowed;
        // A new incoming call is ringing here; a new outgoing call is being connected.
        mNotifiedCallState = callType == CallType.INCOMING ? CallState.INC_RINGING : CallState.CONNECTING;
        // The empty snapshot keeps getCallStatistics from returning null, since the update methods
        // skip null snapshots.
        mCallStatistics = new CallStatisticsSnapshot(callId);
    }

    public abstract void answer();

    public abstract void reject();

    public abstract void putOnHold(boolean hold);

    public abstract void putOnHold(boolean hold, HoldReason holdReason);

    public abstract void toggleHold();

    public abstract CallState getCallState();

    public abstract void endCall();

    public abstract void endCallWithDisposition(CallDisposition callDisposition);

    public abstract void handleCreditAdded();

    public String getCallId() {
        return mCallId;
    }

    public PhoneAddress getPhoneAddress() {
        return mPhoneAddress;
    }

    public CallType getCallType() {
        return mCallType;
    }

    public synchronized boolean isHdAllowed() {
        return mNotifiedHdAllowed;
    }

    /**
     * @return the state last reported for this call.
     */
    public synchronized CallState getNotifiedCallState() {
        return mNotifiedCallState;
    }

    public synchronized CallStatisticsSnapshot getCallStatistics() {
        return mCallStatistics;
    }

    public synchronized long getCallEstablishedTime() {
        return mCallEstablishedTime;
    }

    public synchronized Date getCallEstablishedDate() {
        return mCallEstablishedDate;
    }

    public synchronized String getSIPCallId() {
        return mSIPCallId;
    }

    public synchronized boolean isTollFree() {
        return mIsTollFree;
    }

    public synchronized boolean isCallRateKnown() {
        return mIsCallRateKnown;
    }

    public synchronized boolean isAvailableCreditsKnown() {
        return mIsAvailableCreditsKnown;
    }

    public synchronized int getCallRate() {
        return mCallRate;
    }

    public synchronized int getAvailableCredits() {
        return mAvailableCredits;
    }

    public synchronized HoldState getLocalHoldState() {
        return mLocalHoldState;
    }

    public synchronized HoldState getRemoteHoldState() {
        return mRemoteHoldState;
    }

    /**
     * @return true while this side holds the call.
     */
    public boolean isOnHold() {
        // Only HELD counts; a PENDING or ACTIVE local hold state does not.
        return getLocalHoldState() == HoldState.HELD;
    }

    public boolean isEstablished() {
        return getNotifiedCallState() == CallState.ESTABLISHED;
    }

    public boolean isEnded() {
        return getNotifiedCallState() == CallState.TERMINATED;
    }

    public boolean isInProgress() {
        // True for every state except TERMINATED, including ringing and connecting.
        return getNotifiedCallState().isActive();
    }

    /**
     * Records what the softphone reported when the call was answered.
     */
    public synchronized void onCallEstablished(long establishedTime, Date establishedDate, String sipCallId,
                                               boolean isTollFree, boolean isCallRateKnown,
                                               boolean isAvailableCreditsKnown, int callRate,
                                               int availableCredits) {
        // Overwrites all the details each time it is called; the caller decides that it runs only
        // once.
        mCallEstablishedTime = establishedTime;
        mCallEstablishedDate = establishedDate;
        mSIPCallId = sipCallId;
        mIsTollFree = isTollFree;
        mIsCallRateKnown = isCallRateKnown;
        mIsAvailableCreditsKnown = isAvailableCreditsKnown;
        mCallRate = callRate;
        mAvailableCredits = availableCredits;
    }

    public synchronized void onCallStateChanged(CallState callState, boolean isHdAllowed,
                                                CallStatisticsSnapshot callStatistics) {
        // The state and HD flag are always replaced, but a null snapshot leaves the stored
        // statistics as they were.
        mNotifiedCallState = callState;
        mNotifiedHdAllowed = isHdAllowed;
        if (callStatistics != null) {
            mCallStatistics = callStatistics;
        }
    }

    public synchronized void onUpdateCallStatistics(CallStatisticsSnapshot callStatistics) {
        if (callStatistics != null) {
            mCallStatistics = callStatistics;
        }
    }

    public synchronized void onHoldStateChanged(HoldState localHoldState, HoldState remoteHoldState) {
        // Both sides are replaced together under the lock.
        mLocalHoldState = localHoldState;
        mRemoteHoldState = remoteHoldState;
    }

    @Override
    public String toString() {
        // The simple name of the runtime class comes first, for example PTAPICall{callId=...}, and
        // the state is read through its synchronized getter.
        return getClass().getSimpleName() + "{callId=" + mCallId + ", type=" + mCallType
                + ", address=" + mPhoneAddress + ", state=" + getNotifiedCallState() + "}";
    }
}
