/*
 * Upgrade step that saves the default account notification settings with notifications switched
 * on, then deletes the notifications-off info bar.
 */
package com.galvidex.textfree.call.app.upgrade.usecases

import account.api.AccountSettingsRepository
import app.infobar.InfoBars
import com.galvidex.textfree.call.inbox.usecases.DeleteInfoBarUseCase
import javax.inject.Inject

class AppUpgradeVersion65To66 @Inject constructor(
    private val accountNotificationSettingsRepository: AccountSettingsRepository,
    private val deleteInfoBarUseCase: DeleteInfoBarUseCase,
) {

    suspend operator fun invoke() {
        // Only notificationsEnabled is overridden; every other field keeps its default value.
        accountNotificationSettingsRepository.getDefaultSettings().copy(notificationsEnabled = true).also {
            accountNotificationSettingsRepository.saveSettings(it)
        }

        deleteInfoBarUseCase(InfoBars.notificationsOff)
    }
}
