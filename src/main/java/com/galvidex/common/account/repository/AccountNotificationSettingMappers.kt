/*
 * Converts notification settings between the stored entity and the app model so the repository can
 * persist and read them; both functions copy the same five fields one to one.
 */
package com.galvidex.common.account.repository

import app.broadcast.AccountNotificationSettingsEntity
import app.account.AccountNotificationSettings

/**
 * The run block only returns the built object; a field added to either type must also be mapped
 * here and in the reverse function below, or it is lost on a round trip.
 */
fun AccountNotificationSettingsEntity.toAccountNotificationSettings(): AccountNotificationSettings {
    return run {
        AccountNotificationSettings(
            accountId = this.accountId,
            notificationsEnabled = this.notificationsEnabled,
            notificationsMessagePreviewEnabled = this.notificationsMessagePreviewEnabled,
            emailNotificationsEnabled = this.emailNotificationsEnabled,
            contentPreferencesEnabled = this.contentPreferencesEnabled
        )
    }
}

fun AccountNotificationSettings.toAccountNotificationSettingsEntity(): AccountNotificationSettingsEntity {
    return run {
        AccountNotificationSettingsEntity(
            accountId = this.accountId,
            notificationsEnabled = this.notificationsEnabled,
            notificationsMessagePreviewEnabled = this.notificationsMessagePreviewEnabled,
            emailNotificationsEnabled = this.emailNotificationsEnabled,
            contentPreferencesEnabled = this.contentPreferencesEnabled
        )
    }
}
