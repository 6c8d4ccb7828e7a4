/*
 * Updates the email field of the My Account form and recomputes save-button visibility. The button
 * shows when isChanged reports the email differs from its initial value; otherwise it shows only
 * if another field still differs or both passwords are filled.
 */
package app.myaccount

import com.galvidex.base.mvi.ViewStateMapper
import com.galvidex.base.util.isChanged
import com.galvidex.textfree.call.myaccount.MyAccountViewState

/**
 * This reducer handles email view state change
 *
 * @param email new email
 */
class EmailReducer(private val email: String): ViewStateMapper<MyAccountViewState> {
    override suspend fun reduce(viewState: MyAccountViewState): MyAccountViewState =
        if (isChanged(email, viewState.emailInitialValue))
            viewState.copy(
                email = email,
                saveButtonVisible = true,
            )
        else
            viewState.copy(
                email = email,
                saveButtonVisible = viewState.hasFormErrors(),
            )

    /**
     * Because && binds tighter than ||, this reads as firstName changed, or lastName changed, or
     * both passwords non-blank.
     */
    private fun MyAccountViewState.hasFormErrors() =
        isChanged(firstName, firstNameInitialValue)
            || isChanged(lastName, lastNameInitialValue)
            || oldPassword.isNotBlank() && newPassword.isNotBlank()
}
