/*
 * Builds and posts the incoming-call notification with a custom expanded layout that holds answer
 * and decline buttons. showNotification gets a NotificationCompat builder whose answer and
 * end-call intents drive both the layout buttons and two standard actions. It then posts the
 * notification under the fixed incoming-call notification id. The same RemoteViews serve as both
 * the big and the heads-up content. A SecurityException from posting is logged, not thrown.
 */
package com.galvidex.textfree.call.notifications.incomingcall.view

import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.media.AudioManager
import android.widget.RemoteViews
import androidx.core.app.NotificationCompat
import com.galvidex.base.notification.NotificationChannelAttributeProvider
import com.galvidex.base.util.CrashlyticsLogger
import com.galvidex.textfree.call.notifications.NotificationChannelIdProvider
import com.galvidex.textfree.call.notifications.NotificationChannelProvider
import com.galvidex.textfree.call.notifications.NotificationChannelType
import com.galvidex.textfree.call.notifications.NotificationSoundProvider
import com.galvidex.textfree.call.notifications.NotificationsSharedPreferences
import com.galvidex.textfree.call.notifications.incomingcall.presentation.IncomingCallNotificationItem
import com.galvidex.textfree.call.util.helpers.VersionProvider
import com.galvidex.textfree.call.util.navigation.CallScreenIntentProvider
import com.galvidex.textfree.call.util.navigation.ConversationIntentProvider
import com.galvidex.textfree.call.util.providers.NotificationCompatBuilderProvider
import com.galvidex.textfree.call.util.providers.PendingIntentProvider
import com.galvidex.textfree.call.util.providers.RemoteViewsProvider
import com.galvidex.utilities.time.SystemTimeProvider
import javax.inject.Inject
import app.notification.NotificationType
import app.resources.Drawables
import app.resources.Layouts
import app.resources.ResourceIds
import app.resources.StringIds

class CustomViewIncomingCallNotification @Inject constructor(
    private val context: Context,
    private val versionProvider: VersionProvider,
    private val remoteViewsProvider: RemoteViewsProvider,
    private val systemTimeProvider: SystemTimeProvider,
    private val notificationCompatBuilderProvider: NotificationCompatBuilderProvider,
    private val notificationSoundProvider: NotificationSoundProvider,
    private val notificationChannelIdProvider: NotificationChannelIdProvider,
    private val crashlyticsLogger: CrashlyticsLogger,
    callScreenIntentProvider: CallScreenIntentProvider,
    conversationIntentProvider: ConversationIntentProvider,
    pendingIntentProvider: PendingIntentProvider,
    notificationsSharedPreferences: NotificationsSharedPreferences,
    notificationChannelProvider: NotificationChannelProvider,
    notificationChannelAttributeProvider: NotificationChannelAttributeProvider,
    notificationManager: NotificationManager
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
     * Inflates the expanded layout under the app's own package id and binds the label, the caller
     * text and the two button intents. The caller passes the intents in, so the layout and the
     * action row can share them.
     */
    private fun buildExpandedViews(
        incomingCallLabel: String,
        displayNameOrAddress: String,
        answerPendingIntent: PendingIntent,
        cancelPendingIntent: PendingIntent
    ): RemoteViews =
        remoteViewsProvider.createRemoteViews(
            versionProvider.applicationId,
            Layouts.incoming_call_notification_expanded
        )
            .apply {
                setTextViewText(
                    ResourceIds.incomingCallLabel,
                    incomingCallLabel
                )
                setTextViewText(ResourceIds.contactName, displayNameOrAddress)
                setOnClickPendingIntent(ResourceIds.btnAnswer, answerPendingIntent)
                setOnClickPendingIntent(ResourceIds.btnDecline, cancelPendingIntent)
            }

    private fun buildNotification(
        notificationItem: IncomingCallNotificationItem,
        pendingIntent: PendingIntent
    ): NotificationCompat.Builder {
        // These intents are built once and reused: the layout buttons and the addAction entries
        // fire the same PendingIntent objects.
        val answerPendingIntent = createAnswerIntent(notificationItem)
        val cancelPendingIntent = createEndCallIntent(notificationItem)
        val expandedViews = buildExpandedViews(
            notificationItem.incomingCallLabel,
            notificationItem.displayNameOrAddress,
            answerPendingIntent,
            cancelPendingIntent
        )
        // Priority and sound take effect on devices before Android O; from O on, the channel's own
        // settings govern them. Ongoing means the user cannot swipe the notification away, so it
        // stays until it is cancelled.
        return notificationCompatBuilderProvider.createBuilder(context, notificationChannelIdProvider.incomingCallChannelId)
            .setCategory(NotificationCompat.CATEGORY_CALL)
            .setPriority(NotificationCompat.PRIORITY_MAX)
            .setSmallIcon(Drawables.notification_logo)
            .setOngoing(true)
            .setWhen(systemTimeProvider.currentTimeMillis())
            .setVisibility(NotificationCompat.VISIBILITY_PRIVATE)
            .setContentIntent(pendingIntent)
            .setFullScreenIntent(pendingIntent, true)
            .setCustomBigContentView(expandedViews)
            .setCustomHeadsUpContentView(expandedViews)
            .setSound(notificationSoundProvider.getNotificationSound(NotificationChannelType.IncomingCall), AudioManager.STREAM_NOTIFICATION)
            .addAction(
                Drawables.notification_logo,
                context.getString(StringIds.cancel),
                cancelPendingIntent
            )
            .addAction(
                Drawables.notification_logo,
                context.getString(StringIds.answer),
                answerPendingIntent
            )
    }

    override fun showNotification(model: IncomingCallNotificationItem, pendingIntent: PendingIntent) {
        val builder = buildNotification(model, pendingIntent)
        // The NotificationManager is taken from the system service here; the injected one is only
        // passed to the base class.
        val notificationManager =
            context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        try {
            // Because the id is fixed, a new incoming call replaces the notification already shown
            // rather than adding a second one.
            notificationManager.notify(NotificationType.INCOMING_CALL_NOTIFICATION.id, builder.build())
        } catch (e: SecurityException) {
            // On failure nothing is posted, and the exception goes only to the crash log.
            crashlyticsLogger.recordException(e)
        }
    }

}
