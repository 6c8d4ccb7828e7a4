/*
 * Writes one edit to a stored conversation item, either new message text or a new media URL,
 * chosen by the sealed params type. The database call runs on the I/O dispatcher, so execute can
 * be called from the main thread.
 */
package com.galvidex.textfree.call.conversation.presentation.viewmodel.actions

import com.galvidex.base.coroutines.CoroutineDispatcherProvider
import com.galvidex.base.mvi.SuspendTask
import communications.ConversationItemDao
import kotlinx.coroutines.withContext

class UpdateConversationItemAction(
    private val params: UpdateConversationItemParams,
    private val dispatcherProvider: CoroutineDispatcherProvider,
    private val communicationsRepository: ConversationItemDao,
) : SuspendTask {

    /**
     * Each subclass carries the id of the item to change and its single new value; because the
     * class is sealed, the when in execute covers every case without an else branch.
     */
    sealed class UpdateConversationItemParams {
        data class UpdateMessage(val itemId: Long, val text: String) : UpdateConversationItemParams()
        data class UpdateMedia(val itemId: Long, val url: String) : UpdateConversationItemParams()
    }

    override suspend fun execute() {
        withContext(dispatcherProvider.ioDispatcher) {
            when (params) {
                is UpdateConversationItemParams.UpdateMedia -> {
                    updateMedia(params)
                }

                is UpdateConversationItemParams.UpdateMessage -> {
                    updateMessage(params)
                }
            }
        }
    }

    private suspend fun updateMedia(messageItem: UpdateConversationItemParams.UpdateMedia) {
        communicationsRepository.updateMediaUrl(messageItem.itemId, messageItem.url)
    }

    private suspend fun updateMessage(messageItem: UpdateConversationItemParams.UpdateMessage) {
        communicationsRepository.updateMessageText(messageItem.itemId, messageItem.text)
    }
}
