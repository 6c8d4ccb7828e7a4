/*
 * Requests a temporary login token through the request provider on the IO dispatcher and maps the
 * outcome to a Result. An error result passes on its message. A success whose response is a
 * TempLoginTokenEvent yields that event's data. Anything else becomes an error.
 */
package com.galvidex.common.app.usersession.data.network

import app.auth2.PostTempLoginTokenParam
import app.login.TempLoginTokenEvent
import app.result.Result
import auth.token.TempLoginTokenSource
import com.galvidex.base.coroutines.CoroutineDispatcherProvider
import com.galvidex.pingerrestrequest.PRRRequestProvider
import com.galvidex.pingerrestrequest.request.RequestResult
import com.galvidex.pingerrestrequest.session.model.PostTempLoginTokenResult
import javax.inject.Inject
import kotlinx.coroutines.withContext

class PRRTempSessionNetworkApi @Inject constructor(
    private val requestProvider: PRRRequestProvider,
    private val dispatcherProvider: CoroutineDispatcherProvider,
) : TempLoginTokenSource {

    override suspend fun requestTempLoginToken(context: String): Result<PostTempLoginTokenResult> =
        withContext(dispatcherProvider.ioDispatcher) {
            // The request is named "temp_login_token", and its parameter wraps the caller's
            // context string unchanged.
            when (val result = requestProvider.executeRequest(
                "temp_login_token",
                PostTempLoginTokenParam(context),
            )) {
                is RequestResult.ErrorResult -> Result.Error(message = result.error?.message ?: "GET Failed")
                else -> {
                    // This branch covers a success whose response is not a TempLoginTokenEvent and
                    // any RequestResult that is neither success nor error; both end in the "Could
                    // not determine response type" error.
                    val tempLoginTokenEvent =
                        (result as? RequestResult.SuccessResult)?.response as? TempLoginTokenEvent
                    tempLoginTokenEvent?.let { Result.Success(it.data) }
                        ?: Result.Error(message = "Could not determine response type")
                }
            }
        }

    companion object
}
