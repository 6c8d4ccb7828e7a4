/*
 * Returns the unread missed-call conversation items from ConversationRepository, which Toothpick's
 * Lazy obtains only on the first getUnreadItems call and reuses afterwards.
 */
package com.galvidex.textfree.call.notifications.missedcall.domain.usecase

import com.galvidex.textfree.call.conversation.data.repository.ConversationRepository
import conversationitems.ConversationItem
import toothpick.InjectConstructor
import toothpick.Lazy

@InjectConstructor
class GetUnreadMissedCallItems(
    private val conversationItemsWithContactAddressesDao: Lazy<ConversationRepository>
) {
    fun getUnreadItems(): List<ConversationItem> = conversationItemsWithContactAddressesDao.get().getUnreadMissedCalls()
}
