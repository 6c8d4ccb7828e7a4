package com.galvidex.textfree.call.util.helpers

import android.content.Context
import android.content.Intent
import com.galvidex.textfree.call.activities.CallFeedback
import com.galvidex.voice.CallType
import javax.inject.Inject

/**
 * Opens the screens shown after a call: the call summary and the voice quality feedback.
 */
class CallSummaryScreenStarter @Inject constructor(
    private val context: Context,
    private val callEventListener: CallEventListener
) {

    /**
     * Opens the summary of a call that ended: when it started, how many seconds it lasted, the
     * other party's number and the kind of call. A call without a number gets no summary.
     */
    fun startCallSummary(callStartTime: Long, callDurationSeconds: Int, phoneNumber: String?, callType: CallType) {
        if (phoneNumber.isNullOrEmpty()) {
            return
        }
        callEventListener.onCallEvent(callStartTime, callDurationSeconds.toLong(), phoneNumber, false, callType)
    }

    /**
     * Same as [startCallSummary].
     */
    fun start(callStartTime: Long, callDurationSeconds: Int, phoneNumber: String?, callType: CallType) {
        startCallSummary(callStartTime, callDurationSeconds, phoneNumber, callType)
    }

    /**
     * Opens the screen that asks the user about the quality of the last call.
     */
    fun startVoiceFeedback() {
        val intent = Intent(context, CallFeedback::class.java)
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        context.startActivity(intent)
    }
}
