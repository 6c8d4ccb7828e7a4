/*
 * Applies the email notification choice only for a user with a confirmed email, then sends an exit
 * intent. For any other user it leaves the setting unchanged and shows a dialog instead. The
 * dialog's title and message depend on whether a pending, unverified email is stored in
 * preferences. Its buttons send intents back to the same view model, so the outcome is handled
 * there rather than in this action.
 */
package com.galvidex.common.settings.action

import com.galvidex.base.util.StringMessage
import com.galvidex.base.mvi.SuspendTask
import com.galvidex.common.settings.usecases.SetEmailNotificationsState
import com.galvidex.common.settings.viewmodel.BaseSettingsViewModel
import com.galvidex.common.settings.viewmodel.SettingsEvent
import com.galvidex.common.store.preferences.UserPreferences
import com.galvidex.common.user.repository.FlavorUserRepository
import com.galvidex.common.util.DialogButton
import com.galvidex.common.util.MessageDialog

internal class SetEmailNotificationsAction(
    private val userPreferences: UserPreferences,
    private val userRepository: FlavorUserRepository,
    private val allowNotifications: Boolean,
    private val viewModel: BaseSettingsViewModel,
    private val setEmailNotificationsState: SetEmailNotificationsState,
) : SuspendTask {

    override suspend fun execute() {
        // A null or empty confirmed email counts as having no confirmed address, and
        // `allowNotifications` is then ignored.
        if (userRepository.getUser().emailConfirmed.isNullOrEmpty()) {
            val pendingEmail = userPreferences.lastKnownEmailPending
            // A null or blank pending email is treated as no email at all, which selects the
            // "doesn't have email" texts.
            val hasPendingEmail = pendingEmail?.isNotBlank() == true
            val title = if (hasPendingEmail) {
                StringMessage(app.resources.R.string.unverified_email_title)
            } else {
                StringMessage(app.resources.R.string.doesnt_have_email_title)
            }

            val message = if (hasPendingEmail) {
                StringMessage(app.resources.R.string.unverified_email_message)
            } else {
                StringMessage(app.resources.R.string.doesnt_have_email_message)
            }

            // The confirm button, labelled with account info, sends `ResetEvent`.
            val buttonConfirm = DialogButton(buttonText = StringMessage(app.resources.R.string.account_info)) {
                viewModel.sendIntent(SettingsEvent.IntentEvent.ResetEvent)
            }
            val buttonCancel = DialogButton(buttonText = StringMessage(app.resources.R.string.cancel)) {
                // Cancel closes the dialog by sending a null dialog.
                viewModel.sendIntent(SettingsEvent.StateUpdate.ShowMessageDialog(null))
            }
            // The arguments are positional: message first, then confirm and cancel, with title
            // last.
            val messageDialog = MessageDialog(
                message,
                buttonConfirm,
                buttonCancel,
                title,
            )
            viewModel.sendIntent(SettingsEvent.StateUpdate.ShowMessageDialog(messageDialog))
        } else {
            // Exit is only sent after the new state has been set.
            setEmailNotificationsState(allowNotifications)
            viewModel.sendIntent(SettingsEvent.IntentEvent.ExitEvent)
        }
    }
}
