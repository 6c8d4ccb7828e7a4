/*
 * Fetches verification code communications from the backend and turns the request outcome into a
 * Result. The request provider runs "get_verification_codes" with the given ids. A success
 * response goes through the success converter into a list of items, and an error goes through the
 * error converter into a typed verification code error. No state is kept between calls.
 */
package com.galvidex.textfree.call.verificationcode.data.repository

import com.galvidex.pingerrestrequest.PRRRequestProvider
import com.galvidex.pingerrestrequest.request.RequestResult
import com.galvidex.textfree.call.verificationcode.data.converters.VerificationCodeResponseErrorConverter
import com.galvidex.textfree.call.verificationcode.data.converters.VerificationCodeResponseSuccessConverter
import items.VerificationCodeCommunicationItem
import javax.inject.Inject
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.withContext
import qualifier.ConnectionQualifier
import app.communications2.CommunicationDataSource
import app.paging.GetVerificationCodesParam
import app.result.Result

/**
 * Implementation of the remote verification code communication repository.
 */
class RemoteVerificationCodeCommunicationsRepository @Inject constructor(
    private val prrRequestProvider: PRRRequestProvider,
    private val verificationCodeResponseSuccessConverter: VerificationCodeResponseSuccessConverter,
    private val verificationCodeResponseErrorConverter: VerificationCodeResponseErrorConverter,
    @ConnectionQualifier private val ioDispatcher: CoroutineDispatcher
) : CommunicationDataSource {

    /**
     * The whole request runs on the injected dispatcher, so callers may invoke it from any
     * coroutine context.
     */
    override suspend fun fetchCommunications(communicationIds: List<String>): Result<List<VerificationCodeCommunicationItem>> = withContext(ioDispatcher) {
        // The ids are sent unchanged; UnmaskVerificationCodes splits them into batches of at most
        // 1000 and removes duplicates before calling.
        when (val result = prrRequestProvider.executeRequest("get_verification_codes", GetVerificationCodesParam(communicationIds))) {
            is RequestResult.SuccessResult -> {
                // A success whose response is not a GetVerificationCodesResponse still gives
                // Success with an empty list.
                Result.Success(data = verificationCodeResponseSuccessConverter.convert(result.response))
            }

            is RequestResult.ErrorResult -> {
                // A null error or an unmapped code becomes GENERIC_ERROR; for example, code 2207
                // becomes TOO_MANY_MESSAGES.
                Result.Error(throwable = verificationCodeResponseErrorConverter.convert(result.error))
            }
        }
    }
}
