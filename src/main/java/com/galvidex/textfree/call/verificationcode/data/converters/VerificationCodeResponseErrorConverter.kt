package com.galvidex.textfree.call.verificationcode.data.converters

import errors.VerificationCodeError
import errors.VerificationCodeErrorType
import javax.inject.Inject
import app.network.error.NetworkError

/**
 * Converter used to convert the response from the backend to the error used in repository.
 */
class VerificationCodeResponseErrorConverter @Inject constructor() {

    /**
     * Converts the network error to the verification code error.
     */
    fun convert(error: NetworkError?): VerificationCodeError {
        // A null error and any unlisted code both become GENERIC_ERROR, so the result always
        // carries a type.
        val errorType = error?.let {
            // Only these four backend codes map to a specific type; any other code is generic.
            when (it.code) {
                3 -> VerificationCodeErrorType.MISSING_PARAMETER
                5 -> VerificationCodeErrorType.INVALID_PARAMETER
                2207 -> VerificationCodeErrorType.TOO_MANY_MESSAGES
                2209 -> VerificationCodeErrorType.FEATURE_DISABLED
                else -> VerificationCodeErrorType.GENERIC_ERROR
            }
        } ?: VerificationCodeErrorType.GENERIC_ERROR

        return VerificationCodeError(errorType)
    }
}
