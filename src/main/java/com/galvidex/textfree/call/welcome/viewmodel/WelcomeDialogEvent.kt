/*
 * Defines the closed set of intents that WelcomeViewModel.handleIntent accepts; because the class
 * is sealed, a when over it can be exhaustive. Besides the dialog button events, it carries a
 * dialog to show, analytics and welcome-option taps, and the results of Google sign-in and
 * reCAPTCHA client setup.
 */
package com.galvidex.textfree.call.welcome.viewmodel

import app.auth.CredentialProvider
import com.google.android.gms.auth.api.signin.GoogleSignInAccount
import com.google.android.gms.tasks.Task
import com.galvidex.base.util.OperationResult
import com.galvidex.common.util.MessageDialog
import recaptcha.ReCaptchaClient

/**
 * Intents handled by WelcomeViewModel. The buttons built by MessageDialogProvider send
 * Dismissed and ContactUs.
 */
sealed class WelcomeDialogEvent {
    data object Dismissed : WelcomeDialogEvent()
    data object ContactUs : WelcomeDialogEvent()
    data class ShowDialogEvent(val dialog: MessageDialog) : WelcomeDialogEvent()
    data object WelcomeScreenAnalytics : WelcomeDialogEvent()
    data object GoogleWelcome : WelcomeDialogEvent()
    data object EmailWelcome : WelcomeDialogEvent()
    /**
     * Holds the Google sign-in Task wrapped in an OperationResult.
     */
    data class GoogleSignInInfoReceived(val signInInfo: OperationResult<Task<GoogleSignInAccount>>)
        : WelcomeDialogEvent()
    /**
     * Pairs a credential provider with a reCAPTCHA client in one intent.
     */
    data class RecaptchaClientReceived(
        val identityProvider: CredentialProvider,
        val recaptchaClient: ReCaptchaClient
    ) : WelcomeDialogEvent()
}
