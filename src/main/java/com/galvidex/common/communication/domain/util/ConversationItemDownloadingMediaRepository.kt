/*
 * Stores the same item state and path operations through the conversation-item DAO. Each call is
 * passed straight through, with two fallbacks: a missing state reads as READ and a missing value
 * reads as an empty string.
 */
package com.galvidex.common.communication.domain.util

import communications.ConversationItemDao
import app.conversation2.MessageState
import item.ItemStateStore
import javax.inject.Inject

/**
 * [ItemStateStore] for conversation items, backed by [ConversationItemDao].
 */
class ConversationItemDownloadingMediaRepository @Inject constructor(
    private val communicationsRepository: ConversationItemDao
) : ItemStateStore {

    override suspend fun saveItemPath(itemId: Long, itemPath: String) {
        communicationsRepository.updateVideoPath(itemId, itemPath)
    }

    override suspend fun getItemState(itemId: Long): MessageState {
        // A null state from the DAO becomes READ.
        return communicationsRepository.getMessageState(itemId) ?: MessageState.READ
    }

    override suspend fun setItemState(itemId: Long, state: MessageState) {
        communicationsRepository.updateMessageState(itemId, state)
    }

    override suspend fun getItemPath(itemId: Long): String {
        // The path is read through getServerExternalId, a different DAO call from updateVideoPath,
        // which saveItemPath writes through; null becomes an empty string.
        return communicationsRepository.getServerExternalId(itemId).orEmpty()
    }
}
