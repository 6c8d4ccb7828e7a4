/*
 * Defines the closed set of events for the account screen as a sealed hierarchy, so a `when` over
 * MyAccountIntent can be exhaustive without an else branch. Members with a payload are data
 * classes, and members without one are data objects, which gives every member value equality and a
 * readable toString.
 */
package com.galvidex.textfree.call.myaccount

import android.net.Uri
import com.galvidex.base.util.StringMessage
import com.galvidex.common.password.presentation.PasswordRulesViewModel
import com.galvidex.common.password.presentation.PasswordRulesViewState
import java.io.File

sealed class MyAccountIntent {

    data class FirstNameChanged(val firstName: String) : MyAccountIntent()
    data class LastNameChanged(val lastName: String) : MyAccountIntent()
    data class EmailChanged(val email: String) : MyAccountIntent()
    data class OldPasswordChanged(val oldPassword: String) : MyAccountIntent()
    data class NewPasswordChanged(val newPassword: String) : MyAccountIntent()
    data class FocusChanged(val passwordRulesViewState: PasswordRulesViewState) : MyAccountIntent()
    /**
     * The Uri is nullable, so any handler must also cover a change that carries no picture.
     */
    data class ProfilePictureChanged(val uri: Uri?) : MyAccountIntent()
    data object UpdateEmailPending : MyAccountIntent()
    data class UpdateSaveButtonVisibility(val visible: Boolean) : MyAccountIntent()
    data object ClearPasswordFields : MyAccountIntent()
    data object InvalidateEmailChanged : MyAccountIntent()
    data object ResendLink : MyAccountIntent()
    /**
     * Unlike the other members, this carries view model instances rather than plain values, so its
     * equality and hashCode defer to those objects.
     */
    data class ValidateAndSave(
        val viewModel: MyAccountViewModel,
        val passwordRulesViewModel: PasswordRulesViewModel
    ) : MyAccountIntent()
    data class LaunchCamera(val cacheDir: File) : MyAccountIntent()
    data object UpdateAccountSuccess : MyAccountIntent()
    data class UpdateAccountFailed(val emailError: String) : MyAccountIntent()
    data class RefreshMyAccount(val firstName: String, val lastName: String) : MyAccountIntent()
    /**
     * Bundles every field-level error with the email pending and sent state, so a single intent
     * delivers all of them at once.
     */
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
    ) : MyAccountIntent()

    data class UpdateProfilePicturePath(val picturePath: String) : MyAccountIntent()
    /**
     * Carries all five form values together as one snapshot.
     */
    data class UpdateMyAccount(
        val firstName: String,
        val lastName: String,
        val email: String,
        val oldPassword: String,
        val newPassword: String
    ) : MyAccountIntent()
}
