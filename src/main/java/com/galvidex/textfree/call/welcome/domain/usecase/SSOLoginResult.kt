package com.galvidex.textfree.call.welcome.domain.usecase

import ssoerrors.SSOLoginErrorReason
import ssoerrors.SSORegisterErrorReason

/**
 * Outcome of SSOLogin. Register results come from invoke itself, while Login results appear only
 * after it falls back to login for an existing account.
 */
sealed class SSOLoginResult {
    /**
     * An SSO register was successful.
     */
    object RegisterSucceeded : SSOLoginResult()

    /**
     * An SSO register failed. Further reason is included as to why.
     */
    data class RegisterFailed(val errorReason: SSORegisterErrorReason) : SSOLoginResult()

    /**
     * The recaptcha needs to be completed before continuing further.
     */
    object RecaptchaNeeded : SSOLoginResult()

    /**
     * An SSO login was successful.
     */
    object LoginSucceeded : SSOLoginResult()

    /**
     * An SSO login failed. Further reason is included as to why.
     */
    data class LoginFailed(val errorReason: SSOLoginErrorReason) : SSOLoginResult()
}
