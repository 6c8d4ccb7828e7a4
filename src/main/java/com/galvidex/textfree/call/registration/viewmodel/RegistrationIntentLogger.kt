/*
 * Logs each registration action by mapping it to a short label and writing it through Logger2 with
 * a fixed prefix.
 */
package com.galvidex.textfree.call.registration.viewmodel

import com.galvidex.base.mvi.IntentHandler
import javax.inject.Inject
import logging.Logger2

internal class RegistrationIntentLogger @Inject constructor() : IntentHandler<RegistrationAction> {

    override fun handleIntent(intent: RegistrationAction) {
        // Known actions map to fixed names, so their contents stay out of the log. OnLoad is the
        // exception and includes the prefill username. Any other action falls back to its own
        // toString.
        val sharedContent = when (intent) {
            is RegistrationAction.FormAction.CheckCredentialsAvailability -> "CheckCredentialsAvailability"
            is RegistrationAction.FormAction.LaunchReCaptcha -> "LaunchReCaptcha"
            is RegistrationAction.FormAction.OnAgreeToRegistrationClicked -> "OnAgreeToRegistrationClicked"
            is RegistrationAction.FormAction.OnLoad -> "OnLoad: PreFillUsername: ${intent.prefillUsername}"
            is RegistrationAction.FormAction.OnPasswordChanged -> "OnPasswordChanged"
            is RegistrationAction.FormAction.Register -> "Register"
            // This branch has no is, so it matches this one value by equality rather than by type.
            RegistrationAction.VisibilityAction.TogglePasswordVisibility -> "TogglePasswordVisibility"
            is RegistrationAction.FormAction.SaveCredentialsWithPasswordManager -> "SaveCredentialsWithPasswordManager"
            else -> "$intent"
        }

        Logger2.log("RegistrationIntent - $sharedContent")
    }
}
