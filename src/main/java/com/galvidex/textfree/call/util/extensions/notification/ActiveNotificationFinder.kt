package com.galvidex.textfree.call.util.extensions.notification

import android.app.Notification
import android.app.NotificationManager

/**
 * Looks up a notification that is showing now.
 */
object ActiveNotificationFinder {

    /**
     * The showing notification posted under [notificationId] without a tag, or null.
     */
    @JvmStatic
    fun getActiveNotification(notificationManager: NotificationManager, notificationId: Int): Notification? {
        return notificationManager.activeNotifications
            .firstOrNull { it.id == notificationId && it.tag == null }
            ?.notification
    }
}
