package contract

/**
 * Presents the account-hold notification.
 */
interface AccountHoldNotificationContract {
    fun presentNotification()
}
