/*
 * Sets the forward-calls-to-voicemail redirect state for the active account when online, then
 * records the choice as an analytics attribute and pushes an updated copy of the row to the view
 * model. When offline it only shows a single-button server-unreachable dialog, leaving the row,
 * the analytics attribute and the redirect state unchanged.
 */
package com.galvidex.common.settings.action

import android.content.Context
import analytics.AnalyticsKeys
import app.resources.StringIds
import account.api.AccountRepository
import com.galvidex.base.mvi.SuspendTask
import com.galvidex.base.ui.dialog.DialogInfo
import com.galvidex.base.util.AnalyticsLogger2 as AnalyticsLogger
import com.galvidex.common.settings.SettingsRow
import com.galvidex.common.settings.viewmodel.BaseSettingsViewModel
import com.galvidex.common.settings.viewmodel.SettingsAction
import com.galvidex.common.settings.viewmodel.SettingsEvent
import com.galvidex.textfree.call.util.PstnRedirectManager
import com.galvidex.utilities.network.NetworkUtils

/**
 * Turns forwarding of calls to voicemail on or off, or shows an error dialog when offline.
 */
class ToggleVoicemailForwardingAction(
    private val context: Context,
    private val networkUtils: NetworkUtils,
    private val item: SettingsRow.ForwardCallsToVoicemailRow,
    private val enable: Boolean,
    private val pstnRedirectManager: PstnRedirectManager,
    private val analytics: AnalyticsLogger,
    private val viewModel: BaseSettingsViewModel,
    private val accountRepository: AccountRepository
) : SuspendTask {

    override suspend fun execute() {
        if (networkUtils.isNetworkConnected()) {
            // The not-null assertion throws a NullPointerException if there is no active account,
            // before any redirect, analytics or UI change is made.
            val activeAccount = accountRepository.getActiveAccount()!!
            pstnRedirectManager.updatePstnRedirectStateAndUpdateUI(
                stateToUpdate = PstnRedirectManager.PstnRedirectState.FORWARD_CALLS_TO_VOICEMAIL,
                isEnabled = enable,
                account = activeAccount
            )
            analytics.setAttribute(name = AnalyticsKeys.Attributes.HAS_FORWARD_CALLS_TO_VOICEMAIL, value = enable)
            // copy changes only checked, so the row keeps all its other fields; for example,
            // enable = false yields the same row, unchecked.
            val updatedItemUi = item.copy(checked = enable)
            // The row update is sent before ExitEvent, so the view model receives the new checked
            // value first.
            viewModel.sendIntent(SettingsEvent.StateUpdate.UpdateItem(updatedItemUi))
            viewModel.sendIntent(SettingsEvent.IntentEvent.ExitEvent)
        } else {
            val title = context.getString(StringIds.error_server_unreachable_title)
            val message = context.getString(StringIds.error_server_unreachable)
            val positiveButtonText = context.getString(StringIds.ok)
            val dialogInfo = DialogInfo(
                title = title,
                message = message,
                positiveButtonText = positiveButtonText
            )
            // Only the dialog info is passed, with no onPositiveClick callback like the one
            // ConfirmMarkAllReadAction gives.
            viewModel.sendCommand(SettingsAction.ShowDialog(dialogInfo))
        }
    }
}
