package com.galvidex.textfree.call.app.upgrade.usecases

import account.api.AccountRepository
import account.api.AccountSettingsRepository
import app.account.AccountNotificationSettings
import com.galvidex.common.store.AutoLoginPreferencesQualifier
import com.galvidex.common.store.SharedPreferencesWrapper
import javax.inject.Inject

/**
 * Migrates Androids notification settings
 */
class MigrateNotificationSettings @Inject constructor(
    private val accountNotificationSettingsRepository: AccountSettingsRepository,
    private val accountRepository: AccountRepository,
    @AutoLoginPreferencesQualifier
    private val sPersistentPreferences: SharedPreferencesWrapper
) {

    suspend fun migrate() {
        // The stored boolean records whether notifications were blocked, so it is inverted
        // for notificationsEnabled. If the key is missing,
        // notifications default to enabled.
        val isNotificationEnabled = !sPersistentPreferences.getBoolean(
            "Notifications.KEY_NOTIFICATONS_BLOCKED_TEXTFREE",
            false
        )
        val showNotificationPreview =
            sPersistentPreferences.getBoolean("Notifications.KEY_NOTIFICATION_SHOW_PREVIEW_MESSAGE", true)
        // The settings are saved against the account that is active at the time of migration;
        // with no active account there is nothing to save them to.
        val selectedAccount = accountRepository.getActiveAccount() ?: return

        // Builds a new settings object, so any field not passed here takes its constructor
        // default.
        accountNotificationSettingsRepository.saveSettings(
            AccountNotificationSettings(
                accountId = selectedAccount.id,
                notificationsEnabled = isNotificationEnabled,
                notificationsMessagePreviewEnabled = showNotificationPreview
            )
        )
    }
}
