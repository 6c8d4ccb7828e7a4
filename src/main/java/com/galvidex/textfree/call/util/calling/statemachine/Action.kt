/*
 * Events that drive the call state machine, the event type in StateMachine.Transition. Most carry
 * the number, whether it is a Pinger call and the CallSystem. @KeepName keeps the class names
 * intact when the code is shrunk.
 */
package com.galvidex.textfree.call.util.calling.statemachine

import com.google.android.gms.common.annotation.KeepName
import org.json.JSONObject

@KeepName
sealed class Action {
    @KeepName
    data class StartCall(
        val phoneNumber: String?,
        val isPingerCall: Boolean,
        val callSystem: CallSystem
    ) : Action()

    @KeepName
    data class AnswerCall(
        val isPingerCall: Boolean,
        val callSystem: CallSystem
    ) : Action()

    @KeepName
    data class EndIncomingCall(
        val callId: String?,
        val reportChange: Boolean = true
    ) : Action()

    @KeepName
    object AllCallsEnded : Action()

    @KeepName
    data class CallNotReceived(
        val phoneNumber: String?,
        val isPingerCall: Boolean,
        val callSystem: CallSystem
    ) : Action()

    @KeepName
    data class ExpectCall(
        val phoneNumber: String?,
        val pilotNumber: String? = null,
        val callId: String,
        val sicPayload: JSONObject? = null
    ) : Action()
}
