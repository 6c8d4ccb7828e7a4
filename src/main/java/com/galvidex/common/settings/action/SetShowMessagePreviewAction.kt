/*
 * Saves the message-preview switch into the account's default notification settings, records it as
 * an analytics attribute, and pushes the updated row to the view.
 */
package com.galvidex.common.settings.action

import account.api.AccountSettingsRepository
import analytics.AnalyticsKeys
import com.galvidex.base.mvi.SuspendTask
import com.galvidex.base.util.AnalyticsLogger2
import com.galvidex.common.settings.SettingsRow
import com.galvidex.common.settings.viewmodel.BaseSettingsViewModel
import com.galvidex.common.settings.viewmodel.SettingsEvent

internal class SetShowMessagePreviewAction(
    private val item: SettingsRow.ShowMessagePreviewRow,
    private val show: Boolean,
    private val accountNotificationSettingsRepository: AccountSettingsRepository,
    private val analytics: AnalyticsLogger2,
    private val viewModel: BaseSettingsViewModel,
) : SuspendTask {

    override suspend fun execute() {
        // This read-copy-save keeps every other default setting and changes only the preview flag.
        val defaultSettings = accountNotificationSettingsRepository.getDefaultSettings()
        accountNotificationSettingsRepository.saveSettings(
            defaultSettings.copy(notificationsMessagePreviewEnabled = show),
        )

        analytics.setAttribute(name = AnalyticsKeys.Attributes.SHOW_MESSAGE_PREVIEW, value = show)
        // The row is updated only after the save returns, so the switch shows the value that was
        // stored.
        viewModel.sendIntent(SettingsEvent.StateUpdate.UpdateItem(item.copy(show = show)))
    }
}
