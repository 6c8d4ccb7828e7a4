/*
 * Lists one-off effects the view model emits for the screen to act on, kept apart from
 * WelcomeState. They cover starting email or Google login, showing an error, navigating to SSO or
 * verification, composing a support email and opening a link.
 */
package com.galvidex.textfree.call.welcome.viewmodel

import app.auth.CredentialProvider
import com.galvidex.base.util.StringMessage
import registration.AssignNumberMode

sealed class WelcomeEffect {
    object WelcomeEffectEmailLogin : WelcomeEffect()

    object WelcomeEffectGoogleLogin : WelcomeEffect()

    data class WelcomeEffectShowError(val assignNumberMode: AssignNumberMode) : WelcomeEffect()

    data class WelcomeEffectNavigateSSO(val identityProvider: CredentialProvider) : WelcomeEffect()

    /**
     * Records the login start both as elapsed time and as current time, along with whether the
     * flow began from login.
     */
    data class WelcomeEffectNavigateVerify(
        val startedFromLogin: Boolean,
        val loginStartTimeFromElapsedTime: Long,
        val loginStartTimeFromCurrentTime: Long
    ) : WelcomeEffect()

    data class WelcomeEffectContactUs(
        val email: String,
        val subject: StringMessage,
        val emailBody: String
    ) : WelcomeEffect()

    data class WelcomeEffectOpenLink(val link: String) : WelcomeEffect()
}
