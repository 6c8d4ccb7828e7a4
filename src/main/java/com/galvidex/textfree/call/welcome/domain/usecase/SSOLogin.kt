/*
 * Runs an SSO sign-in that tries to register first and falls back to logging in. invoke fetches a
 * Play Integrity verdict for the provider's email and sends it with the reCAPTCHA token for
 * verification. On success, the new account's user id, account id and pin are stored in persistent
 * SSO preferences, and the email is saved to the profile. If registration fails because the
 * account already exists, startLogin fetches a verdict again and calls verifyPlayIntegrity, and a
 * successful login is completed through the login use case. Outcomes are reported as
 * SSOLoginResult values.
 */
package com.galvidex.textfree.call.welcome.domain.usecase

import app.auth.CredentialProvider
import app.auth.CredentialVerifier
import app.auth3.SsoLoginResult
import app.auth3.SsoRegisterResult
import app.result.Result
import com.galvidex.common.bean.FlavorProfile
import com.galvidex.common.store.preferences.persistent.PersistentSSOPreferences
import com.galvidex.textfree.call.login.domain.usecases.LoginRequestCompletedSuccessfully
import com.galvidex.textfree.call.registration.domain.usecases.GetPlayIntegrityVerdict
import ssoerrors.SSOLoginError
import ssoerrors.SSORegisterError
import ssoerrors.SSORegisterErrorReason

import javax.inject.Inject

/**
 * Provides the logic for completing the SSO login or register process.
 */
class SSOLogin @Inject constructor(
    private val profile: FlavorProfile,
    private val ssoRepository: CredentialVerifier,
    private val getPlayIntegrityVerdict: GetPlayIntegrityVerdict,
    private val persistentSSOPreferences: PersistentSSOPreferences,
    private val loginRequestCompletedSuccessfully: LoginRequestCompletedSuccessfully,
) {

    private suspend fun handleLoginSuccessful(response: SsoLoginResult): SSOLoginResult {
        val loginResultObject = response.data
        val userId = loginResultObject.userId
        // completeLogin takes a list of account ids, so the single account id is wrapped in a
        // one-element list.
        val accountId = listOf(loginResultObject.accountId.toString())
        val pin = loginResultObject.pin.toString()
        val config = loginResultObject.config
        // SSO logins pass no temporary password and no username, so those are fixed to false and
        // null; the three reporting flags are taken from the server config.
        loginRequestCompletedSuccessfully.completeLogin(
            userId = userId,
            accountIds = accountId,
            pin = pin,
            hasTemporaryPassword = false,
            shouldReportErrors = config.reportErrors,
            shouldReportPerformance = config.reportPerformance,
            uploadLogFiles = config.uploadLogFiles,
            username = null
        )
        return SSOLoginResult.LoginSucceeded
    }

    private fun handleRegisterResponse(ssoAccountResponse: SsoRegisterResult, email: String): SSOLoginResult {
        val accountResult = ssoAccountResponse.data
        // The register path only records the SSO identifiers and the email; unlike the login path,
        // it never calls completeLogin.
        persistentSSOPreferences.ssoUserId = accountResult.userId
        persistentSSOPreferences.ssoAccountId = accountResult.accountId.toString()
        persistentSSOPreferences.ssoPin = accountResult.pin.toString()

        profile.saveEmail(email)
        return SSOLoginResult.RegisterSucceeded
    }

    private suspend fun handleRegisterError(error: Result.Error, provider: CredentialProvider): SSOLoginResult {
        val ssoRegisterError = error.throwable as SSORegisterError
        val ssoRegisterErrorReason = ssoRegisterError.reason
        return when (ssoRegisterErrorReason) {
            SSORegisterErrorReason.RECAPTCHA_NEEDED -> SSOLoginResult.RecaptchaNeeded
            // An existing account sends the flow on to login with the same provider, so the caller
            // receives a login result rather than a register result.
            SSORegisterErrorReason.SSO_ACCOUNT_ALREADY_EXISTS -> startLogin(provider)
            else -> SSOLoginResult.RegisterFailed(ssoRegisterErrorReason)
        }
    }

    private suspend fun startLogin(provider: CredentialProvider): SSOLoginResult {
        val email = provider.credentials?.email.orEmpty()
        // The verdict is requested again here rather than reused from invoke, so the login
        // verification gets its own verdict.
        val integrityVerdict = getPlayIntegrityVerdict.getVerdict(email)
        return when (val loginResponse = ssoRepository.verifyPlayIntegrity(provider, integrityVerdict)) {
            is Result.Success -> {
                handleLoginSuccessful(loginResponse.data)
            }

            is Result.Error -> {
                val errorReason = (loginResponse.throwable as SSOLoginError).reason
                SSOLoginResult.LoginFailed(errorReason)
            }
        }
    }

    suspend operator fun invoke(provider: CredentialProvider, reCaptchaToken: String): SSOLoginResult {
        val email = provider.credentials?.email.orEmpty()
        val integrityVerdict = getPlayIntegrityVerdict.getVerdict(email)
        return when (val registerResponse = ssoRepository.verifyReCaptcha(provider, reCaptchaToken, integrityVerdict)) {
            is Result.Success -> {
                handleRegisterResponse(registerResponse.data, email)
            }

            is Result.Error -> {
                handleRegisterError(registerResponse, provider)
            }
        }
    }

}
