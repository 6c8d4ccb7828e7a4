/*
 * Stores the typed old password and sets save-button visibility. The button shows when the old and
 * new passwords are both non-blank; otherwise it shows only if first name, last name or email
 * differs from its initial value.
 */
package app.myaccount

import com.galvidex.base.mvi.ViewStateMapper
import com.galvidex.base.util.isChanged
import com.galvidex.textfree.call.myaccount.MyAccountViewState

/**
 * This reducer handles oldPassword view state change
 *
 * @param oldPassword entered old password
 */
class OldPasswordReducer(private val oldPassword: String) : ViewStateMapper<MyAccountViewState> {

    override suspend fun reduce(viewState: MyAccountViewState): MyAccountViewState {
        return when {
            // Blank means empty or whitespace only, so "  " in either field counts as not entered
            // and falls to the else branch.
            oldPassword.isNotBlank() && viewState.newPassword.isNotBlank() -> {
                viewState.copy(
                    oldPassword = oldPassword,
                    saveButtonVisible = true,
                )
            }
            else -> {
                viewState.copy(
                    oldPassword = oldPassword,
                    saveButtonVisible = viewState.hasFormErrors(),
                )
            }
        }
    }

    private fun MyAccountViewState.hasFormErrors() =
        isChanged(firstName, firstNameInitialValue)
            || isChanged(lastName, lastNameInitialValue)
            || isChanged(email, emailInitialValue)
}
