package app.myaccount

import com.galvidex.base.mvi.ViewStateMapper
import com.galvidex.common.store.preferences.UserPreferences
import com.galvidex.textfree.call.myaccount.MyAccountViewState

/**
 * This reducer handles email error, resets the pending email to the initial one and sets isEmailPending to false
 *
 * @param emailError  email error message
 */
class EmailErrorReducer(
    private val emailError: String,
    private val userPreferences: UserPreferences
) : ViewStateMapper<MyAccountViewState> {

    override suspend fun reduce(viewState: MyAccountViewState): MyAccountViewState {
        // Rolls the stored pending email back to the form's initial email, so later loads resolve
        // to it instead of the rejected address.
        userPreferences.lastKnownEmailPending = viewState.emailInitialValue
        return viewState.copy(
            emailErrorText = emailError,
            isEmailPending = false
        )
    }
}
