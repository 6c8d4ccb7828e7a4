package ui.notification

/**
 * Posts the notification telling the user that the account is on hold.
 */
interface AccountHoldNotificationView {
    fun showNotification(accountHoldNotificationItem: AccountHoldNotificationItem)
}
