/*
 * Handles each password edit by recomputing the rules checklist, the whitespace error and whether
 * registration is allowed. It then stores the new password in the view state, all in a single
 * reduceState call.
 */
package com.galvidex.textfree.call.registration.viewmodel.actions

import app.resources.StringIds
import com.galvidex.base.mvi.ViewModelDataAction
import com.galvidex.base.util.StringMessage
import com.galvidex.common.password.domain.PasswordRule
import com.galvidex.common.password.domain.VerifyPasswordRulesUseCase
import com.galvidex.common.password.presentation.PasswordRulesViewState
import com.galvidex.textfree.call.registration.domain.usecases.ValidateRegistrationFields
import com.galvidex.textfree.call.registration.viewmodel.RegistrationAction
import com.galvidex.textfree.call.registration.viewmodel.RegistrationViewModel
import javax.inject.Inject

internal class OnPasswordChangedAction @Inject constructor(
    private val verifyPasswordRulesUseCase: VerifyPasswordRulesUseCase,
    private val validateRegistrationFields: ValidateRegistrationFields,
) : ViewModelDataAction<RegistrationViewModel, RegistrationAction.FormAction.OnPasswordChanged> {

    override suspend fun handleViewModelData(viewModel: RegistrationViewModel, data: RegistrationAction.FormAction.OnPasswordChanged) {
        val password = data.password
        // Each PasswordRulesViewState flag is true only if its rule is in the satisfied set, and
        // visible is set to true on every change.
        val satisfiedRules = verifyPasswordRulesUseCase.getSatisfiedRules(password)

        val passwordRulesViewState =
            PasswordRulesViewState(
                has8Characters = satisfiedRules.contains(PasswordRule.LengthRule),
                hasUpperCaseLetter = satisfiedRules.contains(PasswordRule.UppercaseRule),
                hasSpecialCharacter = satisfiedRules.contains(PasswordRule.SpecialCharacterRule),
                hasAtLeast1Number = satisfiedRules.contains(PasswordRule.DigitRule),
                visible = true
            )

        // Any whitespace character in the password is shown as an error.
        val passwordContainsSpaces = password.any { it.isWhitespace() }

        // isRegistrationAllowed is checked against the info with the new password already applied,
        // so it reflects this edit rather than the previous one.
        viewModel.reduceState { state ->
            val newRegistrationInfo = state.registrationInfo.copy(
                credentials = state.registrationInfo.credentials.copy(password = password)
            )
            // passwordErrorText is replaced on every change. A password such as "ab c" gets the
            // no-spaces message, and one without whitespace gets null, which also clears any error
            // set earlier for this field.
            state.copy(
                isRegistrationAllowed = validateRegistrationFields.validateAll(newRegistrationInfo).isEmpty(),
                passwordErrorText = if (passwordContainsSpaces) StringMessage(StringIds.error_password_no_spaces_allowed) else null,
                passwordRules = passwordRulesViewState,
                registrationInfo = newRegistrationInfo
            )
        }
    }
}
