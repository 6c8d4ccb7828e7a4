/*
 * Handles leaving a conversation for the inbox: it reports an ad opportunity only when no call is
 * active, then logs the conversation-to-inbox event.
 */
package com.galvidex.textfree.call.conversation.domain

import com.galvidex.textfree.call.conversation.logger.ConversationEventLogger
import com.galvidex.textfree.call.voice.managers.VoiceManager
import events2.AdOpportunityObserver
import events2.ConversationEvent
import javax.inject.Inject

class ConversationClosedUseCase @Inject constructor(
        private val adOpportunityObserver: AdOpportunityObserver,
        private val conversationEventLogger: ConversationEventLogger,
        private val voiceManager: VoiceManager
) {

    fun onConversationClosed() {
        // The ad event is withheld while a call is active, but the log call below runs in both
        // cases.
        if (!voiceManager.isCallActive()) {
            adOpportunityObserver.onEvent(ConversationEvent.CONVERSATION_TO_INBOX)
        }
        conversationEventLogger.logConversationToInbox()
    }
}
