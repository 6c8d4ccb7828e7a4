/*
 * Picks the state reducer for a password intent, the mirror of ActionFactory. Focus changes map to
 * PasswordFocusReducer with the focus flag, rule results map to PasswordRulesReducer with the
 * passed rules, and a password change maps to null.
 */
package com.galvidex.common.password.presentation.reducers

import app.password.PasswordIntent
import app.password.mvi.PasswordFocusReducer
import app.password.mvi.PasswordRulesReducer
import com.galvidex.base.mvi.ViewStateMapper
import com.galvidex.common.password.presentation.PasswordRulesViewState
import javax.inject.Inject

class ReducerFactory @Inject constructor() {

    fun createReducer(intent: PasswordIntent): ViewStateMapper<PasswordRulesViewState>? {
        return when (intent) {
            is PasswordIntent.PasswordEditIntent.PasswordChangedIntent -> null
            is PasswordIntent.FocusIntent.FocusChangedIntent -> PasswordFocusReducer(intent.focused)
            is PasswordIntent.FocusIntent.RulesCheckedIntent -> PasswordRulesReducer(intent.passedRules)
        }
    }
}
