/*
 * Stores the typed new password and decides both its inline error and save-button visibility. A
 * space gives the no-spaces error. A non-blank old and new password clears the error and shows
 * save. Otherwise the error is cleared, and save depends on whether a name or the email changed.
 */
package app.myaccount

import app.resources.StringIds
import com.galvidex.base.mvi.ViewStateMapper
import com.galvidex.base.util.StringMessage
import com.galvidex.base.util.isChanged
import com.galvidex.textfree.call.myaccount.MyAccountViewState

/**
 * This reducer handles newPassword view state change
 *
 * @param newPassword new password
 */

class NewPasswordReducer(private val newPassword: String) : ViewStateMapper<MyAccountViewState> {

    override suspend fun reduce(viewState: MyAccountViewState): MyAccountViewState {
        return when {
            // This check runs first, so a password containing a space shows save even when the old
            // password is blank; for example "a b" gets the error and a visible button.
            newPassword.contains(" ") -> {
                viewState.copy(
                    newPassword = newPassword,
                    newPasswordErrorText = StringMessage(StringIds.error_password_no_spaces_allowed),
                    saveButtonVisible = true,
                )
            }
            viewState.oldPassword.isNotBlank() && newPassword.isNotBlank() -> {
                viewState.copy(
                    newPassword = newPassword,
                    newPasswordErrorText = null,
                    saveButtonVisible = true,
                )

            }
            else -> {
                viewState.copy(
                    newPassword = newPassword,
                    newPasswordErrorText = null,
                    saveButtonVisible = viewState.hasFormErrors()
                )
            }
        }
    }

    private fun MyAccountViewState.hasFormErrors() =
        isChanged(firstName, firstNameInitialValue)
            || isChanged(lastName, lastNameInitialValue)
            || isChanged(email, emailInitialValue)
}
