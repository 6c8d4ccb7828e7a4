/*
 * Freezes one state machine transition together with the states seen during the call, the call
 * ids, and the SIC payload of the first call id. All three collections are copied, so the snapshot
 * stays fixed when the live data changes later.
 */
package com.galvidex.textfree.call.util.calling.statemachine

import com.tinder.StateMachine
import org.json.JSONObject

data class CallTransitionSnapshot(
    val transition: StateMachine.Transition<CallState, Action, SideEffect>,
    val statesDuringCall: List<CallStateMachine.CallStateAndTime>,
    val callIds: List<String>,
    val sicPayload: JSONObject?
) {

    companion object {
        /**
         * Both iterables are copied into new lists. The payload is looked up only for the first
         * call id and is cloned through a toString round trip. An empty callIds, or a first id
         * missing from the map, gives null: with callIds [a, b] and only b in the map, sicPayload
         * is null.
         */
        fun create(
            transition: StateMachine.Transition<CallState, Action, SideEffect>,
            statesDuringCall: Iterable<CallStateMachine.CallStateAndTime>,
            callIds: Iterable<String>,
            callIdToPayloadMap: Map<String, JSONObject>
        ): CallTransitionSnapshot {
            return CallTransitionSnapshot(
                transition = transition,
                statesDuringCall = statesDuringCall.toList(),
                callIds = callIds.toList(),
                // copy the payload so later changes to the map's object don't affect the snapshot
                sicPayload = callIds.firstOrNull()?.let { callId ->
                    callIdToPayloadMap[callId]?.let { JSONObject(it.toString()) }
                }
            )
        }
    }
}
