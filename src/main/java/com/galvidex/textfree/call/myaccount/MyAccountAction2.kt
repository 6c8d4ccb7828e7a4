package com.galvidex.textfree.call.myaccount

import android.net.Uri
import com.galvidex.base.util.StringMessage
import com.galvidex.common.password.presentation.PasswordRulesViewModel
import com.galvidex.common.password.presentation.PasswordRulesViewState
import java.io.File

/**
 * Sealed, so a `when` over these actions with no else branch must list every subclass, and adding
 * an action stops such a `when` compiling until it handles the new case.
 */
internal sealed class MyAccountAction2 {

    data class FirstNameChanged(val firstName: String) : MyAccountAction2()
    data class LastNameChanged(val lastName: String) : MyAccountAction2()
    data class EmailChanged(val email: String) : MyAccountAction2()
    data class OldPasswordChanged(val oldPassword: String) : MyAccountAction2()
    data class NewPasswordChanged(val newPassword: String) : MyAccountAction2()
    data class FocusChanged(val passwordRulesViewState: PasswordRulesViewState) : MyAccountAction2()
    data class ProfilePictureChanged(val uri: Uri?) : MyAccountAction2()
    /**
     * A data object is a single instance with equality by type and a readable toString, so it
     * carries no payload.
     */
    data object UpdateEmailPending : MyAccountAction2()
    data class UpdateSaveButtonVisibility(val visible: Boolean) : MyAccountAction2()
    data object ClearPasswordFields : MyAccountAction2()
    data object InvalidateEmailChanged : MyAccountAction2()
    data object ResendLink : MyAccountAction2()
    /**
     * Equality and hashCode include both view model instances, so two of these actions are equal
     * only when their view models are equal.
     */
    data class ValidateAndSave(
        val viewModel: MyAccountViewModel,
        val passwordRulesViewModel: PasswordRulesViewModel
    ) : MyAccountAction2()
    data class LaunchCamera(val cacheDir: File) : MyAccountAction2()
    data object UpdateAccountSuccess : MyAccountAction2()
    data class UpdateAccountFailed(val emailError: String) : MyAccountAction2()
    data class RefreshMyAccount(val firstName: String, val lastName: String) : MyAccountAction2()
    data class UpdateErrorMessages(
        val oldPasswordError: String,
        val newPasswordError: StringMessage?,
        val firstNameError: StringMessage?,
        val lastNameError: StringMessage?,
        val significantNameError: Boolean,
        val emailError: String,
        val emailPending: Boolean,
        val emailChanged: Boolean,
        val emailSentTo: String,
        val emailPendingText: StringMessage?
    ) : MyAccountAction2()

    data class UpdateProfilePicturePath(val picturePath: String) : MyAccountAction2()
    data class UpdateMyAccount(
        val firstName: String,
        val lastName: String,
        val email: String,
        val oldPassword: String,
        val newPassword: String
    ) : MyAccountAction2()
}
