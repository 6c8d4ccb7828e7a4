package com.galvidex.textfree.call.welcome.viewmodel

import app.auth.CredentialProvider
import com.google.android.gms.auth.api.signin.GoogleSignInAccount
import com.google.android.gms.tasks.Task
import com.galvidex.base.util.OperationResult
import com.galvidex.common.util.MessageDialog
import recaptcha.ReCaptchaClient

/**
 * Intents handled by WelcomeViewModel. The buttons built by MessageDialogProvider send
 * DismissMessageDialog and ContactSupport.
 */
sealed class WelcomeDialogEvent {
    data object DismissMessageDialog : WelcomeDialogEvent()
    data object ContactSupport : WelcomeDialogEvent()
    data class ShowMessageDialog(val messageDialog: MessageDialog) : WelcomeDialogEvent()
    data object StartView : WelcomeDialogEvent()
    data object ContinueWithGoogle : WelcomeDialogEvent()
    data object ContinueWithEmail : WelcomeDialogEvent()
    data class GoogleSignInInfoReceived(val googleSignInInfoResult: OperationResult<Task<GoogleSignInAccount>>)
        : WelcomeDialogEvent()
    data class RecaptchaClientReceived(
        val identityProvider: CredentialProvider,
        val recaptchaClient: ReCaptchaClient
    ) : WelcomeDialogEvent()
}
