/*
 * Turns a password intent into an optional suspendable task. A password change yields a
 * VerifyPasswordRulesEffect that carries the new password, the view model and the injected rules
 * use case. Both focus intents yield null.
 */
package com.galvidex.common.password.presentation.actions

import com.galvidex.base.mvi.SuspendTask
import com.galvidex.common.password.domain.VerifyPasswordRulesUseCase
import com.galvidex.common.password.presentation.PasswordRulesViewModel
import javax.inject.Inject
import app.password.PasswordIntent
import password.rules.VerifyPasswordRulesEffect

class ActionFactory @Inject constructor(
    private val verifyPasswordRulesUseCase: VerifyPasswordRulesUseCase
) {

    fun createAction(intent: PasswordIntent, viewModel: PasswordRulesViewModel): SuspendTask? {
        // The when has no else branch, so any new PasswordIntent subtype must be mapped here
        // before this compiles.
        return when (intent) {
            is PasswordIntent.PasswordEditIntent.PasswordChangedIntent -> VerifyPasswordRulesEffect(intent.password, viewModel, verifyPasswordRulesUseCase)
            is PasswordIntent.FocusIntent.FocusChangedIntent,
            is PasswordIntent.FocusIntent.RulesCheckedIntent -> null
        }
    }

}
