/*
 * Turns a deactivation dialog state into the matching dialog and sends every button press or
 * dismissal back to the caller as an intent through onIntent. Only the confirm button on the
 * deactivate prompt sends CloseIntent. Cancel, close and dismissal all send BackIntent.
 */
package com.galvidex.common.closeaccount.deactivateordelete.view.composables

import androidx.compose.runtime.Composable

import app.resources.StringIds

import com.galvidex.base.ui.composables.dialogs.AlertDialog
import com.galvidex.base.ui.composables.dialogs.AlertDialogProperties
import com.galvidex.base.ui.composables.dialogs.CircularProgressDialog
import com.galvidex.base.ui.composables.dialogs.CircularProgressDialogProperties
import com.galvidex.base.ui.composables.dialogs.DialogButtonProperties
import com.galvidex.base.ui.theme.Theme
import com.galvidex.base.util.StringMessage
import com.galvidex.common.closeaccount.deactivateordelete.viewmodel.DeactivateOrDeleteAccountIntent
import com.galvidex.common.closeaccount.deactivateordelete.viewmodel.DeactivateOrDeleteDialogState

/**
 * Keeps no state of its own and draws whatever dialog it is given, so the caller must change
 * dialog after handling an intent or the same dialog stays on screen.
 */
@Composable
internal fun ShowCommonDeactivateAccountDialog(
    dialog: DeactivateOrDeleteDialogState,
    onIntent: (DeactivateOrDeleteAccountIntent) -> Unit,
) {
    when (dialog) {
        // The confirm button is tinted with the theme's error color, and dismissing the dialog
        // does the same as pressing Cancel.
        DeactivateOrDeleteDialogState.Deactivate ->
            AlertDialog(dialogProperties = AlertDialogProperties(
                title = StringMessage(StringIds.deactivate_account_dialog_title),
                message = StringMessage(StringIds.deactivate_account_dialog_message),
                confirmButton = DialogButtonProperties(buttonText = StringMessage(StringIds.deactivate_label),
                    buttonAction = { onIntent(DeactivateOrDeleteAccountIntent.CloseIntent) },
                    buttonColor = Theme.colors.error),
                dismissButton = DialogButtonProperties(buttonText = StringMessage(StringIds.cancel),
                    buttonAction = { onIntent(DeactivateOrDeleteAccountIntent.BackIntent) }),
                onDismiss = { onIntent(DeactivateOrDeleteAccountIntent.BackIntent) }
            )
            )

        // This dialog has no title and only one button, which sends BackIntent the same way
        // dismissal does, so it does not retry.
        DeactivateOrDeleteDialogState.Error ->
            AlertDialog(dialogProperties = AlertDialogProperties(
                message = StringMessage(StringIds.generic_error),
                confirmButton = DialogButtonProperties(buttonText = StringMessage(StringIds.button_close),
                    buttonAction = { onIntent(DeactivateOrDeleteAccountIntent.BackIntent) }),
                onDismiss = { onIntent(DeactivateOrDeleteAccountIntent.BackIntent) }
            )
            )

        // Dismissing the progress spinner sends BackIntent.
        DeactivateOrDeleteDialogState.Loading ->
            CircularProgressDialog(properties = CircularProgressDialogProperties(
                onDismiss = { onIntent(DeactivateOrDeleteAccountIntent.BackIntent) })
            )

        // Any other state shows no dialog
        else -> {}
    }
}
