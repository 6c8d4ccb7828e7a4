package com.galvidex.common.communication.domain.usecases

import communications.ConversationThreadDao
import javax.inject.Inject

class UpdateThreadUnreadCount @Inject constructor(
    private val conversationThreadRepository: ConversationThreadDao,
) {

    suspend operator fun invoke(threadIds: Set<Long>) {
        conversationThreadRepository.deleteThreads(threadIds)
    }
}
