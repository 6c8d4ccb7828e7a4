package com.galvidex.textfree.call.util.bsmdb

import com.galvidex.textfree.call.db.bsm.BSMGateway
import javax.inject.Inject
import javax.inject.Singleton

/**
 * Deletes brand (BSM) conversations for the screens that show them. Both calls return at once;
 * the deletes of messages run in the background.
 */
@Singleton
class BSMDatabaseHandler @Inject constructor(
    private val bsmGateway: BSMGateway
) {

    /**
     * Removes every message of the brand thread, leaving the thread itself.
     */
    fun deleteAllForThread(threadId: String?) {
        bsmGateway.deleteMessages(threadId)
    }

    /**
     * Removes the brand thread together with its messages.
     */
    fun deleteBsmThread(threadId: String?) {
        bsmGateway.deleteMessages(threadId)
        bsmGateway.deleteThread(threadId)
    }
}
