/*
 * Wraps the NotificationCompat constructors for builders, big-text and messaging styles, and
 * action builders, so notification code obtains them from one injectable object; each call returns
 * a new instance.
 */
package com.galvidex.textfree.call.util.providers

import android.app.PendingIntent
import android.content.Context
import androidx.core.app.NotificationCompat
import androidx.core.app.Person
import javax.inject.Inject

/**
 * Makes the [NotificationCompat] builders and styles that the notifications are built from.
 */
class NotificationCompatBuilderProvider @Inject constructor() {

    /**
     * channelId names the notification channel the built notification is posted to.
     */
    fun createBuilder(context: Context, channelId: String): NotificationCompat.Builder {
        return NotificationCompat.Builder(context, channelId)
    }

    fun createStyle(): NotificationCompat.BigTextStyle {
        return NotificationCompat.BigTextStyle()
    }

    /**
     * user is the person the messaging style shows as the device's own side of the conversation.
     */
    fun createMessagingStyle(user: Person): NotificationCompat.MessagingStyle {
        return NotificationCompat.MessagingStyle(user)
    }

    fun createActionBuilder(icon: Int, title: CharSequence?, intent: PendingIntent?): NotificationCompat.Action.Builder {
        return NotificationCompat.Action.Builder(icon, title, intent)
    }
}
