/*
 * Handles an end-of-call push by ending the incoming call in the call state machine and then
 * passing the call's direction and phone number to the post-call listener. Missing fields never
 * stop the flow: they become empty strings or a default direction.
 */
package com.galvidex.textfree.call.push.handlers

import android.os.Bundle
import app.calls2.CallDirection
import app.calls2.CallDirectionListener
import com.galvidex.base.util.CrashlyticsLogger
import com.galvidex.textfree.call.push.PushHandler
import com.galvidex.textfree.call.util.calling.statemachine.Action
import com.galvidex.textfree.call.util.calling.statemachine.CallStateMachine
import javax.inject.Inject

/**
 * Handles the end of call push notification.
 */
open class EndOfCallPushHandler @Inject constructor(
    private val callStateMachine: CallStateMachine,
    private val crashlyticsLogger: CrashlyticsLogger,
    private val postCallHandler: CallDirectionListener
) : PushHandler {
    override suspend fun execute(extras: Bundle) {
        val callId = extras.getString("callId", "")
        // An empty id is only reported to Crashlytics, and the transition below still runs, with
        // "" as the call id.
        if (callId.isEmpty()) {
            crashlyticsLogger.recordException(IllegalArgumentException("EndOfCallPushHandler CallId is empty"))
        }
        callStateMachine.stateMachine.transition(Action.EndIncomingCall(callId, false))

        // Lowercasing makes the match case-insensitive, so "IN" and "In" both count as incoming. A
        // missing direction gives null and falls to the else branch.
        val lowerDir = extras.getString("direction")?.lowercase()
        // The Boolean tells the listener whether the direction came from the payload. For example,
        // "out" gives (OUTGOING, true), while a missing or unknown value gives (OUTGOING, false).
        val (direction, directionMatches) = when{
            lowerDir == "in" -> CallDirection.INCOMING to true
            lowerDir == "out" -> CallDirection.OUTGOING to true
            else -> CallDirection.OUTGOING to false
        }
        // A missing phone number is passed on as an empty string rather than null.
        val phone = extras.getString("phone", "")
        postCallHandler.onCallEvent(direction, directionMatches, phone)
    }

    companion object
}
