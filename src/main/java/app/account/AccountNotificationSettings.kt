package app.account

/**
 * Data class is used to present Notification Settings per account
 */
data class AccountNotificationSettings(
    val accountId: String,
    val notificationsEnabled: Boolean = true,
    val notificationsMessagePreviewEnabled: Boolean = true,
    val emailNotificationsEnabled: Boolean = false,
    val contentPreferencesEnabled: Boolean = true
)
