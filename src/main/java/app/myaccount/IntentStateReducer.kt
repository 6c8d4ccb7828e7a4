/*
 * Copies the field errors, email status and password errors carried by an UpdateErrorMessages
 * intent into the view state, and hides the save button.
 */
package app.myaccount

import com.galvidex.base.mvi.ViewStateMapper
import com.galvidex.textfree.call.myaccount.MyAccountIntent
import com.galvidex.textfree.call.myaccount.MyAccountViewState

/**
 * This reducer handles error from intent
 *
 * @param intent UpdateErrorMessages Action
 */
internal class IntentStateReducer(private val intent: MyAccountIntent.UpdateErrorMessages) : ViewStateMapper<MyAccountViewState> {

    /**
     * The intent's pending-email text is kept only when its email error is empty; any email error
     * replaces it with null, so this reducer never leaves both messages set.
     */
    override suspend fun reduce(viewState: MyAccountViewState): MyAccountViewState = viewState.copy(
        firstNameError = intent.firstNameError,
        lastNameError = intent.lastNameError,
        emailErrorText = intent.emailError,
        isEmailPending = intent.emailPending,
        isEmailChanged = intent.emailChanged,
        emailSentTo = intent.emailSentTo,
        emailPendingText = if (intent.emailError.isEmpty()) intent.emailPendingText else null,
        oldPasswordErrorText = intent.oldPasswordError,
        newPasswordErrorText = intent.newPasswordError,
        saveButtonVisible = false,
        significantNameErrorVisible = intent.significantNameError
    )
}
