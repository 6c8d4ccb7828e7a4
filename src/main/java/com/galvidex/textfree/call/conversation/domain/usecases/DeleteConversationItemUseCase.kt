/*
 * Marks a single conversation item as deleted through the communication item status updater, after
 * rejecting ids that are not positive.
 */
package com.galvidex.textfree.call.conversation.domain.usecases

import com.galvidex.common.communication.domain.usecases.UpdateCommunicationItemStatus
import logging.Logger2
import javax.inject.Inject

class DeleteConversationItemUseCase @Inject constructor(
    private val updateCommunicationItemStatus: UpdateCommunicationItemStatus
) {

    data class Param(val conversationItemId: Long)

    suspend fun delete(param: Param) {
        /**
         * Zero and negative ids are logged as a warning and ignored, so only positive ids reach
         * the status update.
         */
        if (param.conversationItemId <= 0) {
            Logger2.warn("Invalid conversationItemId: ${param.conversationItemId}")
            return
        }

        val status = UpdateCommunicationItemStatus.Param(
            param.conversationItemId,
            UpdateCommunicationItemStatus.UpdateType.DELETE
        )
        /**
         * Deletion here is a DELETE status update on the item, not a separate removal call.
         */
        updateCommunicationItemStatus(status)
    }
}
