package app.password.mvi

import com.galvidex.base.mvi.ViewStateMapper
import com.galvidex.common.password.presentation.PasswordRulesViewState

/* Keeps the password rules view visible once the field has gained focus */
class PasswordFocusReducer(private val focused: Boolean) :
    ViewStateMapper<PasswordRulesViewState> {
    /**
     * A false focused leaves visible as it was and never turns true into false.
     */
    override suspend fun reduce(viewState: PasswordRulesViewState) =
        viewState.copy(visible = viewState.visible or focused)

}
