/*
 * Looks up the stored conversation thread for a phone number within one account, passing false as
 * the DAO's second argument and the account's id.
 */
package com.galvidex.common.communication.domain.usecases

import app.account.Account2 as Account
import communications.ConversationThreadDao
import javax.inject.Inject

class GetConversationThread @Inject constructor(private val conversationThreadRepository: ConversationThreadDao) {

    suspend fun getThread(
        phoneNumberE164: String, account: Account
    ) = conversationThreadRepository.findThreadByPhoneNumber(
        phoneNumberE164, false, account.id
    )
}
