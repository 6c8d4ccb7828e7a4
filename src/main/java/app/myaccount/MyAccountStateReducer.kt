/*
 * Folds a MyAccount update intent into the view state, copying over each field the intent changes
 * and showing the save button only when at least one of them counts as changed.
 */
package app.myaccount

import com.galvidex.base.mvi.ViewStateMapper
import com.galvidex.base.util.differsIgnoringWhitespace
import com.galvidex.textfree.call.myaccount.MyAccountIntent
import com.galvidex.textfree.call.myaccount.MyAccountViewModel
import com.galvidex.textfree.call.myaccount.MyAccountViewState

internal class MyAccountStateReducer(
    private val intent: MyAccountIntent.UpdateMyAccount,
    private val viewModel: MyAccountViewModel
) : ViewStateMapper<MyAccountViewState> {

    override suspend fun reduce(viewState: MyAccountViewState): MyAccountViewState {
        var state = viewState
        // Set by any accepted field below, and decides saveButtonVisible at the end.
        var changed = false

        // Both password fields must be non-blank. If either is blank, both passwords in the state
        // keep their previous values.
        if (intent.oldPassword.isNotBlank() && intent.newPassword.isNotBlank()) {
            state = state.copy(oldPassword = intent.oldPassword, newPassword = intent.newPassword)
            changed = true
        }

        // Compared against the incoming state's initial values
        if (intent.firstName.differsIgnoringWhitespace(viewState.firstNameInitialValue)) {
            state = state.copy(firstName = intent.firstName)
            changed = true
        }
        if (intent.lastName.differsIgnoringWhitespace(viewState.lastNameInitialValue)) {
            state = state.copy(lastName = intent.lastName)
            changed = true
        }
        if (intent.email.differsIgnoringWhitespace(viewState.emailInitialValue)) {
            state = state.copy(email = intent.email)
            changed = true
        }

        // Recomputed on every call, so an intent with a blank password and names and email
        // matching their initial values hides the button even if it was shown before. Fields not
        // accepted keep their previous state values rather than being reset.
        state = state.copy(saveButtonVisible = changed)
        return state
    }
}
