/*
 * Implements CredentialVerifier by sending SSO login and registration requests through
 * PRRRequestProvider on the injected dispatcher. Each method asks SSOParamProvider for the request
 * body, executes the named request, then branches on the RequestResult. A success response is cast
 * to the expected result type and wrapped in Result.Success. An error is passed to
 * SSOResponseErrorConvertor and returned as Result.Error carrying a typed reason.
 */
package com.galvidex.textfree.call.welcome.repository

import app.auth.CredentialProvider
import app.auth.CredentialVerifier
import com.galvidex.pingerrestrequest.PRRRequestProvider
import com.galvidex.pingerrestrequest.request.RequestResult
import javax.inject.Inject
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.withContext
import qualifier.ConnectionQualifier
import app.result.Result
import app.auth3.SsoLoginResult
import app.auth3.SsoRegisterResult

internal class SSORepositoryImpl @Inject constructor(
    private val prrRequestProvider: PRRRequestProvider,
    private val ssoResponseErrorConvertor: SSOResponseErrorConvertor,
    private val ssoParamProvider: SSOParamProvider,
    @ConnectionQualifier private val ioDispatcher: CoroutineDispatcher
):CredentialVerifier {
    /**
     * Sends the "sso_login" request; the Play Integrity verdict reaches the server only inside the
     * device system properties.
     */
    override suspend fun verifyPlayIntegrity(
        provider: CredentialProvider,
        playIntegrityVerdict: String
    ): Result<SsoLoginResult> {
        // Running inside withContext puts both the parameter assembly, which suspends for system
        // properties, and the request itself on ioDispatcher.
        return withContext(ioDispatcher){
            val httpResult= prrRequestProvider
                .executeRequest("sso_login",
                    ssoParamProvider.getSSOLoginParam(
                        provider=provider,
                        playIntegrityVerdict=playIntegrityVerdict
                    )
                )
            // The cast assumes "sso_login" yields an SsoLoginResult; any other type throws
            // ClassCastException rather than returning Result.Error.
            return@withContext when(httpResult){
                is RequestResult.SuccessResult -> Result.Success(httpResult.response as SsoLoginResult)
                is RequestResult.ErrorResult -> Result.Error(ssoResponseErrorConvertor.convertLoginError(httpResult.error))
            }
        }
    }

    /**
     * Sends "sso_register"; the reCAPTCHA token is forwarded unchanged here and becomes null in
     * the body when it is empty.
     */
    override suspend fun verifyReCaptcha(
        provider: CredentialProvider,
        reCaptchaToken: String,
        playIntegrityVerdict: String
    ): Result<SsoRegisterResult> {
        // Same dispatcher switch as the login path, so the suspending system-properties lookup
        // also runs on ioDispatcher.
        return withContext(ioDispatcher){
            val httpResult= prrRequestProvider
                .executeRequest("sso_register",
                    ssoParamProvider.getSSORegisterParam(
                        provider=provider,
                        reCaptchaToken=reCaptchaToken,
                        playIntegrityVerdict=playIntegrityVerdict
                    )
                )
            // The cast assumes "sso_register" yields an SsoRegisterResult; any other type throws
            // ClassCastException rather than returning Result.Error.
            return@withContext when(httpResult){
                is RequestResult.SuccessResult -> Result.Success(httpResult.response as SsoRegisterResult)
                is RequestResult.ErrorResult -> Result.Error(ssoResponseErrorConvertor.convertRegisterError(httpResult.error))
            }
        }
    }
}
