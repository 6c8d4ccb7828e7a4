package com.galvidex.textfree.call.welcome.repository

import javax.inject.Inject
import app.network.error.NetworkError
import ssoerrors.LoginError
import ssoerrors.LoginErrorCode
import ssoerrors.RegisterError
import ssoerrors.RegisterErrorCode

/**
 * Stateless; only the listed codes are told apart, and any other code or a null error gives
 * GENERIC_ERROR.
 */
class SSOResponseErrorConvertor @Inject constructor(){
    // Maps server error codes to login error reasons; a missing error counts as generic.
    fun convertLoginError(error: NetworkError?):LoginError{
        return LoginError(
            when(error?.code) {
                // Codes 3 and 5 mean a missing or invalid parameter in both the login and
                // registration mappings.
                3 -> LoginErrorCode.MISSING_PARAMETER
                5 -> LoginErrorCode.INVALID_PARAMETER
                162 -> LoginErrorCode.ACCOUNT_DOES_NOT_EXIST
                119 -> LoginErrorCode.INVALID_SSO_CREDENTIALS
                else -> LoginErrorCode.GENERIC_ERROR
            }
        )
    }

    // Maps server error codes to registration error reasons; a missing error counts as generic.
    fun convertRegisterError(error: NetworkError?): RegisterError{
        return RegisterError(
            when (error?.code) {
                3 -> RegisterErrorCode.MISSING_JSON_BODY_PARAMETER
                5 -> RegisterErrorCode.INVALID_JSON_BODY_PARAMETER
                // Registration tells query-parameter errors (10, 11) apart from body-parameter
                // errors (3, 5).
                10 -> RegisterErrorCode.MISSING_QUERY_PARAMETER
                11 -> RegisterErrorCode.INVALID_QUERY_PARAMETER
                106 -> RegisterErrorCode.ACCOUNT_NOT_CREATED
                200 -> RegisterErrorCode.RECAPTCHA_NEEDED
                164 -> RegisterErrorCode.INVALID_SSO_TOKEN
                163 -> RegisterErrorCode.NO_EMAIL_ADDRESS
                161 -> RegisterErrorCode.SSO_ACCOUNT_ALREADY_EXISTS
                else -> RegisterErrorCode.GENERIC_ERROR
            }
        )
    }
}
