/*
 * Fills the form from a RefreshMyAccount intent, the stored profile and the preferences. It also
 * sets the initial values that later field reducers compare against. Names come from the intent,
 * the picture from the temporary path when one is set, and the email from resolveEmail. Each field
 * is set from the same source as its initial value, so the two start equal.
 */
package app.myaccount

import app.resources.StringIds
import com.galvidex.base.mvi.ViewStateMapper
import com.galvidex.base.util.StringMessage
import com.galvidex.common.beans.UserProfile
import com.galvidex.common.store.preferences.ApplicationPreferences
import com.galvidex.common.store.preferences.UserPreferences
import com.galvidex.textfree.call.myaccount.MyAccountIntent
import com.galvidex.textfree.call.myaccount.MyAccountViewState

/**
 * This reducer handles profile load data
 *
 * @param intent  RefreshMyAccount Action
 */
internal class ProfileLoadReducer(
    private val refreshMyAccount: MyAccountIntent.RefreshMyAccount,
    private val userPreferences: UserPreferences,
    private val userProfile: UserProfile,
    private val applicationPreferences: ApplicationPreferences
) : ViewStateMapper<MyAccountViewState> {

    override suspend fun reduce(viewState: MyAccountViewState): MyAccountViewState {
        // A null or empty temporary picture path falls back to the profile's own path; when no
        // email change is pending, the existing pending text is kept rather than cleared.
        return viewState.copy(
            profilePicturePath = if (!applicationPreferences.tempProfilePicturePath.isNullOrEmpty()) applicationPreferences.tempProfilePicturePath else userProfile.profilePicturePath,
            firstName = refreshMyAccount.firstName,
            lastName = refreshMyAccount.lastName,
            email = resolveEmail(),
            isEmailPending = hasPendingEmailChange(),
            emailPendingText = if (hasPendingEmailChange()) buildVerificationError() else viewState.emailPendingText,
            firstNameInitialValue = refreshMyAccount.firstName,
            lastNameInitialValue = refreshMyAccount.lastName,
            emailInitialValue = resolveEmail(),
        )
    }

    // Pending email first, then the confirmed one, then the forgot-password one
    private fun resolveEmail(): String = when {
        // For example, a blank pending email, confirmed "c@x" and forgot "f@x" resolve to "c@x";
        // if all three are blank the result is an empty string.
        !userPreferences.lastKnownEmailPending.isNullOrBlank() -> userPreferences.lastKnownEmailPending!!
        !userProfile.confirmedEmail.isNullOrBlank() -> userProfile.confirmedEmail!!
        !userProfile.forgotEmail.isNullOrBlank() -> userProfile.forgotEmail!!
        else -> ""
    }

    private fun hasPendingEmailChange(): Boolean =
        !userPreferences.lastKnownEmailPending.isNullOrBlank() &&
                (userProfile.confirmedEmail.isNullOrBlank() || userPreferences.lastKnownEmailPending != userProfile.confirmedEmail)

    /**
     * True only when there is no confirmed email and a pending one exists that is either the only
     * address or equals the forgot-password email. For example, confirmed null, pending "p@x" and
     * forgot "p@x" is true, while forgot "q@x" is false.
     */
    private fun isFirstVerification(pendingEmail: String?, confirmedEmail: String?, forgotEmail: String?): Boolean {
        return confirmedEmail.isNullOrBlank() &&
                !pendingEmail.isNullOrBlank() &&
                (forgotEmail.isNullOrBlank() || pendingEmail == forgotEmail)
    }

    private fun buildVerificationError(): StringMessage {
        return if (isFirstVerification(userPreferences.lastKnownEmailPending, userProfile.confirmedEmail, userProfile.forgotEmail)) {
            StringMessage(StringIds.verify_first_pending_email)
        } else {
            StringMessage(StringIds.verify_pending_email)
        }
    }
}
