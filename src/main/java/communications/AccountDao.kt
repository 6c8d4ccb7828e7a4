package communications

import app.conversation2.AccountCommunicationsMetadata
import kotlinx.coroutines.flow.Flow as m0_2

/**
 * Data Access Object for AccountCommunicationsMetadata operations.
 */
interface AccountDao {

    /**
     * Get all accounts
     */
    suspend fun getAllAccounts(): List<AccountCommunicationsMetadata>

    /**
     * Observe total unread count across all accounts
     */
    fun observeUnreadCount(): m0_2<Int>

    /**
     * Get account by ID
     */
    suspend fun getAccount(accountId: String): AccountCommunicationsMetadata?

    /**
     * Get the currently active account
     */
    suspend fun getActiveAccount(): AccountCommunicationsMetadata?

    suspend fun setActiveAccount(accountId: String)

    /**
     * Update unread count for account
     */
    suspend fun updateUnreadCount(accountId: String, unreadCount: Int)

    /**
     * updates ALL accounts;
     */
    suspend fun updateAllAccounts(updateFun: AccountCommunicationsMetadata.() -> AccountCommunicationsMetadata?)

    /**
     * updates for just one account;
     */
    suspend fun updateAccount(accountId: String, updateFun: (AccountCommunicationsMetadata) -> AccountCommunicationsMetadata?): AccountCommunicationsMetadata?

    /**
     * Delete all data from the given accounts
     */
    suspend fun deleteAccounts(accountIds: List<String>)

    /**
     * Clear all data
     */
    suspend fun clearAccounts()
}
