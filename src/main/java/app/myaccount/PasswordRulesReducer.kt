package app.myaccount

import app.resources.StringIds
import com.galvidex.base.mvi.ViewStateMapper
import com.galvidex.base.util.StringMessage
import com.galvidex.common.password.presentation.PasswordRulesViewState
import com.galvidex.textfree.call.myaccount.MyAccountViewState

/**
 *  handles errors such as no spaces are allowed and checks if new password is valid. Prioritizes space error over password rules errors.
 */
class PasswordRulesReducer(private val passwordRulesViewState: PasswordRulesViewState) : ViewStateMapper<MyAccountViewState> {

    override suspend fun reduce(viewState: MyAccountViewState): MyAccountViewState {

        return when {
            // Checked first, so the no-spaces error wins over the rules error.
            viewState.newPassword.contains(" ") -> {
                viewState.copy(newPasswordErrorText = StringMessage(StringIds.error_password_no_spaces_allowed))
            }
            // An empty password gets no rules error, so an untouched field stays clean.
            viewState.newPassword.isNotEmpty() && !passwordRulesViewState.isValid() -> {
                viewState.copy(newPasswordErrorText = StringMessage(StringIds.error_invalid_password))
            }
            else -> viewState.copy(newPasswordErrorText = null)
        }
    }
}
