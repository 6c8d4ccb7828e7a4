/*
 * Reads an account's rows from the account address DAO and converts each into a
 * CommunicationItemWithContact. The DAO comes through a toothpick Lazy, so it is fetched only when
 * the method first calls get().
 */
package com.galvidex.textfree.call.notifications.messages.domain.usecase

import app.account.Account2
import com.galvidex.common.db.main.daos.AccountAddressDao
import com.galvidex.textfree.call.conversation.domain.converters.CommunicationItemWithNabContactConverter
import javax.inject.Inject
import messaging3.CommunicationItemWithContact
import toothpick.Lazy

/**
 * The use-case to retrieve an account's unread incoming messages from the local database
 */
open class GetUnreadIncomingMessages @Inject constructor(
    private val conversationItemsWithContactAddressesDao: Lazy<AccountAddressDao>,
    private val communicationItemWithNabContactConverter: CommunicationItemWithNabContactConverter
) {
    open suspend fun getUnreadIncomingMessages(account: Account2): List<CommunicationItemWithContact> {
        // The list is filtered only by account id. It keeps the DAO's order and has one converted
        // item per row, so an account with no rows yields an empty list.
        return conversationItemsWithContactAddressesDao.get().getByAccountId(account.id)
            .map(communicationItemWithNabContactConverter::convert)
    }
}
