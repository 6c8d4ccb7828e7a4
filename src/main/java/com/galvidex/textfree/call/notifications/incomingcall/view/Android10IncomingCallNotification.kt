/*
 * Shows and cancels the incoming-call notification. showIncomingCall wraps the call screen's
 * incoming-call intent in a pending intent and hands it to postNotification, which builds answer
 * and decline pending intents, fills a custom layout with the caller label and name, and posts the
 * result under one fixed notification id. The same two pending intents serve the layout's buttons
 * and the notification actions. cancelIncomingCall removes whatever was last posted under that id.
 */
package com.galvidex.textfree.call.notifications.incomingcall.view

import android.app.Notification
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.widget.RemoteViews

import androidx.core.app.NotificationCompat

import com.galvidex.textfree.R
import com.galvidex.textfree.call.notifications.NotificationRequestCode as NotificationAction
import app.notification.NotificationType as NotificationId
import com.galvidex.textfree.call.notifications.incomingcall.presentation.IncomingCallItem
import com.galvidex.textfree.call.notifications.incomingcall.presentation.IncomingCallNotifier
import com.galvidex.textfree.call.util.helpers.VersionProvider
import com.galvidex.textfree.call.util.navigation.CallScreenIntentProvider
import com.galvidex.textfree.call.util.navigation.ConversationIntentProvider
import com.galvidex.textfree.call.util.providers.NotificationCompatBuilderProvider
import com.galvidex.textfree.call.util.providers.PendingIntentProvider
import com.galvidex.textfree.call.util.providers.RemoteViewsProvider

import javax.inject.Inject

class Android10IncomingCallNotification @Inject constructor(
    private val context: Context,
    private val callScreenIntentProvider: CallScreenIntentProvider,
    private val versionProvider: VersionProvider,
    private val conversationIntentProvider: ConversationIntentProvider,
    private val notificationCompatBuilderProvider: NotificationCompatBuilderProvider,
    private val pendingIntentProvider: PendingIntentProvider,
    private val remoteViewsProvider: RemoteViewsProvider,
) : IncomingCallNotifier {

    /**
     * Wraps the call screen's answer intent for this phone number and call id; with
     * FLAG_UPDATE_CURRENT, a pending intent matching this request code and intent keeps its
     * identity but takes the newest extras, so a later call overwrites the earlier call's data.
     */
    private fun createAnswerIntent(notificationItem: IncomingCallItem): PendingIntent? {
        return pendingIntentProvider.createPendingIntent(
            context = context,
            requestCode = NotificationAction.NOTIFICATION_ANSWER_CALL.requestCode,
            intent = callScreenIntentProvider.getAnswerCallIntent(
                phoneNumber = notificationItem.phoneNumber,
                callId = notificationItem.callId
            ),
            flags = PendingIntent.FLAG_UPDATE_CURRENT
        )
    }

    /**
     * Decline goes to the conversation screen for the caller rather than the call screen, carrying
     * the video flag through.
     */
    private fun createEndCallIntent(notificationItem: IncomingCallItem): PendingIntent? {
        val intent = conversationIntentProvider.getConversationIntent(
            context = context,
            number = notificationItem.phoneNumber,
            isVideo = notificationItem.isVideo
        )
        // Pending-intent matching ignores extras, so this end_call marker alone would not tell it
        // apart from another conversation pending intent; the separate request code does that.
        intent.putExtra("end_call", true)
        // Assignment replaces any flags the provider already set on the intent instead of adding
        // NEW_TASK to them.
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        return pendingIntentProvider.createPendingIntent(
            context = context,
            requestCode = NotificationAction.NOTIFICATION_END_CALL.requestCode,
            intent = intent,
            flags = PendingIntent.FLAG_UPDATE_CURRENT
        )
    }


    /**
     * Inflates the expanded call layout from the app's own package and binds the label, the name
     * and both button targets in one pass.
     */
    private fun createExpandedViews(
        label: String,
        contactName: String,
        answerCallIntent: PendingIntent?,
        endCallIntent: PendingIntent?,
    ): RemoteViews {
        return remoteViewsProvider.createRemoteViews(
            packageName = versionProvider.getPackageName(),
            layoutRes = R.layout.incoming_call_notification_expanded
        ).also { remoteViews ->
            remoteViews.setTextViewText(R.id.incomingCallLabel, label)
            remoteViews.setTextViewText(R.id.contactName, contactName)
            remoteViews.setOnClickPendingIntent(R.id.btnAnswer, answerCallIntent)
            remoteViews.setOnClickPendingIntent(R.id.btnDecline, endCallIntent)
        }
    }

    /**
     * Returns the builder unbuilt; postNotification builds and posts it.
     */
    private fun buildNotification(
        notificationItem: IncomingCallItem,
        fullScreenIncomingCallIntent: PendingIntent?
    ): NotificationCompat.Builder {
        val answerCallIntent = createAnswerIntent(notificationItem)
        val endCallIntent = createEndCallIntent(notificationItem)

        val expandedViews = createExpandedViews(
            label = notificationItem.label,
            contactName = notificationItem.contactName,
            answerCallIntent = answerCallIntent,
            endCallIntent = endCallIntent
        )

        // The channel id is a fixed literal, so it must match a channel that exists on the device,
        // since Android 8 and later drop notifications posted to an unknown channel.
        // setFullScreenIntent with true asks for the full-screen intent as a high-priority alert,
        // and the decline action uses the cancel string as its label.
        return notificationCompatBuilderProvider
            .createBuilder(context, "com.galvidex.textfree.call.notifications.PingerNotificationManager.NOTIFICATION_CHANNEL_ID")
            .v(Notification.CATEGORY_CALL)
            .V(NotificationCompat.PRIORITY_MAX)
            .F(expandedViews)
            .H(expandedViews)
            .b0(R.drawable.notification_logo)
            .T(true)
            .n0(System.currentTimeMillis())
            .m0(0)
            .C(fullScreenIncomingCallIntent)
            .addAction(
                R.drawable.notification_logo,
                context.getString(R.string.answer),
                answerCallIntent
            )
            .addAction(
                R.drawable.notification_logo,
                context.getString(R.string.cancel),
                endCallIntent
            )
            .setFullScreenIntent(fullScreenIncomingCallIntent, true)
    }

    private fun postNotification(
        notificationItem: IncomingCallItem,
        fullScreenIncomingCallIntent: PendingIntent?
    ) {
        val callNotificationBuilder = buildNotification(
            notificationItem = notificationItem,
            fullScreenIncomingCallIntent = fullScreenIncomingCallIntent
        )
        val notificationManager =
            context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        // Because the id is fixed, a second incoming call replaces the first notification instead
        // of adding another one.
        notificationManager.notify(
            NotificationId.INCOMING_CALL_NOTIFICATION.id,
            callNotificationBuilder.g()
        )
    }

    override fun cancelIncomingCall() {
        val notificationManager =
            context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        notificationManager.cancel(NotificationId.INCOMING_CALL_NOTIFICATION.id)
    }

    /**
     * Gets the full-screen intent for this number and call id and wraps it with its own request
     * code and FLAG_UPDATE_CURRENT; the result may be null and is passed on unchanged.
     */
    override fun showIncomingCall(notificationItem: IncomingCallItem) {
        val fullScreenIncomingCallIntent = callScreenIntentProvider.getIncomingCallIntent(
            phoneNumber = notificationItem.phoneNumber,
            callId = notificationItem.callId
        )
        postNotification(
            notificationItem = notificationItem,
            fullScreenIncomingCallIntent = pendingIntentProvider.createPendingIntent(
                context = context,
                requestCode = 1022,
                intent = fullScreenIncomingCallIntent,
                flags = PendingIntent.FLAG_UPDATE_CURRENT
            )
        )
    }
}
