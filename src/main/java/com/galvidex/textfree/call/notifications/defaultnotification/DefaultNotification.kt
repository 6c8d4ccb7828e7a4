/*
 * Registers the app's default high-importance notification channel with the sound from
 * NotificationSoundProvider, and can rebuild it. createDefaultChannel and recreateChannel both go
 * through buildChannel. recreateChannel first captures the existing channel's attributes and then
 * deletes the channel. It then bumps a counter in NotificationsSharedPreferences and registers a
 * new channel with those attributes reapplied.
 */
package com.galvidex.textfree.call.notifications.defaultnotification

import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.media.AudioAttributes
import android.net.Uri
import app.resources.StringIds
import com.galvidex.base.notification.NotificationChannelAttributeProvider
import com.galvidex.textfree.call.notifications.NotificationChannelIdProvider
import com.galvidex.textfree.call.notifications.NotificationChannelType
import com.galvidex.textfree.call.notifications.NotificationSoundProvider
import com.galvidex.textfree.call.notifications.NotificationsSharedPreferences
import javax.inject.Inject
import app.notification.ChannelAttributes
import app.notification.applyChannelAttributes
import logging.Logger2

/**
 * Creates and recreates the default notification channel.
 */
class DefaultNotification @Inject constructor(
    private val context: Context,
    private val notificationManager: NotificationManager,
    private val notificationChannelIdProvider: NotificationChannelIdProvider,
    private val notificationSoundProvider: NotificationSoundProvider,
    private val notificationChannelAttributeProvider: NotificationChannelAttributeProvider,
    private val notificationsSharedPreferences: NotificationsSharedPreferences,
) {

    /**
     * Without attributes, the channel gets only the ID, name, description, IMPORTANCE_HIGH and the
     * sound set here; given attributes are applied last, after the sound.
     */
    private fun buildChannel(channelAttributes: ChannelAttributes? = null) =
        NotificationChannel(
            notificationChannelIdProvider.defaultChannelId,
            context.getString(StringIds.notification_channel_name),
            NotificationManager.IMPORTANCE_HIGH
        ).apply {
            description = context.getString(StringIds.notification_channel_description)
            val sound: Uri = notificationSoundProvider.getNotificationSound(NotificationChannelType.Default)
            val audioAttributes: AudioAttributes = notificationSoundProvider.getAudioAttributes()
            // let the system UI read the channel's sound uri
            runCatching {
                // The grant targets the system UI package; if it throws, the error is logged and
                // the channel still gets the sound.
                context.grantUriPermission(
                    "com.android.systemui",
                    sound,
                    Intent.FLAG_GRANT_READ_URI_PERMISSION
                )
            }.onFailure {
                Logger2.error(it)
            }
            setSound(sound, audioAttributes)
            channelAttributes?.let {
                applyChannelAttributes(it)
            }
        }

    /**
     * Android keeps an existing channel's sound and importance when the same ID is registered
     * again, so this only sets them the first time.
     */
    fun createDefaultChannel() {
        notificationManager.createNotificationChannel(buildChannel())
    }

    /**
     * Deletes the default channel and creates it again, keeping its channel attributes.
     */
    fun recreateChannel() {
        val channelId = notificationChannelIdProvider.defaultChannelId
        // Attributes are read before the delete, so they reflect the channel as it exists now.
        val channelAttributes = notificationChannelAttributeProvider.getChannelAttributes(channelId)
        notificationManager.deleteNotificationChannel(channelId)
        notificationsSharedPreferences.incrementDefaultChannelCounter()
        notificationManager.createNotificationChannel(buildChannel(channelAttributes))
    }
}
