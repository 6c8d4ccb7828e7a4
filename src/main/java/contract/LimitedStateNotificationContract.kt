package contract

/**
 * Presents the limited-state notification.
 */
interface LimitedStateNotificationContract
