package com.galvidex.textfree.call.util.helpers

import com.galvidex.voice.CallType

/**
 * Interface used to notify classes about a call event
 */
interface CallEventListener {
    /**
     * outgoingCall is false for incoming calls. Both times are passed as Long values.
     */
    fun onCallEvent(startTime:Long, endTime: Long, phoneNumber: String, outgoingCall: Boolean, callType: CallType)
}
