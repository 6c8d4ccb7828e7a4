package com.galvidex.textfree.call.notifications.call.presentation

/**
 * Shows, cancels and creates the channel for the single ongoing call notification.
 */
interface CallNotificationDisplay {
    /**
     * Cancel ongoing call notification
     */
    fun cancel()

    /**
     * Show ongoing call notification
     */
    fun show(notificationItem: CallNotificationItem)

    /**
     * Creates call channel
     */
    fun createChannel(channelName: String)
}
