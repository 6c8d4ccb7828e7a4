/*
 * Runs the switch device and user auth request on the connection dispatcher and wraps its outcome
 * in a Result. A successful request yields its response. A failed one is turned into a
 * SwitchDeviceAndUserAuthException by the injected convertor, so callers receive a typed reason
 * instead of a raw network error.
 */
package com.galvidex.textfree.call.switchdeviceanduserauth

import app.auth4.SwitchDeviceAndUserAuthParams
import app.result.Result
import com.galvidex.pingerrestrequest.PRRRequestProvider
import com.galvidex.pingerrestrequest.request.RequestResult
import com.galvidex.pingerrestrequest.switchdeviceanduserauth.model.SwitchDeviceAndUserAuthResponse
import javax.inject.Inject
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.withContext
import qualifier.ConnectionQualifier

internal class SwitchDeviceAndUserAuthRepositoryImpl @Inject constructor(
    private val prrRequestProvider: PRRRequestProvider,
    private val switchDeviceAndUserAuthErrorConvertor: SwitchDeviceAndUserAuthResponseErrorConvertor,
    @ConnectionQualifier private val ioDispatcher: CoroutineDispatcher
) : SwitchDeviceAndUserAuthRepository {
    override suspend fun performSwitchDeviceAndUserAuth(requestParam: SwitchDeviceAndUserAuthParams): Result<SwitchDeviceAndUserAuthResponse> {
        return withContext(ioDispatcher) {
            // The request is looked up by its name, and each branch maps one request outcome onto
            // the matching Result case.
            when (val requestResult = prrRequestProvider.executeRequest("switch_device_and_user_auth", requestParam)) {
                is RequestResult.SuccessResult -> Result.Success(requestResult.response as SwitchDeviceAndUserAuthResponse)
                is RequestResult.ErrorResult -> Result.Error(switchDeviceAndUserAuthErrorConvertor.convert(requestResult.error))
            }
        }
    }
}
