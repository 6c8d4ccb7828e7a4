/*
 * Collects the edited password, names and email from the My Account view model state, validates
 * each one, and reports every result in one UpdateErrorMessages intent. A valid password change
 * goes out on its own ChangePasswordRequest. Accepted name and email changes are gathered into one
 * set of request fields for the profile updater. Errors, the significant-name flag and the
 * pending-email values build up in local variables while the checks run, and the view model
 * receives them together before any profile update is sent. The screen navigates back only when a
 * password request was sent or at least one profile field is queued.
 */
package com.galvidex.textfree.call.myaccount.actions

import app.resources.StringIds
import app.analytics2.TrackingRegistry
import com.galvidex.analytics.base.Analytics
import com.galvidex.analytics.braze.provider.Braze
import com.galvidex.analytics.firebase.provider.Firebase
import com.galvidex.base.mvi.SuspendTask
import com.galvidex.base.util.StringMessage
import com.galvidex.base.util.differsIgnoringWhitespace
import com.galvidex.common.net.requests.account.ChangePasswordRequest
import com.galvidex.common.net.requests.settings.RequestField
import com.galvidex.common.password.presentation.PasswordRulesViewModel
import com.galvidex.common.store.preferences.UserPreferences
import com.galvidex.common.user.repository.FlavorUserRepository
import com.galvidex.textfree.call.analytics.AnalyticsProviderId
import com.galvidex.textfree.call.app.BuildManager
import com.galvidex.textfree.call.logging.PingerBrazeLogger
import com.galvidex.textfree.call.myaccount.AccountField
import com.galvidex.textfree.call.myaccount.MyAccountAction
import com.galvidex.textfree.call.myaccount.MyAccountIntent
import com.galvidex.textfree.call.myaccount.MyAccountViewModel
import com.galvidex.textfree.call.util.ProfileUpdater
import com.galvidex.textfree.call.util.helpers.InfobarController
import com.galvidex.textfree.call.util.validation.ErrorMessageProvider
import com.galvidex.utilities.validation.ValidationUtils

/**
 * Reads all the account fields from the view model state, validates them and sends them to the
 * server if they don't have validation problems.
 */
open class ValidateAndSaveAccountChangesAction(
    private val viewModel: MyAccountViewModel,
    private val profileUpdater: ProfileUpdater,
    private val errorMessageProvider: ErrorMessageProvider,
    private val analytics: Analytics,
    private val infobarController: InfobarController,
    private val userRepository: FlavorUserRepository,
    private val userPreferences: UserPreferences,
    private val validationUtils: ValidationUtils,
    private val pingerBrazeLogger: PingerBrazeLogger,
    private val passwordRulesViewModel: PasswordRulesViewModel,
    private val buildManager: BuildManager
) : SuspendTask {

    override suspend fun execute() {
        // The state is read once here and this value is used for every check below.
        val viewModelState = viewModel.currentState

        // Only name fields and the pending email are added here, because the password change
        // travels in its own request.
        val requestFields = mutableSetOf<RequestField<Any>>()

        // An empty string means no old-password error, while the other error holders use null for
        // that.
        var oldPasswordError = ""
        var passwordErrorMessage: StringMessage? = null
        var firstNameErrorMessage: StringMessage? = null
        var lastNameErrorMessage: StringMessage? = null

        // This is set only when a ChangePasswordRequest is sent, so the screen still navigates
        // back when a password changed but no profile field is queued.
        var isActiveProgressMessage = false

        //validate passwords
        if (passwordRulesViewModel.currentState.isValid() && !viewModelState.oldPassword.isBlank() && !viewModelState.newPassword.isBlank()) {
            // This branch needs the password rules to pass and both passwords to be non-blank. A
            // nonzero code from either space check marks an error.
            val oldPasswordSpaceErrorCode = errorMessageProvider.getPasswordSpaceErrorCode(viewModelState.oldPassword)
            if (oldPasswordSpaceErrorCode != 0) {
                oldPasswordError = errorMessageProvider.getErrorMessage(oldPasswordSpaceErrorCode)
            }

            val newPasswordSpaceErrorCode = errorMessageProvider.getPasswordSpaceErrorCode(viewModelState.newPassword)
            if (newPasswordSpaceErrorCode != 0) {
                // The new password's error is built from a resource id, while the old password's
                // error is already a finished string.
                val errorRes = errorMessageProvider.getPasswordSpaceErrorResId(viewModelState.newPassword)
                passwordErrorMessage = StringMessage(errorRes)
            }

            // The request goes out only when both codes are zero. For example, a new password
            // containing a space shows its error and sends nothing.
            if (oldPasswordSpaceErrorCode == 0 && newPasswordSpaceErrorCode == 0) {
                // Requesting password change as well as other field updates.
                ChangePasswordRequest(viewModelState.oldPassword, viewModelState.newPassword).send()
                isActiveProgressMessage = true
            }
        } else if (viewModelState.newPassword.isNotBlank()) {
            // This branch is reached when the rules fail or the old password is blank but a new
            // one was typed. For example, "ab cd" gets the no-spaces message and any other value
            // gets the generic invalid-password message.
            val newPassword = viewModelState.newPassword
            val newPasswordHavingSpace = newPassword.contains(" ")

            val errorMessage: StringMessage = if (newPasswordHavingSpace) {
                StringMessage(StringIds.error_password_no_spaces_allowed)
            } else {
                StringMessage(StringIds.error_invalid_password)
            }
            passwordErrorMessage = errorMessage
        }

        // process significant name field
        val nameChanged = viewModelState.firstName.differsIgnoringWhitespace(viewModelState.firstNameInitialValue)
            .or(viewModelState.lastName.differsIgnoringWhitespace(viewModelState.lastNameInitialValue))

        // This is true when a name passes validation but isNameChangeAllowed rejects the pair. The
        // last-name block runs second and overwrites it, so the last name decides when both names
        // changed.
        var significantNameChanged = false
        // The typed name is compared with the value the screen started with, but the allowance
        // check always looks at both current names.
        if (viewModelState.firstName.differsIgnoringWhitespace(viewModelState.firstNameInitialValue)) {
            analytics.event("update_user_name").into(Firebase).logOnce()
            firstNameErrorMessage = validateName(viewModelState.firstName)
            if (firstNameErrorMessage != null) {
                // An invalid first name takes focus and is not stored locally.
                viewModel.sendCommand(MyAccountAction.SetFocus(AccountField.FIRST_NAME))
                significantNameChanged = false
            } else if (!validationUtils.isNameChangeAllowed(viewModelState.firstName, viewModelState.lastName)) {
                significantNameChanged = true
            } else {
                // Name change accepted: store it locally right away
                userRepository.updateUser { it.copy(firstName = viewModelState.firstName) }
                infobarController.updateSignificantNameInfobarState()
                pingerBrazeLogger.setFirstName(viewModelState.firstName)
                significantNameChanged = false
            }
        }

        // The same steps as the first name follow, and whatever this block sets replaces the
        // significantNameChanged value from above.
        if (viewModelState.lastName.differsIgnoringWhitespace(viewModelState.lastNameInitialValue)) {
            analytics.event("update_user_name").into(Firebase).logOnce()

            lastNameErrorMessage = validateName(viewModelState.lastName)
            if (lastNameErrorMessage != null) {
                viewModel.sendCommand(MyAccountAction.SetFocus(AccountField.LAST_NAME))
                significantNameChanged = false
            } else if (!validationUtils.isNameChangeAllowed(viewModelState.firstName, viewModelState.lastName)) {
                significantNameChanged = true
            } else {
                // Name change accepted: store it locally right away
                userRepository.updateUser { it.copy(lastName = viewModelState.lastName) }
                pingerBrazeLogger.setLastName(viewModelState.lastName)
                infobarController.updateSignificantNameInfobarState()
                significantNameChanged = false
            }
        }

        // process pending email field
        var emailChanged = false
        // These start from the current pending flag and text, so they are reported unchanged when
        // the email was not edited.
        var emailPending: Boolean = viewModelState.isEmailPending
        var emailSentTo: String = ""
        var emailPendingDisplayText: StringMessage? = viewModelState.emailPendingText
        var emailErrorMessage = ""

        if (viewModelState.email.differsIgnoringWhitespace(viewModelState.emailInitialValue)) {
            val errorCode = errorMessageProvider.getEmailErrorCode(viewModelState.email)
            if (errorCode != 0) {
                // A failed email check clears the pending flag and queues no email field.
                emailErrorMessage = errorMessageProvider.getErrorMessage(errorCode)
                emailPending = false
            } else {
                val user = userRepository.getUser()
                // If an email is already pending and the typed address equals the user's confirmed
                // email, only the display text changes and nothing is queued.
                if (emailPending && viewModelState.email == user.emailConfirmed) {
                    emailPendingDisplayText = StringMessage(StringIds.verify_email_confirmed)
                } else {
                    emailSentTo = viewModelState.email
                    // This is saved under the same preference key that UpdateProfileAction reads
                    // when it resends the pending email.
                    userPreferences.lastKnownEmailPending = emailSentTo
                    emailChanged = true
                    emailPending = true

                    // The pending email is tagged with the build SKU, the same way
                    // UpdateProfileAction tags it.
                    requestFields += RequestField.PendingEmail(emailSentTo, buildManager.buildSku)

                    analytics.event(TrackingRegistry.Events.EMAIL_CHANGED_VERIFICATION)
                        .into(Braze, Firebase, AnalyticsProviderId)
                        .log()
                }
            }
        }

        // The intent is sent even when nothing failed, with empty strings or nulls for fields that
        // have no error.
        viewModel.sendIntent(
            MyAccountIntent.UpdateErrorMessages(
                oldPasswordError = oldPasswordError,
                newPasswordError = passwordErrorMessage,
                emailError = emailErrorMessage,
                firstNameError = firstNameErrorMessage,
                lastNameError = lastNameErrorMessage,
                emailChanged = emailChanged,
                emailPending = emailPending,
                emailSentTo = emailSentTo,
                emailPendingText = emailPendingDisplayText,
                significantNameError = significantNameChanged
            )
        )

        // Only update the name fields when a name changed, both names are valid
        // and the change isn't blocked as a significant name change.
        if (nameChanged && !significantNameChanged && firstNameErrorMessage == null && lastNameErrorMessage == null) {
            // Profile fields to be updated.
            requestFields += RequestField.FirstName(viewModelState.firstName)
            // Both names are queued together even if only one of them changed. For example, a
            // valid, allowed first-name edit with an untouched last name still sends both.
            requestFields += RequestField.LastName(viewModelState.lastName)
        }

        // Only send an update profile settings request if there's actually data to submit!
        if (requestFields.isNotEmpty() || isActiveProgressMessage) {
            // Navigation back is requested before any server update is started.
            viewModel.sendCommand(MyAccountAction.NavigateBack)

            // A password-only change navigates back without calling the profile updater.
            if (requestFields.isNotEmpty()) {
                // The user is fetched before the queued fields are submitted.
                userRepository.fetch()
                profileUpdater.update(requestFields)
            }
        }
    }

    /**
     * Validates name
     *
     * @param name name to be validated
     * @return an error message if the name is invalid, otherwise null
     */
    fun validateName(name: String): StringMessage? {
        // Leading and trailing whitespace is removed before the name is checked.
        val invalidName = validationUtils.isInvalidName(name.trim())

        // The same error message is returned for the first name and the last name.
        return if (invalidName) {
            StringMessage(StringIds.error_incorrect_firstname_or_lastname)
        } else {
            null
        }
    }

}
