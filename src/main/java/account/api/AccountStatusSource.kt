package account.api

import app.result.Result
import com.galvidex.pingerrestrequest.account.status.model.AccountStatusResult

/**
 * Loads the status of a single account.
 */
interface AccountStatusSource {
    /**
     * A failure is reported through the returned Result rather than thrown.
     */
    suspend fun getAccountStatus(accountId: String): Result<AccountStatusResult>
}
