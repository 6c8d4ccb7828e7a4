/*
 * Creates PTAPICall wrappers that all share the one DTMF player, task runner and delegate given to
 * the factory. Only the direction, the address and the initial HD flag differ from call to call.
 */
package com.galvidex.voice;

import com.galvidex.voice.library.Call;
import com.galvidex.voice.system.ScheduledTaskRunner;

/**
 * Wraps the native calls of a softphone.
 */
final class PTAPICallFactory {
    private final DTMFPlayer mDtmfPlayer;
    private final ScheduledTaskRunner mScheduledTaskRunner;
    private final PTAPISoftphoneDelegate mDelegate;

    PTAPICallFactory(DTMFPlayer dtmfPlayer, ScheduledTaskRunner scheduledTaskRunner, PTAPISoftphoneDelegate delegate) {
        mDtmfPlayer = dtmfPlayer;
        mScheduledTaskRunner = scheduledTaskRunner;
        mDelegate = delegate;
    }

    PTAPICall createInboundCall(Call softphoneCall, PhoneAddress callerAddress) {
        // Incoming calls start with HD not allowed; later state reports can change the flag.
        return new PTAPICall(softphoneCall, callerAddress, CallType.INCOMING, false, mDtmfPlayer,
                mScheduledTaskRunner, mDelegate);
    }

    PTAPICall createOutboundCall(Call softphoneCall, PhoneAddress destinationAddress, boolean enableSrtp) {
        // The enableSrtp argument becomes the call's initial HD-allowed flag.
        return new PTAPICall(softphoneCall, destinationAddress, CallType.OUTGOING, enableSrtp, mDtmfPlayer,
                mScheduledTaskRunner, mDelegate);
    }
}
