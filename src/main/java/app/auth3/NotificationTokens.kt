/*
 * Holds a notification token and a VoIP notification token together.
 */
package app.auth3

data class NotificationTokens(
    val notificationToken: String,
    val voipNotificationToken: String
)
