/*
 * Implements CallNotificationDisplay by turning a CallNotificationItem into a posted ongoing call
 * notification. show builds a call screen intent for the contact and call ID and wraps it in a
 * PendingIntent. postNotification then gets a builder from CallNotificationProvider on the ongoing
 * calls channel and notifies under ONGOING_CALL_NOTIFICATION's ID, which cancel later removes. On
 * API 26+, createChannel has to run before show so the channel exists when the notification is
 * posted.
 */
package com.galvidex.textfree.call.notifications.call.view

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import com.galvidex.textfree.call.notifications.NotificationChannelIdProvider
import com.galvidex.textfree.call.notifications.NotificationChannelProvider
import com.galvidex.textfree.call.notifications.call.presentation.CallNotificationDisplay
import com.galvidex.textfree.call.notifications.call.presentation.CallNotificationItem
import com.galvidex.textfree.call.util.navigation.CallScreenIntentProvider
import com.galvidex.textfree.call.util.providers.PendingIntentProvider
import javax.inject.Inject
import app.notification.NotificationType

/**
 * This class stores application context and methods to build & post resulting ongoing call notification (compat version)
 */
class CustomViewCallNotification @Inject constructor(
    private val context: Context,
    private val callScreenIntentProvider: CallScreenIntentProvider,
    private val pendingIntentProvider: PendingIntentProvider,
    private val callNotificationProvider: CallNotificationProvider,
    private val notificationChannelProvider: NotificationChannelProvider,
    private val notificationChannelIdProvider: NotificationChannelIdProvider,
    private val notificationManager: NotificationManager
) : CallNotificationDisplay {

    /**
     * Builds compat notification channel
     *
     * SDK 26+
     */
    private fun buildChannel(channelName: String): NotificationChannel =
        notificationChannelProvider.createOngoingCallChannel(channelName).apply {
            // Sound and audio attributes are both cleared so the channel itself plays nothing;
            // postNotification also passes a null type, so no sound is set on the notification
            // either.
            setSound(null, null)
        }

    /**
     * Every post uses the same NotificationType ID, so a later show replaces the visible
     * notification instead of stacking a second one.
     */
    private fun postNotification(
        notificationItem: CallNotificationItem,
        intent: PendingIntent
    ) {
        val ongoingCallNotificationBuilder =
            callNotificationProvider.buildNotification(
                notificationItem,
                intent,
                notificationChannelIdProvider.ongoingCallsChannelId,
                null
            )

        (context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager).notify(
            NotificationType.ONGOING_CALL_NOTIFICATION.id,
            ongoingCallNotificationBuilder.build()
        )
    }

    /**
     * Cancels the call notification.
     */
    override fun cancel() {
        (context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager).cancel(
            NotificationType.ONGOING_CALL_NOTIFICATION.id
        )
    }

    /**
     * Shows (posts) the call notification.
     */
    override fun show(notificationItem: CallNotificationItem) {
        val intent = callScreenIntentProvider.createCallScreenIntent(notificationItem.contact, notificationItem.callID)
        // The same fixed value 1022 is passed each time, and with FLAG_UPDATE_CURRENT a matching
        // existing PendingIntent is reused with the new intent's extras, so a tap opens the latest
        // call; FLAG_IMMUTABLE stops other apps from filling in its intent.
        val pendingIntent =
            pendingIntentProvider.createPendingIntent(
                context,
                1022,
                intent,
                PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
            )

        postNotification(notificationItem, pendingIntent)
    }

    /**
     * Creates a call channel
     */
    override fun createChannel(channelName: String) {
        // Registering an ID that already exists does not change that channel's sound or
        // importance.
        notificationManager.createNotificationChannel(buildChannel(channelName))
    }
}
