/*
 * Passes the password to VerifyPasswordRulesUseCase and sends the rules it satisfies back to
 * PasswordRulesViewModel as a RulesCheckedIntent. The check runs inside this suspending task, and
 * its result returns to the view model as an intent.
 */
package password.rules

import app.password.PasswordIntent
import com.galvidex.base.mvi.SuspendTask
import com.galvidex.common.password.domain.VerifyPasswordRulesUseCase
import com.galvidex.common.password.presentation.PasswordRulesViewModel

class VerifyPasswordRulesEffect(
    private val password: String,
    private val viewModel: PasswordRulesViewModel,
    private val verifyPasswordRulesUseCase: VerifyPasswordRulesUseCase,
) : SuspendTask {

    override suspend fun execute() {
        viewModel.sendIntent(
            PasswordIntent.FocusIntent.RulesCheckedIntent(
                passedRules = verifyPasswordRulesUseCase.getSatisfiedRules(password)
            )
        )
    }
}
