/*
 * Fetches an account's status over the network as a suspend call on the IO dispatcher, mapping the
 * request provider's RequestResult into the app's Result type.
 */
package com.galvidex.common.account.data.network

import account.api.AccountStatusSource
import app.accountstatus.AccountStatusState
import com.galvidex.base.coroutines.CoroutineDispatcherProvider
import com.galvidex.pingerrestrequest.PRRRequestProvider
import com.galvidex.pingerrestrequest.account.status.model.AccountStatusResult
import com.galvidex.pingerrestrequest.request.RequestResult
import javax.inject.Inject
import kotlinx.coroutines.withContext
import app.result.Result

class PRRAccountNetworkApi @Inject constructor(
    private val requestProvider: PRRRequestProvider,
    private val dispatcherProvider: CoroutineDispatcherProvider
) : AccountStatusSource {

    companion object {}

    /**
     * Runs the get_account_status request with accountIdOverride set to the given id; an error
     * result keeps its error's message, or "GET Failed" when that is null.
     */
    override suspend fun getAccountStatus(accountId: String): Result<AccountStatusResult> =
        withContext(dispatcherProvider.ioDispatcher) {
            // Any result that is neither ErrorResult nor a success with an AccountStatusState
            // becomes an Error.
            when (val response =
                requestProvider.executeRequest("get_account_status", accountIdOverride = accountId)) {
                is RequestResult.ErrorResult -> Result.Error(message = response.error?.message ?: "GET Failed")
                else -> ((response as? RequestResult.SuccessResult)?.response as? AccountStatusState)?.let {
                    // The success value is the state's status field, not the whole
                    // AccountStatusState.
                    Result.Success(it.status)
                } ?: Result.Error(message = "Could not determine response type")
            }
        }

}
