package com.galvidex.textfree.call.conversation.data.repository

import app.conversation2.CommunicationItem
import communications.ConversationItemDao
import javax.inject.Inject
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.distinctUntilChanged

/**
 * Keeps no state or cache of its own: each observeMetaData call builds a new Flow from the
 * injected ConversationItemDao's thread-message stream.
 */
class ConversationMetaDataRepository @Inject constructor(private val communicationsRepository: ConversationItemDao) {

    /**
     * Observes the metadata associated with the messages related to the given thread.
     * @param threadId The unique identifier of the thread for which metadata is to be observed.
     * @return A Flow that emits CommunicationItem objects representing the metadata of the thread messages.
     */
    fun observeMetaData(threadId: Long): Flow<CommunicationItem> =
        communicationsRepository
            .observeThreadMessages(threadId)
            .distinctUntilChanged()

}
