/*
 * Recomputes the pending-email flag and message from the stored last known pending email and the
 * profile. It then resets the initial values that the field reducers compare against. The flag,
 * the choice of message and the email baseline all read the same preference value.
 */
package app.myaccount

import app.resources.StringIds
import com.galvidex.base.mvi.ViewStateMapper
import com.galvidex.base.util.StringMessage
import com.galvidex.common.beans.UserProfile
import com.galvidex.common.store.preferences.UserPreferences
import com.galvidex.textfree.call.myaccount.MyAccountViewState

/**
 * This reducer handles pending email view state change
 */
class PendingEmailReducer(
    private val profile: UserProfile,
    private val userPreferences: UserPreferences
) : ViewStateMapper<MyAccountViewState> {

    override suspend fun reduce(viewState: MyAccountViewState): MyAccountViewState {
        // The verification text is set only when there is no email error, and is cleared to null
        // otherwise; null profile names and a null pending email become empty initial values.
        return viewState.copy(
            isEmailPending = hasPendingEmailChange(),
            emailPendingText = if (viewState.emailErrorText.isEmpty()) buildVerificationError() else null,
            firstNameInitialValue = profile.firstName ?: "",
            lastNameInitialValue = profile.lastName ?: "",
            emailInitialValue = userPreferences.lastKnownEmailPending ?: "",
        )
    }

    /**
     * For example, pending "a@x" with confirmed "b@x" counts as pending, pending "a@x" with no
     * confirmed email counts too, and pending equal to confirmed does not.
     */
    private fun hasPendingEmailChange(): Boolean =
        !userPreferences.lastKnownEmailPending.isNullOrBlank() &&
                (profile.confirmedEmail.isNullOrBlank() || userPreferences.lastKnownEmailPending != profile.confirmedEmail)

    private fun isFirstVerification(pendingEmail: String?, confirmedEmail: String?, forgotEmail: String?): Boolean {
        return confirmedEmail.isNullOrBlank() &&
                !pendingEmail.isNullOrBlank() &&
                (forgotEmail.isNullOrBlank() || pendingEmail == forgotEmail)
    }

    private fun buildVerificationError(): StringMessage {
        return if (isFirstVerification(userPreferences.lastKnownEmailPending, profile.confirmedEmail, profile.forgotEmail)) {
            StringMessage(StringIds.verify_first_pending_email)
        } else {
            StringMessage(StringIds.verify_pending_email)
        }
    }
}
