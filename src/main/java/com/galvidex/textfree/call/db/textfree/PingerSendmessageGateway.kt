/*
 * Saves conversation items by handing them unchanged to the injected insert use case; as a
 * singleton, one instance serves every caller.
 */
package com.galvidex.textfree.call.db.textfree

import com.galvidex.textfree.call.beans.ConversationItem
import com.galvidex.textfree.call.conversation.domain.usecases.InsertConversationItems
import javax.inject.Inject
import javax.inject.Singleton

@Singleton
class PingerSendmessageGateway @Inject constructor(
      private val insertConversationItems: InsertConversationItems,
) : ConversationItemsGateway {

      /**
       * The list and group flag pass straight through, with no filtering, batching or threading
       * added here.
       */
      override fun saveConversationItems(conversationItems: List<ConversationItem>, isGroupConversation: Boolean) {
            insertConversationItems(conversationItems, isGroupConversation)
      }
}
