package com.galvidex.textfree.call.app.upgrade.usecases

import com.galvidex.common.db.main.daos.ConversationItemDao
import javax.inject.Inject

/**
 * Migrates conversation items message type.
 */
class MigrateConversationItemsMessageType @Inject constructor(
    private val conversationItemDao: ConversationItemDao
) {
    /**
     * Migrates conversation items message type.
     */
    suspend fun migrate() {
        // Suspends until countAll returns; this method does not read the count.
        conversationItemDao.countAll()
    }
}
