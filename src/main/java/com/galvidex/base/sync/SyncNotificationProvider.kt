/*
 * Builds the low-priority notification shown while a sync runs. Each build first registers the
 * notification channel and then creates a notification on that channel, with an indeterminate
 * progress bar and a title supplied by the caller.
 */
package com.galvidex.base.sync

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import androidx.annotation.StringRes
import androidx.core.app.NotificationCompat
import app.resources2.ResDrawable
import app.resources2.ResString
import javax.inject.Inject

class SyncNotificationProvider @Inject constructor() {

    fun buildNotification(context: Context, @StringRes titleRes: Int): Notification {
        // The channel is registered on every call, before the builder refers to its ID.
        createChannel(context)

        // setProgress(0, 0, true) makes the bar indeterminate, so no progress value is ever shown.
        return NotificationCompat.Builder(context, NOTIFICATION_CHANNEL_ID)
            .setProgress(0, 0, true)
            .setContentTitle(context.getString(titleRes))
            .setPriority(NotificationCompat.PRIORITY_LOW)
            .setSmallIcon(ResDrawable.ic_notification_sync)
            .build()
    }

    private fun createChannel(context: Context) {
        val name = context.getString(ResString.sync_channel_name)
        val description = context.getString(ResString.sync_channel_description)
        val importance = NotificationManager.IMPORTANCE_LOW

        val channel = NotificationChannel(NOTIFICATION_CHANNEL_ID, name, importance)
        channel.description = description

        val notificationManager =
            context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

        notificationManager.createNotificationChannel(channel)
    }

    companion object {
        /**
         * Both the channel and the builder use this ID, so they must stay the same.
         */
        internal const val NOTIFICATION_CHANNEL_ID = "procontact_sync_notification_channel"
    }
}
