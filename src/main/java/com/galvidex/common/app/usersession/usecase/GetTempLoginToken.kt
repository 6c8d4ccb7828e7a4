/*
 * Fetches a token for a context string through the fetcher and gives callers a plain string,
 * logging any failure message instead of passing the failure on.
 */
package com.galvidex.common.app.usersession.usecase

import auth.token.ContextTokenFetcher
import com.galvidex.base.coroutines.CoroutineDispatcherProvider
import com.galvidex.base.util.CrashlyticsLogger
import com.galvidex.base.util.OperationResult as Result
import javax.inject.Inject
import kotlinx.coroutines.withContext

class GetTempLoginToken @Inject constructor(
    private val repository: ContextTokenFetcher,
    private val dispatcherProvider: CoroutineDispatcherProvider,
    private val crashlyticsLogger: CrashlyticsLogger,
) {

    // Returns an empty token when the request fails; the failure is logged.
    suspend operator fun invoke(param: String): String =
        withContext(dispatcherProvider.ioDispatcher) {

            when (val result = repository.fetchToken(param)) {
                is Result.Success -> result.data
                is Result.Failure -> {
                    // Only the message goes to the logger; the caller receives the same empty
                    // string that a success carrying an empty token would return.
                    crashlyticsLogger.log(result.message)
                    ""
                }
            }
        }

    companion object
}
