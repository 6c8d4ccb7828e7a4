/*
 * Carries the inputs for one call state change: the required source and target states, plus an
 * optional payload, calling number and decline reason.
 */
package app.callstate

import com.galvidex.pingerrestrequest.calling.model.PhoneCallState
import org.json.JSONObject

data class CallStateChangeRequestParam(
    val sicPayload: JSONObject? = null,
    val fromState: PhoneCallState,
    val toState: PhoneCallState,
    val actualCallingNumber: String? = null,
    val declineReason: String? = null,
)
