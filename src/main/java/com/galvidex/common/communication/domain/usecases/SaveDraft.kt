/*
 * Saves a thread's draft text, image path and type through the conversation thread repository,
 * then logs whether the save succeeded.
 */
package com.galvidex.common.communication.domain.usecases

import app.broadcast.DraftMessageType
import app.conversation2.MessageType2
import communications.ConversationThreadDao
import conversation.mapping.toThreadType
import javax.inject.Inject
import logging.Logger2

class SaveDraft @Inject constructor(private val threadRepository: ConversationThreadDao) {

    suspend fun saveDraft(
        threadId: Long,
        draftMessage: String?,
        draftImagePath: String?,
        draftMessageType: MessageType2?,
    ) {
        val success = when {
            // Thread ids of zero or below are rejected without touching the repository and are
            // logged as an error.
            threadId <= 0 -> false
            else -> {
                // The repository takes no nulls: a missing text or path is saved empty, and a
                // missing or unmapped type as NORMAL.
                val draftMessageTypeDM: DraftMessageType? = draftMessageType?.toThreadType()
                // The Boolean the repository returns becomes the success flag for the log line.
                threadRepository.saveDraft(threadId, draftMessage.orEmpty(), draftImagePath.orEmpty(), draftMessageTypeDM ?: DraftMessageType.NORMAL)
            }
        }
        // The log shows the draft text and path as passed in, so they appear as null when absent
        // even though empty strings were saved.
        Logger2.log(
            "saveDraft ${
                if (success) "SUCCESS" else "ERROR"
            }: for thread: $threadId, msg: $draftMessage, pic: $draftImagePath"
        )
    }
}
