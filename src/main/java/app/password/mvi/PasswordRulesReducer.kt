/*
 * Maps the set of password rules the current password passes onto the four rule flags of a
 * PasswordRulesViewState. All other view-state fields are left as they are.
 */
package app.password.mvi

import com.galvidex.base.mvi.ViewStateMapper
import com.galvidex.common.password.domain.PasswordRule
import com.galvidex.common.password.presentation.PasswordRulesViewState

class PasswordRulesReducer(
    /* Rules the current password satisfies */
    passedRules: Set<PasswordRule>
) : ViewStateMapper<PasswordRulesViewState> {
    private val rules = passedRules
    /**
     * Each flag is true only if its rule is in the set. For example, the set {LengthRule,
     * DigitRule} gives has8Characters and hasAtLeast1Number true and the other two false. An empty
     * set clears all four.
     */
    override suspend fun reduce(viewState: PasswordRulesViewState) = viewState.copy(
        has8Characters = rules.contains(PasswordRule.LengthRule),
        hasUpperCaseLetter = rules.contains(PasswordRule.UppercaseRule),
        hasSpecialCharacter = rules.contains(PasswordRule.SpecialCharacterRule),
        hasAtLeast1Number = rules.contains(PasswordRule.DigitRule),
    )
}
