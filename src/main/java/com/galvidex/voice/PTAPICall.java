/*
 * Wraps one native softphone call. Commands such as answer, hold and end, and queries of state and
 * hold, are passed straight to the native Call, while the base class keeps the last reported
 * state, statistics and call details. The softphone side reports changes through
 * handleCallStateChanged and onHoldStateChanged. The first report of ESTABLISHED fills in the call
 * details, tells the delegate and starts dialing any post-answer string through the DTMF player
 * and task runner.
 */
package com.galvidex.voice;

import com.galvidex.voice.library.Call;
import com.galvidex.voice.system.CallDisposition;
import com.galvidex.voice.system.CallStatisticsSnapshot;
import com.galvidex.voice.system.PostAnswerStringDialer;
import com.galvidex.voice.system.PostAnswerStringIterator;
import com.galvidex.voice.system.ScheduledTaskRunner;

import java.util.Date;
import java.util.concurrent.TimeUnit;

/**
 * A call of the softphone in this process. Every operation goes straight to the native call.
 */
public class PTAPICall extends PTAPICallBase {
    private final Call mSoftphoneCall;
    private final DTMFPlayer mDtmfPlayer;
    private final ScheduledTaskRunner mScheduledTaskRunner;
    private final PTAPISoftphoneDelegate mDelegate;

    PTAPICall(Call softphoneCall, PhoneAddress phoneAddress, CallType callType, boolean isHdAllowed,
              DTMFPlayer dtmfPlayer, ScheduledTaskRunner scheduledTaskRunner,
              PTAPISoftphoneDelegate delegate) {
        // The call id is read from the native call, so the base class and the native call share
        // one id.
        super(phoneAddress, callType, softphoneCall.getCallId(), isHdAllowed);
        mSoftphoneCall = softphoneCall;
        mDtmfPlayer = dtmfPlayer;
        mScheduledTaskRunner = scheduledTaskRunner;
        mDelegate = delegate;
    }

    @Override
    public void answer() {
        mSoftphoneCall.answer();
    }

    @Override
    public void reject() {
        mSoftphoneCall.reject();
    }

    @Override
    public void putOnHold(boolean hold) {
        mSoftphoneCall.putOnHold(hold);
    }

    @Override
    public void putOnHold(boolean hold, HoldReason holdReason) {
        mSoftphoneCall.putOnHold(hold, holdReason);
    }

    @Override
    public void toggleHold() {
        mSoftphoneCall.toggleHold();
    }

    public void toggleCodec() {
        mSoftphoneCall.toggleCodec();
    }

    @Override
    public CallState getCallState() {
        return mSoftphoneCall.getCallState();
    }

    @Override
    public void endCall() {
        // A plain hang-up is recorded as terminated by the client.
        endCallWithDisposition(CallDisposition.TERMINATED_BY_CLIENT);
    }

    @Override
    public void endCallWithDisposition(CallDisposition callDisposition) {
        mSoftphoneCall.endCallWithDisposition(callDisposition);
    }

    @Override
    public void handleCreditAdded() {
        mSoftphoneCall.creditAdded();
    }

    /**
     * Reads the statistics from the native call and keeps them as the last known ones.
     */
    @Override
    public CallStatisticsSnapshot getCallStatistics() {
        CallStatisticsSnapshot snapshot = mSoftphoneCall.getCallStatisticsSnapshot();
        // A null snapshot from the native call is ignored here, so the previously stored snapshot
        // is returned.
        onUpdateCallStatistics(snapshot);
        return super.getCallStatistics();
    }

    @Override
    public HoldState getLocalHoldState() {
        return mSoftphoneCall.getLocalHoldState();
    }

    @Override
    public HoldState getRemoteHoldState() {
        return mSoftphoneCall.getRemoteHoldState();
    }

    @Override
    public boolean isOnHold() {
        // Reads the native hold flag rather than the hold state the base class stored.
        return mSoftphoneCall.isOnHold();
    }

    @Override
    public boolean isInProgress() {
        return mSoftphoneCall.isInProgress();
    }

    @Override
    public boolean isEstablished() {
        return mSoftphoneCall.isEstablished();
    }

    @Override
    public boolean isEnded() {
        return mSoftphoneCall.hasCallEnded();
    }

    /**
     * The native call's media (hold) state changed.
     */
    public void onHoldStateChanged() {
        mSoftphoneCall.onHoldStateChanged();
        // The native call updates first, so the hold states read next are the new ones; they are
        // then stored in the base class.
        onHoldStateChanged(mSoftphoneCall.getLocalHoldState(), mSoftphoneCall.getRemoteHoldState());
    }

    /**
     * Records a new state. The first time the call is established, the call details are read from
     * the native call, the delegate is told, and for an outgoing call the digits after the first
     * comma of the dialed address (the post-answer string) are dialed as DTMF tones.
     */
    void handleCallStateChanged(CallState callState, boolean isHdAllowed, CallStatisticsSnapshot callStatistics) {
        // This is checked before the new state is stored. The established time stays 0 until
        // onCallEstablished sets it, so only the first ESTABLISHED report runs the block below.
        boolean wasEstablished = getCallEstablishedTime() != 0L;
        onCallStateChanged(callState, isHdAllowed, callStatistics);

        if (callState == CallState.ESTABLISHED && !wasEstablished) {
            // One Date gives both the millisecond time and the date, so the two agree.
            Date now = new Date();
            onCallEstablished(now.getTime(), now, mSoftphoneCall.getSIPCallId(), mSoftphoneCall.isTollFree(),
                    mSoftphoneCall.isCallRateKnown(), mSoftphoneCall.isAvailableCreditsKnown(),
                    mSoftphoneCall.getCallRate(), mSoftphoneCall.getAvailableCredits());
            if (mDelegate != null) {
                mDelegate.onCallEstablished(this);
            }
            dialPostAnswerString();
        }
    }

    private void dialPostAnswerString() {
        String number = getPhoneAddress() != null ? getPhoneAddress().getNumber() : null;
        // Only an outgoing call with a number, a DTMF player and a task runner dials anything.
        if (getCallType() != CallType.OUTGOING || number == null || mDtmfPlayer == null
                || mScheduledTaskRunner == null) {
            return;
        }
        int firstComma = number.indexOf(',');
        if (firstComma >= 0) {
            // The string passed on starts at the first comma and keeps it: for 5550100,,12 the
            // iterator gets ",,12". With no comma, nothing is scheduled.
            PostAnswerStringIterator iterator = new PostAnswerStringIterator(number.substring(firstComma));
            // The dialer is handed to the task runner with no delay and is given the runner as
            // well.
            mScheduledTaskRunner.schedule(new PostAnswerStringDialer(iterator, mDtmfPlayer, mScheduledTaskRunner),
                    0, TimeUnit.MILLISECONDS);
        }
    }
}
