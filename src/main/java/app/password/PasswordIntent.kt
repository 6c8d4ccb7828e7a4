package app.password

import com.galvidex.base.mvi.ViewState
import com.galvidex.common.password.domain.PasswordRule
import com.galvidex.common.password.presentation.PasswordRulesViewState

/**
 * Sealed class that represents the actions that can change the state of the password screen.
 * There are two categories:
 *  - [FocusIntent]: for focus events (Set of Rules and whether the text field is focused or not).
 *  - [PasswordEditIntent]: for text editing events (password text changes).
 */
sealed class PasswordIntent : ViewState<PasswordRulesViewState> {

    /**
     * Events related to changes in focus state.
     */
    sealed class FocusIntent : PasswordIntent() {

        /**
         * Represents a change in focus on the password input field.
         *
         * @property focused true if the field has focus, false otherwise.
         */
        data class FocusChangedIntent(val focused: Boolean) : FocusIntent()

        /**
         * Represents the completion of a password validation check.
         *
         * @property passedRules the set of [PasswordRule]s that the current password meets.
         */
        data class RulesCheckedIntent(val passedRules: Set<PasswordRule>) : FocusIntent()
    }

    /**
     * Events related to changes in password input.
     */
    sealed class PasswordEditIntent : PasswordIntent() {

        /**
         * Represents a change in the password input field.
         *
         * @property password the new password string.
         */
        data class PasswordChangedIntent(val password: String) : PasswordEditIntent()
    }
}
