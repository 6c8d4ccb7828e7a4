/*
 * Turns conversation events into full-screen ad opportunities, passing each one to
 * FullScreenAdController. Returning from a conversation to the inbox, or the end of an incoming or
 * outgoing call, each maps to its matching opportunity.
 */
package com.galvidex.textfree.call.ads.opportunities

import events2.ConversationEvent
import events2.AdOpportunityObserver
import app.fullscreen.FullScreenAdController
import app.fullscreen.FullScreenOpportunity
import javax.inject.Inject

class TextfreeAdOpportunitiesObserver @Inject constructor() : AdOpportunityObserver {

    override fun onEvent(adOpportunity: ConversationEvent) {
        // Any other event is ignored, so it triggers no ad.
        when (adOpportunity) {
            ConversationEvent.CONVERSATION_TO_INBOX -> FullScreenAdController.onOpportunity(FullScreenOpportunity.CONVERSATION_TO_INBOX)
            ConversationEvent.INCOMING_CALL_ENDED -> FullScreenAdController.onOpportunity(FullScreenOpportunity.INCOMING_CALL)
            ConversationEvent.OUTGOING_CALL_ENDED -> FullScreenAdController.onOpportunity(FullScreenOpportunity.OUTGOING_CALL)
            else -> Unit
        }
    }
}
