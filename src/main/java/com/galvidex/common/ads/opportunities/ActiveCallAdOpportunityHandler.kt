/*
 * Turns the end of a call into an ad-opportunity event. reportCallEnded drops any call that was
 * answered or rejected, or whose duration is zero or less, and sends the rest to the injected
 * observer as an incoming- or outgoing-call-ended event, chosen by call type.
 */
package com.galvidex.common.ads.opportunities

import com.galvidex.voice.CallType
import events2.AdOpportunityObserver
import events2.ConversationEvent
import javax.inject.Inject

internal class ActiveCallAdOpportunityHandler @Inject constructor(
    private val adOpportunityObserver: AdOpportunityObserver
) {

    fun reportCallEnded(wasAnswered: Boolean, wasRejected: Boolean, callType: CallType, duration: Int) {

        // Only report calls that were neither answered nor rejected and have a positive duration
        if (wasAnswered || wasRejected || duration <= 0) {
            return
        }

        // Call types other than INCOMING and OUTGOING send nothing. For example, an unanswered
        // incoming call lasting 5 sends INCOMING_CALL_ENDED, while the same call lasting 0 returns
        // early.
        when(callType) {
            CallType.INCOMING -> {
                adOpportunityObserver.onEvent(ConversationEvent.INCOMING_CALL_ENDED)
            }
            CallType.OUTGOING -> {
                adOpportunityObserver.onEvent(ConversationEvent.OUTGOING_CALL_ENDED)
            }
            else -> {
                // NO-OP
            }
        }

    }

}
