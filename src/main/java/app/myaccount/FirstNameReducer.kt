/*
 * Updates the first-name field and recomputes save-button visibility. The button shows when
 * isChanged reports the first name differs from its initial value; otherwise it shows only if last
 * name or email differs, or both password fields are non-blank.
 */
package app.myaccount

import com.galvidex.base.mvi.ViewStateMapper
import com.galvidex.base.util.isChanged
import com.galvidex.textfree.call.myaccount.MyAccountViewState

/**
 * This reducer handles firstName view state change
 *
 * @param firstName new first name
 */
class FirstNameReducer(private val firstName: String) : ViewStateMapper<MyAccountViewState> {
    override suspend fun reduce(viewState: MyAccountViewState): MyAccountViewState =
        if (isChanged(firstName, viewState.firstNameInitialValue))
            viewState.copy(
                firstName = firstName,
                saveButtonVisible = true,
            )
        else
            viewState.copy(
                firstName = firstName,
                saveButtonVisible = viewState.hasFormErrors()
            )

    /**
     * Because && binds tighter than ||, the password pair counts only when both fields are
     * non-blank.
     */
    private fun MyAccountViewState.hasFormErrors() =
        isChanged(lastName, lastNameInitialValue)
            || isChanged(email, emailInitialValue)
            || oldPassword.isNotBlank() && newPassword.isNotBlank()
}
