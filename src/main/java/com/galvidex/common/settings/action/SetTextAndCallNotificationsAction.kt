/*
 * Saves the notifications-enabled flag to the account settings repository, then shows or removes
 * the notifications-off info bar to match, and finally tells the settings view model to exit. Each
 * step is awaited in order inside the suspend execute, so the exit intent is sent only after the
 * save and the info bar change return.
 */
package com.galvidex.common.settings.action

import android.content.Context
import account.api.AccountSettingsRepository
import app.infobar.InfoBars
import app.resources.StringIds
import com.galvidex.base.mvi.SuspendTask
import com.galvidex.common.settings.viewmodel.BaseSettingsViewModel
import com.galvidex.common.settings.viewmodel.SettingsEvent
import com.galvidex.textfree.call.inbox.usecases.CreateInfoBarUseCase
import com.galvidex.textfree.call.inbox.usecases.DeleteInfoBarUseCase

internal class SetTextAndCallNotificationsAction(
    private val context: Context,
    private val allowNotifications: Boolean,
    private val accountNotificationSettingsRepository: AccountSettingsRepository,
    private val createInfoBarUseCase: CreateInfoBarUseCase,
    private val viewModel: BaseSettingsViewModel,
    private val deleteInfoBarUseCase: DeleteInfoBarUseCase
): SuspendTask {
    override suspend fun execute() {
        // The saved settings start from getDefaultSettings() with only notificationsEnabled
        // replaced, not from whatever was stored before.
        val settings = accountNotificationSettingsRepository.getDefaultSettings().copy(notificationsEnabled = allowNotifications)
        accountNotificationSettingsRepository.saveSettings(settings)
        val notifInfoBar = InfoBars.notificationsOff
        // Enabling removes the banner; disabling creates it with the localized notifications-off
        // text.
        if (allowNotifications){
            deleteInfoBarUseCase(notifInfoBar)
        } else {
            createInfoBarUseCase(notifInfoBar, context.getString(StringIds.notifications_off))
        }

        viewModel.sendIntent(SettingsEvent.IntentEvent.ExitEvent)
    }
}
