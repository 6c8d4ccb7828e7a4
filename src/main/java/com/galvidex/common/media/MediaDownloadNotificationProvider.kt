/*
 * Builds the ongoing progress notification shown while a media item downloads. Each
 * createNotification call first registers the low-importance download channel. It then asks the
 * intent provider for an intent built from the conversation address, group and item. That intent
 * is wrapped in an immutable PendingIntent with a fixed request code, and the result shows
 * progress against a maximum of 100.
 */
package com.galvidex.common.media

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import androidx.core.app.NotificationCompat
import com.galvidex.textfree.call.notifications.NotificationChannelIdProvider
import com.galvidex.textfree.call.notifications.mediadownload.MediaDownloadNotificationIntentProvider
import javax.inject.Inject
import app.resources.Drawables
import app.resources.StringIds
import attrs.AttrRes
import app.ui.ext.resolveColorWithTheme

internal class MediaDownloadNotificationProvider @Inject constructor(
    private val notificationIntentProvider: MediaDownloadNotificationIntentProvider,
    private val channelIdProvider: NotificationChannelIdProvider,
    private val notificationManager: NotificationManager
) {

    /**
     * Creating a channel whose id already exists only updates its name and description, so calling
     * this on every notification adds no extra channels.
     */
    private fun createChannel(context: Context, channelId: String) {
        NotificationChannel(
            channelId,
            context.getString(StringIds.media_download_channel_name),
            NotificationManager.IMPORTANCE_LOW
        ).let { channel ->
            channel.description = context.getString(StringIds.media_download_channel_description)
            notificationManager.createNotificationChannel(channel)
        }
    }

    suspend fun createNotification(
        context: Context,
        addressE164: String?,
        groupId: Long,
        localPath: String,
        conversationItemId: Long,
        progress: Int
    ): Notification {
        val channelId = channelIdProvider.downloadingMediaChannelId
        createChannel(context, channelId)
        val builder = NotificationCompat.Builder(context, channelId)
        // A negative groupId marks a one-to-one conversation, and zero or above is passed on as a
        // group id.
        val isGroup = groupId >= 0

        val showGallery = notificationIntentProvider.createIntent(
            addressE164,
            isGroup,
            groupId,
            localPath,
            conversationItemId
        )
        // With the fixed request code and FLAG_UPDATE_CURRENT, intents that differ only in extras
        // share one PendingIntent whose extras the latest call replaces. FLAG_IMMUTABLE prevents
        // the receiver from changing the intent.
        val pendingIntent = PendingIntent.getActivity(
            context,
            MEDIA_DOWNLOAD_NOTIFICATION_REQUEST_CODE,
            showGallery,
            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
        )
        // progress is drawn as a determinate bar out of 100, so callers pass a percentage; for
        // example, 45 fills 45% of the bar.
        builder.setSmallIcon(Drawables.notification_logo)
            .setPriority(NotificationCompat.PRIORITY_MIN)
            .setColor(context.resolveColorWithTheme(AttrRes.colorPrimary))
            .setOngoing(true)
            .setContentTitle(context.getString(StringIds.downloading_media))
            .setAutoCancel(true)
            .setContentIntent(pendingIntent)
            .setProgress(100, progress, false)
        return builder.build()
    }

    companion object {
        private const val MEDIA_DOWNLOAD_NOTIFICATION_REQUEST_CODE = 1009
    }
}
