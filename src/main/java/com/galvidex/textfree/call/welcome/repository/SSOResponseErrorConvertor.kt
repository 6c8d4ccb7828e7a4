/*
 * Translates the numeric code of a NetworkError from the SSO endpoints into a typed login or
 * registration reason. SSORepositoryImpl uses these converters for every ErrorResult. Codes 3 and
 * 5 appear in both mappings but yield endpoint-specific reasons, and any unlisted code becomes
 * GENERIC_ERROR.
 */
package com.galvidex.textfree.call.welcome.repository

import javax.inject.Inject
import app.network.error.NetworkError
import ssoerrors.SSOLoginError
import ssoerrors.SSOLoginErrorReason
import ssoerrors.SSORegisterError
import ssoerrors.SSORegisterErrorReason

class SSOResponseErrorConvertor @Inject constructor(){
    // Maps server error codes to login error reasons; a missing error counts as generic.
    fun convertLoginError(error: NetworkError?):SSOLoginError{
        return SSOLoginError(
            when(error?.code) {
                // Example: at login, code 162 yields ACCOUNT_DOES_NOT_EXIST, while 164 is listed
                // only for registration and so falls to GENERIC_ERROR here.
                3 -> SSOLoginErrorReason.MISSING_PARAMETER
                5 -> SSOLoginErrorReason.INVALID_PARAMETER
                162 -> SSOLoginErrorReason.ACCOUNT_DOES_NOT_EXIST
                119 -> SSOLoginErrorReason.INVALID_SSO_CREDENTIALS
                else -> SSOLoginErrorReason.GENERIC_ERROR
            }
        )
    }

    // Maps server error codes to registration error reasons; a missing error counts as generic.
    fun convertRegisterError(error: NetworkError?): SSORegisterError{
        return SSORegisterError(
            when (error?.code) {
                // Each code appears once; because when takes the first matching branch, adding an
                // already listed code would leave the later branch unreachable.
                3 -> SSORegisterErrorReason.MISSING_JSON_BODY_PARAMETER
                5 -> SSORegisterErrorReason.INVALID_JSON_BODY_PARAMETER
                10 -> SSORegisterErrorReason.MISSING_QUERY_PARAMETER
                11 -> SSORegisterErrorReason.INVALID_QUERY_PARAMETER
                106 -> SSORegisterErrorReason.ACCOUNT_NOT_CREATED
                200 -> SSORegisterErrorReason.RECAPTCHA_NEEDED
                164 -> SSORegisterErrorReason.INVALID_SSO_TOKEN
                163 -> SSORegisterErrorReason.NO_EMAIL_ADDRESS
                161 -> SSORegisterErrorReason.SSO_ACCOUNT_ALREADY_EXISTS
                else -> SSORegisterErrorReason.GENERIC_ERROR
            }
        )
    }
}
