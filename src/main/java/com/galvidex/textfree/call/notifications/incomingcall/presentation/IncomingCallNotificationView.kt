package com.galvidex.textfree.call.notifications.incomingcall.presentation

/**
 * The incoming-call notification: its channel, and the notification itself, which is removed once
 * the call is answered, declined or dismissed.
 */
interface IncomingCallNotificationView {
    fun createChannel()
    fun recreateChannel()
    fun cancelNotification()
    fun showIncomingCall(item: IncomingCallNotificationItem)
}
