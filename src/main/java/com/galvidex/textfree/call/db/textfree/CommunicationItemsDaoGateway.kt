/*
 * Clears conversation items from the textfree database by running deleteConversationItemsByMethod
 * inside CoreDbHandler.executeWithRetry. The class is open so it can be subclassed.
 */
package com.galvidex.textfree.call.db.textfree

import com.galvidex.textfree.call.conversation.data.repository.LocalRepositoryMarker
import com.galvidex.textfree.call.util.coredb.CoreDbHandler
import javax.inject.Inject

open class CommunicationItemsDaoGateway @Inject constructor(
    private val coreDbHandler: CoreDbHandler,
    private val textfreeDatabase: TextfreeDatabase
) : LocalRepositoryMarker {

    fun clearCommunicationItems() {
        coreDbHandler.executeWithRetry(textfreeDatabase) {
            it.deleteConversationItemsByMethod()
        }
    }
}
