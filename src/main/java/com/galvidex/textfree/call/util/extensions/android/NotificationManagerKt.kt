package com.galvidex.textfree.call.util.extensions.android

import android.app.Notification
import android.app.NotificationManager

/**
 * Looks for and returns the first notification with [notificationId] if it exists.
 *
 * @param notificationId the id of the notification
 * @param tag if not null, the tag the notification must have as well
 */
fun NotificationManager.findActiveNotification(notificationId: Int, tag: String?): Notification? {
    // A null tag matches a notification with any tag. Otherwise both id and tag must match, and
    // the first match wins.
    if (tag == null) {
        return this.activeNotifications.firstOrNull { it.id == notificationId }?.notification
    }

    return this.activeNotifications.firstOrNull { it.id == notificationId && it.tag == tag }?.notification
}
