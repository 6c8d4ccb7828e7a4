/*
 * Offers a confirmation dialog for marking every message read, but only while the network is
 * connected; otherwise it asks the view model to refresh instead. The dialog's positive button
 * sends a ClearEvent intent back to the same view model, so nothing happens from this action until
 * the user confirms, and the negative button is given no handler here.
 */
package com.galvidex.common.settings.action

import android.content.Context
import app.resources.StringIds
import com.galvidex.base.mvi.SuspendTask
import com.galvidex.base.ui.dialog.DialogInfo
import com.galvidex.common.settings.viewmodel.BaseSettingsViewModel
import com.galvidex.common.settings.viewmodel.SettingsAction
import com.galvidex.common.settings.viewmodel.SettingsEvent
import com.galvidex.utilities.network.NetworkUtils

/**
 * Action that handles marking all messages as read.
 * Shows a confirmation dialog before performing the action.
 */
class ConfirmMarkAllReadAction(
    private val context: Context,
    private val viewModel: BaseSettingsViewModel,
    private val networkUtils: NetworkUtils
) : SuspendTask {

    override suspend fun execute() {
        // Connectivity is checked once, when execute runs; a connection lost while the dialog is
        // open is not checked again here.
        if (networkUtils.isNetworkConnected()) {
            val title = context.getString(StringIds.mark_all_messages_read_title)
            val message = context.getString(StringIds.mark_all_messages_read_description)
            val positiveButtonText = context.getString(StringIds.button_ok)
            val negativeButtonText = context.getString(StringIds.button_cancel)
            val dialogInfo = DialogInfo(
                title = title,
                message = message,
                positiveButtonText = positiveButtonText,
                negativeButtonText = negativeButtonText
            )
            viewModel.sendCommand(
                SettingsAction.ShowDialog(
                    info = dialogInfo,
                    onPositiveClick = { viewModel.sendIntent(SettingsEvent.IntentEvent.ClearEvent) })
            )
        } else {
            viewModel.sendCommand(SettingsAction.Refresh)
        }
    }
}
