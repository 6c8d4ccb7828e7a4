package com.galvidex.common.communication.domain.usecases

import communications.ConversationItemDao
import javax.inject.Inject

/**
 * Use case for updating thread with latest conversation item id
 */
class UpdateLatestConversationIdOnThread @Inject constructor(
    private val communicationsRepository: ConversationItemDao,
) {

    suspend fun updateLatestConversationId(
        threadId: Long,
        latestConversationItemId: Long,
    ): Boolean = communicationsRepository.hasNewerItems(threadId, latestConversationItemId)
}
