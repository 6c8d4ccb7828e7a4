/*
 * Adapts the temp-token source into a fetcher that returns only the token string, converting the
 * network Result into an OperationResult on the IO dispatcher.
 */
package com.galvidex.common.app.usersession.data.repository

import auth.token.ContextTokenFetcher
import auth.token.TempLoginTokenSource
import com.galvidex.base.coroutines.CoroutineDispatcherProvider
import com.galvidex.base.util.OperationResult as Result
import javax.inject.Inject
import kotlinx.coroutines.withContext

class TempSessionRepositoryImpl @Inject constructor(
    private val networkApi: TempLoginTokenSource,
    private val dispatcherProvider: CoroutineDispatcherProvider,
) : ContextTokenFetcher {

    override suspend fun fetchToken(context: String): Result<String> =
        withContext(dispatcherProvider.ioDispatcher) {

            // The match has no else branch, so an error's message becomes the Failure message
            // unchanged.
            when (val response = networkApi.requestTempLoginToken(context)) {
                is app.result.Result.Error -> Result.Failure(response.message)
                is app.result.Result.Success -> Result.Success(response.data.token)
            }
        }
}
