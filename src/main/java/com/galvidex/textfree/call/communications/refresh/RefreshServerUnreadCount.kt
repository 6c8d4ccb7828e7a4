package com.galvidex.textfree.call.communications.refresh

import account.api.AccountRepository
import com.galvidex.pingerrestrequest.PRRRequestProvider
import com.galvidex.pingerrestrequest.my.inbox.model.InboxResponse
import com.galvidex.pingerrestrequest.request.RequestResult
import communications.AccountDao
import javax.inject.Inject

/**
 * Reads the active account's inbox summary from the server and keeps its unread message count.
 */
class RefreshServerUnreadCount @Inject constructor(
    private val prrRequestProvider: PRRRequestProvider,
    private val accountRepository: AccountRepository,
    private val accountCommunicationsMetadataRepository: AccountDao
) {

    /**
     * Does nothing without an active account; a failed request leaves the stored count as it was.
     */
    suspend fun refreshUnreadCount() {
        val account = accountRepository.getActiveAccount() ?: return
        val result = prrRequestProvider.executeRequest("get_my_inbox", accountIdOverride = account.id)
        val inbox = ((result as? RequestResult.SuccessResult)?.response as? InboxResponse)?.data ?: return
        accountCommunicationsMetadataRepository.updateUnreadCount(account.id, inbox.unreadMessages)
    }
}
