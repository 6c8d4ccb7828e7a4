package app.myaccount

import com.galvidex.base.mvi.ViewStateMapper
import com.galvidex.textfree.call.myaccount.MyAccountAction
import com.galvidex.textfree.call.myaccount.MyAccountViewState

/**
 * This reducer handles error from intent
 *
 * @param intent UpdateErrorMessages Action
 */
class IntentStateReducer(private val intent: MyAccountAction.UpdateErrorMessages) : ViewStateMapper<MyAccountViewState> {

    /**
     * Save is always hidden after errors are applied. The pending text shows only when there is no
     * email error, so the two never appear together.
     */
    override suspend fun reduce(viewState: MyAccountViewState): MyAccountViewState = viewState.copy(
        firstNameError = intent.firstNameError,
        lastNameError = intent.lastNameError,
        emailErrorText = intent.emailError,
        isEmailPending = intent.isEmailPending,
        isEmailChanged = intent.isEmailChanged,
        emailSentTo = intent.emailSentTo,
        emailError = if (intent.emailError.isEmpty()) intent.emailPendingText else null,
        oldPasswordErrorText = intent.oldPasswordError,
        newPasswordError = intent.newPasswordError,
        saveButtonVisible = false,
        significantNameErrorVisible = intent.isSignificantNameError()
    )
}
