/*
 * Reads the bidirectional conversation count from the Textfree database on demand. Each read runs
 * inside a transaction handled by the core database handler.
 */
package com.galvidex.textfree.call.logging

import com.galvidex.textfree.call.db.textfree.TextfreeDatabase
import com.galvidex.textfree.call.util.coredb.CoreDbHandler
import javax.inject.Inject
import javax.inject.Singleton
import toothpick.Lazy

/**
 * Supplies conversation data from the Textfree database to the Appboy logger.
 */
@Singleton
class PingerAppboyLoggerGatewayWrapper @Inject constructor(
    private val coreDbHandler: CoreDbHandler,
    private val textfreeDatabase: Lazy<TextfreeDatabase>
) {

    val bidirectionalConversationCount: Int
        get() {
            // The database is resolved lazily, only on first access of the count.
            val db = textfreeDatabase.get()
            // Nothing is cached: every property read runs a new transactional query.
            return coreDbHandler.runDbOperationInTransaction(db) { db.bidirectionalConversationCount }
        }
}
