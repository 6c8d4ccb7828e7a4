/*
 * Conversation repository backed by two DAOs. Deletions go to the legacy conversation DAO together
 * with the communications model. Reads come from the message DAO and pass through the message
 * inbox item converter to become conversation items.
 */
package com.galvidex.textfree.call.inbox.data.repository

import com.galvidex.common.communication.domain.models.PingerCommunicationsModel
import com.galvidex.textfree.call.inbox.converters.MessageInboxItemConverter
import jp.ConversationDao
import toothpick.InjectConstructor
import up.ConversationItem
import vj.MessageDao
import wp.ConversationRepository

@InjectConstructor
class LocalConversationRepositoryImpl(
    private val legacyInboxDao: ConversationDao,
    private val inboxDao: MessageDao,
    private val pingerCommunicationsModel: PingerCommunicationsModel,
    private val messageInboxItemConverter: MessageInboxItemConverter
) : ConversationRepository {
    /**
     * The communications model is handed to the DAO with each delete. Both delete methods follow
     * this pattern.
     */
    override suspend fun deleteByGroupId(groupId: Long) {
        legacyInboxDao.deleteByGroupId(groupId, pingerCommunicationsModel)
    }

    override suspend fun getItems(): List<ConversationItem> {
        // Loads every stored message and converts the whole list in one call.
        return inboxDao.getAll().let { messageInboxItemConverter.convert(it) }
    }

    override suspend fun deleteByAddress(address: String) {
        legacyInboxDao.deleteByAddress(address, pingerCommunicationsModel)
    }
}
