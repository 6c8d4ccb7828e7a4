/*
 * Declares how missed-call notifications are shown for an account and cleared all at once.
 */
package com.galvidex.textfree.call.notifications.missedcall.presentation

/**
 * Display missed call notifications
 */
interface MissedCallNotificationView {
    fun showNotification(notificationItem: MissedCallNotificationItem, accountId: String)
    fun dismissAll()
}
