/*
 * Shows and removes the notification saying a recommended app update has been downloaded.
 * showDownloadedNotification builds it through buildDownloadedNotification and posts it under the
 * APP_UPDATE_DOWNLOADED_NOTIFICATION ID with no tag. Each post therefore replaces the previous
 * one, and cancelDownloadedNotification removes it by that same ID. Tapping it sends the install
 * action as a broadcast to NotificationReceiver.
 */
package com.galvidex.textfree.call.notifications.recommendedupdate

import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.media.AudioManager
import androidx.core.app.NotificationCompat
import attrs.AttrRes
import com.galvidex.textfree.call.notifications.NotificationChannelIdProvider
import com.galvidex.textfree.call.notifications.NotificationChannelType
import com.galvidex.textfree.call.notifications.NotificationReceiver
import com.galvidex.textfree.call.notifications.NotificationSoundProvider
import com.galvidex.textfree.call.util.providers.NotificationCompatBuilderProvider
import com.galvidex.textfree.call.util.providers.PendingIntentProvider
import com.galvidex.utilities.providers.IntentProvider
import logging.Logger2 as Logger
import app.notification.NotificationType
import app.resources.Drawables
import app.resources.StringIds
import app.resources.Styles
import app.ui.ext.resolveColorWithTheme
import javax.inject.Inject

class RecommendedUpdateNotification @Inject constructor(
    private val notificationCompatBuilderProvider: NotificationCompatBuilderProvider,
    private val context: Context,
    private val pendingIntentProvider: PendingIntentProvider,
    private val intentProvider: IntentProvider,
    private val notificationManager: NotificationManager,
    private val notificationChannelIdProvider: NotificationChannelIdProvider,
    private val notificationSoundProvider: NotificationSoundProvider
) {

    /**
     * Request code 0 with UPDATE_CURRENT means repeated builds reuse and refresh one matching
     * broadcast PendingIntent rather than adding new ones.
     */
    private fun buildInstallPendingIntent(): PendingIntent {
        val notificationIntent = intentProvider.createIntent(context, NotificationReceiver::class.java).apply {
            action = "com.galvidex.textfree.recommended_update_install"
        }

        return pendingIntentProvider.getBroadcast(
            context,
            0,
            notificationIntent,
            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
        )
    }

    private fun buildDownloadedNotification(): NotificationCompat.Builder {
        // The default channel's sound is granted to system UI. A failed grant is only logged, and
        // building continues with the same URI.
        val notificationSound = notificationSoundProvider.getNotificationSound(NotificationChannelType.Default)
        try {
            context.grantUriPermission("com.android.systemui", notificationSound, Intent.FLAG_GRANT_READ_URI_PERMISSION)
        } catch (t: Throwable) {
            Logger.logError(t)
        }

        // The title formats the app_name string into its template. PRIORITY_MAX only governs
        // devices without channels, where channel importance is absent. OnlyAlertOnce keeps a
        // repost from replaying the sound while the notification is still shown.
        return notificationCompatBuilderProvider.createBuilder(context, notificationChannelIdProvider.defaultChannelId)
            .setCategory(NotificationCompat.CATEGORY_STATUS)
            .setContentTitle(context.getString(StringIds.recommended_update_notification_title, context.getString(StringIds.app_name)))
            .setContentText(context.getString(StringIds.recommended_update_notification_message))
            .setPriority(NotificationCompat.PRIORITY_MAX)
            .setSmallIcon(Drawables.notification_logo)
            .setVisibility(NotificationCompat.VISIBILITY_PRIVATE)
            .setContentIntent(buildInstallPendingIntent())
            .setVibrate(longArrayOf())
            .setColor(context.resolveColorWithTheme(AttrRes.colorPrimary, Styles.AppTheme))
            .setOnlyAlertOnce(true)
            .setAutoCancel(true)
            .setSound(notificationSound, AudioManager.STREAM_NOTIFICATION)
    }

    fun cancelDownloadedNotification() {
        // Cancels by ID alone, which matches the tagless post in showDownloadedNotification.
        notificationManager.cancel(NotificationType.APP_UPDATE_DOWNLOADED_NOTIFICATION.id)
    }

    fun showDownloadedNotification() {
        val notification = buildDownloadedNotification()
        notificationManager.notify(NotificationType.APP_UPDATE_DOWNLOADED_NOTIFICATION.id, notification.build())
    }
}
