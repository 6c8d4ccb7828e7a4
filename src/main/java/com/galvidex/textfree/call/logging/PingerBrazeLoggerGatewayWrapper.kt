package com.galvidex.textfree.call.logging

import com.galvidex.textfree.call.db.textfree.TextfreeDatabase
import com.galvidex.textfree.call.util.coredb.CoreDbHandler
import javax.inject.Inject
import javax.inject.Singleton
import toothpick.Lazy

/**
 * Wrapper that provides persistence access for Braze logging.
 */
@Singleton
class PingerBrazeLoggerGatewayWrapper @Inject constructor(
    private val coreDbHandler: CoreDbHandler,
    private val textfreeDatabase: Lazy<TextfreeDatabase>,
) {

    /**
     * Counts the number of distinct conversations' addresses
     */
    fun readDatabaseCount(): Int {
        // The database is obtained from Lazy only when this runs, so injecting the singleton does
        // not open it; the count runs inside a transaction.
        return coreDbHandler.runTransaction(textfreeDatabase.get()) { db ->
            db.countDistinctConversationAddresses()
        }
    }
}
