/*
 * Declares the account store. Suspending calls load, save, read and remove Account2 records, while
 * the flow methods and getActiveAccount expose the account list and the active account.
 */
package account.api

import app.account.Account2
import app.account.BlockStatusInfo
import com.galvidex.base.util.OperationResult
import kotlinx.coroutines.flow.Flow

interface AccountRepository {
    suspend fun saveAccounts(accounts: List<Account2>)
    suspend fun getAccounts2(): List<Account2>
    fun accountsFlow(): Flow<List<Account2>>
    suspend fun getAccount(accountId: String?): Account2
    /**
     * accountId defaults to null, so callers may omit it. The OperationResult's value may itself
     * be null.
     */
    suspend fun getBlockStatusInfo(accountId: String? = null): OperationResult<BlockStatusInfo?>
    suspend fun loadAccounts(): List<Account2>
    fun activeAccountFlow(): Flow<Account2?>
    fun getActiveAccount(): Account2?
    suspend fun removeAccount(accountId: String?)
    suspend fun removeAccounts(accountIds: List<String>)
    suspend fun clearAccounts()
}
