/*
 * Loads every row that the account address DAO returns from getAll and converts each into a
 * CommunicationItemWithContact.
 */
package com.galvidex.textfree.call.notifications.missedcall.domain.usecase

import com.galvidex.common.db.main.daos.AccountAddressDao
import com.galvidex.textfree.call.conversation.domain.converters.CommunicationItemWithNabContactConverter
import javax.inject.Inject
import messaging3.CommunicationItemWithContact
import toothpick.Lazy

/**
 * The use-case to retrieve unread missed calls from the local database
 */
open class GetUnreadMissedCalls @Inject constructor(
    private val conversationItemsWithContactAddressesDao: Lazy<AccountAddressDao>,
    private val communicationItemWithNabContactConverter: CommunicationItemWithNabContactConverter
) {
    open suspend fun execute(): List<CommunicationItemWithContact> {
        // The lazy DAO is resolved only on the first get. Nothing is filtered here, so order and
        // count match getAll.
        return conversationItemsWithContactAddressesDao.get().getAll()
            .map(communicationItemWithNabContactConverter::convert)
    }
}
