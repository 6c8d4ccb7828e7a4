/*
 * Updates the last-name field and recomputes save-button visibility. The button shows when
 * isChanged reports the last name differs from its initial value; otherwise it shows only if first
 * name or email differs, or both password fields are non-blank.
 */
package app.myaccount

import com.galvidex.base.mvi.ViewStateMapper
import com.galvidex.base.util.isChanged
import com.galvidex.textfree.call.myaccount.MyAccountViewState

/**
 * This reducer handles lastName view state change
 *
 * @param lastName new last name
 */
class LastNameReducer(private val lastName: String) : ViewStateMapper<MyAccountViewState> {
    override suspend fun reduce(viewState: MyAccountViewState): MyAccountViewState =
        if (isChanged(lastName, viewState.lastNameInitialValue))
            viewState.copy(
                lastName = lastName,
                saveButtonVisible = true,
            )
        else
            viewState.copy(
                lastName = lastName,
                saveButtonVisible = viewState.hasFormErrors(),
            )

    /**
     * Because && binds tighter than ||, the password pair counts only when both fields are
     * non-blank.
     */
    private fun MyAccountViewState.hasFormErrors() =
        isChanged(firstName, firstNameInitialValue)
            || isChanged(email, emailInitialValue)
            || oldPassword.isNotBlank() && newPassword.isNotBlank()
}
