/*
 * Immutable value pairing a notification's title and body text.
 */
package ui.notification

data class AccountHoldNotificationItem(
    val title: String,
    val body: String
)
