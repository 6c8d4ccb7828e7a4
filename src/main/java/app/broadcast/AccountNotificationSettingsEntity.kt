/*
 * Stores four notification-related flags for one account; none has a default, so all must be
 * supplied.
 */
package app.broadcast

data class AccountNotificationSettingsEntity(
    val accountId: String,
    val notificationsEnabled: Boolean,
    val notificationsMessagePreviewEnabled: Boolean,
    val emailNotificationsEnabled: Boolean,
    val contentPreferencesEnabled: Boolean
)
