/*
 * Looks up the conversation thread for an E.164 phone number by passing it straight to the thread
 * repository and returning its record.
 */
package com.galvidex.textfree.call.inbox.usecases

import javax.inject.Inject
import conversations.ConversationThreadRepository
import threads.ThreadRecord

class GetConversationThread @Inject constructor(
    private val conversationThreadRepository: ConversationThreadRepository
) {
    suspend fun getThread(phoneNumberE164: String): ThreadRecord {
        return conversationThreadRepository.getThread(phoneNumberE164)
    }
}
