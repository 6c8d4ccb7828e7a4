/*
 * Posts the incoming-call notification through NotificationCompat. It is ongoing, in the call
 * category, and targets the current incoming-call channel id. It carries a full-screen intent plus
 * cancel and accept actions. The base class's showIncomingCall supplies the tap PendingIntent,
 * then showNotification builds the notification and posts it. A SecurityException from posting is
 * recorded rather than thrown to the caller.
 */
package com.galvidex.textfree.call.notifications.incomingcall.view

import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context

import androidx.core.app.NotificationCompat

import app.resources.Drawables
import app.resources.StringIds
import app.resources.Styles

import app.notification.NotificationType

import app.theme.Attrs

import app.ui.ext.resolveColorWithTheme

import com.galvidex.base.notification.NotificationChannelAttributeProvider
import com.galvidex.base.util.CrashlyticsLogger
import com.galvidex.textfree.call.notifications.NotificationChannelIdProvider
import com.galvidex.textfree.call.notifications.NotificationChannelProvider
import com.galvidex.textfree.call.notifications.NotificationSoundProvider
import com.galvidex.textfree.call.notifications.NotificationsSharedPreferences
import com.galvidex.textfree.call.notifications.NotificationChannelType
import com.galvidex.textfree.call.notifications.incomingcall.presentation.IncomingCallNotificationItem
import com.galvidex.textfree.call.util.navigation.CallScreenIntentProvider
import com.galvidex.textfree.call.util.navigation.ConversationIntentProvider
import com.galvidex.textfree.call.util.providers.NotificationCompatBuilderProvider
import com.galvidex.textfree.call.util.providers.PendingIntentProvider
import com.galvidex.utilities.time.SystemTimeProvider

import javax.inject.Inject

/**
 * Parameters without val are handed straight to the base class, which keeps them for channel
 * handling and intent creation.
 */
class SimpleIncomingCallNotification @Inject constructor(
    private val context: Context,
    private val systemTimeProvider: SystemTimeProvider,
    private val notificationCompatBuilderProvider: NotificationCompatBuilderProvider,
    private val notificationSoundProvider: NotificationSoundProvider,
    private val notificationManager: NotificationManager,
    private val notificationChannelIdProvider: NotificationChannelIdProvider,
    private val crashlyticsLogger: CrashlyticsLogger,
    notificationsSharedPreferences: NotificationsSharedPreferences,
    notificationChannelProvider: NotificationChannelProvider,
    notificationChannelAttributeProvider: NotificationChannelAttributeProvider,
    callScreenIntentProvider: CallScreenIntentProvider,
    conversationIntentProvider: ConversationIntentProvider,
    pendingIntentProvider: PendingIntentProvider
) : AbstractIncomingCallNotification(
    context,
    callScreenIntentProvider,
    conversationIntentProvider,
    pendingIntentProvider,
    notificationChannelProvider,
    notificationSoundProvider,
    notificationsSharedPreferences,
    notificationChannelIdProvider,
    notificationChannelAttributeProvider,
    notificationManager
) {

    /**
     * Both the tap action and the full-screen action launch the same call-screen PendingIntent.
     * The action buttons come from the base-class helpers.
     */
    private fun buildNotification(
        notificationItem: IncomingCallNotificationItem,
        pendingIntent: PendingIntent
    ): NotificationCompat.Builder {
        val answerPendingIntent = createAnswerIntent(notificationItem)
        val endCallPendingIntent = createEndCallIntent(notificationItem)
        // The channel id is read on every build, so each notification goes to whatever channel the
        // provider names at that moment.
        return notificationCompatBuilderProvider.createBuilder(context, notificationChannelIdProvider.incomingCallChannelId)
            .setCategory("call")
            .setColor(context.resolveColorWithTheme(Attrs.colorPrimary, Styles.AppTheme))
            .setSmallIcon(Drawables.notification_logo)
            .setOngoing(true)
            .setWhen(systemTimeProvider.currentTimeMillis())
            .setVisibility(0)
            .setContentTitle(notificationItem.displayNameOrAddress)
            .setContentText(notificationItem.incomingCallLabel)
            .setContentIntent(pendingIntent)
            .setFullScreenIntent(pendingIntent, true)
            .setSound(notificationSoundProvider.getNotificationSound(NotificationChannelType.IncomingCall), 5)
            .addAction(Drawables.notification_logo, context.getString(StringIds.cancel), endCallPendingIntent)
            .addAction(Drawables.notification_logo, context.getString(StringIds.button_accept), answerPendingIntent)
    }

    override fun showNotification(model: IncomingCallNotificationItem, pendingIntent: PendingIntent) {
        val notification = buildNotification(model, pendingIntent)
        try {
            // Using the same fixed id replaces any incoming-call notification already shown, and
            // lets cancelNotification in the base class remove it.
            notificationManager.notify(NotificationType.INCOMING_CALL_NOTIFICATION.id, notification.build())
        } catch (e: SecurityException) {
            // The exception is recorded and the notification is not shown; the call itself goes
            // on.
            crashlyticsLogger.recordException(e)
        }
    }
}
