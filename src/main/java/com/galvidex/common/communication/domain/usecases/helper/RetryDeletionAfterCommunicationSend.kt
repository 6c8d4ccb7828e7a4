/*
 * Completes a deletion that was requested locally before the item's send finished. If the stored
 * status is DELETED, the returned server id is saved and then a DELETE status update is
 * dispatched.
 */
package com.galvidex.common.communication.domain.usecases.helper

import app.broadcast.SyncState2 as SyncState
import com.galvidex.common.communication.domain.usecases.UpdateCommunicationItemStatus
import communications.ConversationItemDao
import javax.inject.Inject

class RetryDeletionAfterCommunicationSend @Inject constructor(
    private val updateCommunicationItemStatus: UpdateCommunicationItemStatus,
    private val communicationsRepository: ConversationItemDao,
) {

    suspend operator fun invoke(conversationItemId: Long, serverId: String): Boolean {
        val currentState = communicationsRepository.getCommunicationItemWithStatus(conversationItemId)
        // Any other status leaves the item untouched and reports false to the caller.
        if (currentState != SyncState.DELETED) {
            return false
        }

        communicationsRepository.setServerId(conversationItemId, serverId)
        updateCommunicationItemStatus(
            UpdateCommunicationItemStatus.Param(
                conversationItemId,
                UpdateCommunicationItemStatus.UpdateType.DELETE
            )
        )
        return true
    }
}
