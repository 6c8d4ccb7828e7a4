/*
 * Asks the server through the named "verify_change_phone_number" request whether the phone number
 * may be changed. The request runs on the injected I/O dispatcher. Any outcome other than a clear
 * answer becomes a ChangePhoneNumberException.
 */
package com.galvidex.textfree.call.changenumber.data.repository

import app.account.phone.VerifyChangePhoneNumberRequest
import changephonenumber.ChangeNumberFailure
import changephonenumber.ChangePhoneNumberException
import changephonenumber.ChangePhoneNumberRepository
import com.galvidex.pingerrestrequest.PRRRequestProvider
import com.galvidex.pingerrestrequest.request.RequestResult
import com.galvidex.utilities.network.NetworkUtils
import javax.inject.Inject
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.withContext
import qualifier.ConnectionQualifier

/**
 * Reads the answer from the server's "verify_change_phone_number" request.
 */
class RemoteChangePhoneNumberRepository @Inject constructor(
    private val prrRequestProvider: PRRRequestProvider,
    private val networkUtils: NetworkUtils,
    @ConnectionQualifier private val ioDispatcher: CoroutineDispatcher
) : ChangePhoneNumberRepository {

    /**
     * The result is the response's verified flag. A success whose response is not a
     * VerifyChangeResponse, or which yields no verified value, throws UNKNOWN. A failed request
     * throws NO_INTERNET only while the device has no connection; otherwise it throws UNKNOWN.
     */
    override suspend fun isChangeAllowed(): Boolean = withContext(ioDispatcher) {
        when (val result = prrRequestProvider.executeRequest("verify_change_phone_number")) {
            is RequestResult.SuccessResult ->
                (result.response as? VerifyChangePhoneNumberRequest.VerifyChangeResponse)?.verified
                    ?: throw ChangePhoneNumberException(ChangeNumberFailure.UNKNOWN)

            is RequestResult.ErrorResult -> throw ChangePhoneNumberException(
                if (networkUtils.isNetworkConnected()) ChangeNumberFailure.UNKNOWN else ChangeNumberFailure.NO_INTERNET
            )
        }
    }
}
