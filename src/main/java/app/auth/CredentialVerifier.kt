/*
 * Verifies a provider's credentials in suspending calls: a reCAPTCHA token with a Play Integrity
 * verdict gives a register result, and a verdict alone gives a login result.
 */
package app.auth

import app.auth3.SsoLoginResult
import app.auth3.SsoRegisterResult
import app.result.Result

interface CredentialVerifier {
    suspend fun verifyReCaptcha(
        provider: CredentialProvider,
        reCaptchaToken: String,
        playIntegrityVerdict: String,
    ): Result<SsoRegisterResult>

    suspend fun verifyPlayIntegrity(
        provider: CredentialProvider,
        playIntegrityVerdict: String,
    ): Result<SsoLoginResult>
}
