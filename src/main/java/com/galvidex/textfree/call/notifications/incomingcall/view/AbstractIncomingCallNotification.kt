/*
 * Base for the incoming-call notification: it manages the notification channel and builds the
 * PendingIntents that subclasses attach. buildChannel sets up the channel for createChannel and
 * recreateChannel. recreateChannel carries the user's earlier channel attributes over to a new
 * channel. showIncomingCall wraps the call-screen intent and passes it to the abstract
 * showNotification. createAnswerIntent and createEndCallIntent are protected helpers that
 * subclasses call while building their notification. cancelNotification removes the notification
 * by the INCOMING_CALL_NOTIFICATION id.
 */
package com.galvidex.textfree.call.notifications.incomingcall.view

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent

import logging.Logger2 as Logger

import app.notification.ChannelAttributes
import app.notification.NotificationType
import app.notification.applyChannelAttributes

import app.resources.StringIds

import com.galvidex.base.notification.NotificationChannelAttributeProvider
import com.galvidex.textfree.call.notifications.NotificationChannelIdProvider
import com.galvidex.textfree.call.notifications.NotificationChannelProvider
import com.galvidex.textfree.call.notifications.NotificationChannelType
import com.galvidex.textfree.call.notifications.NotificationRequestCode
import com.galvidex.textfree.call.notifications.NotificationSoundProvider
import com.galvidex.textfree.call.notifications.NotificationsSharedPreferences
import com.galvidex.textfree.call.notifications.incomingcall.presentation.IncomingCallNotificationItem
import com.galvidex.textfree.call.notifications.incomingcall.presentation.IncomingCallNotificationView
import com.galvidex.textfree.call.util.navigation.CallScreenIntentProvider
import com.galvidex.textfree.call.util.navigation.ConversationIntentProvider
import com.galvidex.textfree.call.util.providers.PendingIntentProvider

abstract class AbstractIncomingCallNotification(
    private val context: Context,
    private val callScreenIntentProvider: CallScreenIntentProvider,
    private val conversationIntentProvider: ConversationIntentProvider,
    private val pendingIntentProvider: PendingIntentProvider,
    private val notificationChannelProvider: NotificationChannelProvider,
    private val notificationSoundProvider: NotificationSoundProvider,
    private val notificationsSharedPreferences: NotificationsSharedPreferences,
    private val notificationChannelIdProvider: NotificationChannelIdProvider,
    private val notificationChannelAttributeProvider: NotificationChannelAttributeProvider,
    private val notificationManager: NotificationManager,
) : IncomingCallNotificationView {

    /**
     * Builds the incoming-call channel and gives it the incoming-call sound. With no saved
     * attributes it turns vibration on and shows the channel on the lock screen; otherwise the
     * saved attributes are applied after the sound is set.
     */
    private fun buildChannel(providedChannelAttributes: ChannelAttributes? = null): NotificationChannel {
        val incomingCallNotificationChannelName = context.getString(StringIds.incoming_call_notification_channel)
        val soundUri = notificationSoundProvider.getNotificationSound(NotificationChannelType.IncomingCall)
        val audioAttributes = notificationSoundProvider.getAudioAttributes()

        // Gives the system UI package read access to the sound URI. A failure is only logged, so
        // the channel is still created.
        try {
            context.grantUriPermission("com.android.systemui", soundUri, Intent.FLAG_GRANT_READ_URI_PERMISSION)
        } catch (e: Throwable) {
            Logger.logException(e)
        }

        val channel = notificationChannelProvider.createIncomingCallChannel(incomingCallNotificationChannelName)
        channel.setSound(soundUri, audioAttributes)

        if(providedChannelAttributes != null) {
            channel.applyChannelAttributes(providedChannelAttributes)
        } else {
            channel.enableVibration(true)
            channel.lockscreenVisibility = Notification.VISIBILITY_PUBLIC
        }

        return channel
    }

    /**
     * Order matters here. The attributes are read, and the old channel deleted, under the id in
     * use before the counter is bumped. The channel created afterwards is built with those saved
     * attributes.
     */
    override fun recreateChannel() {
        val channelId = notificationChannelIdProvider.incomingCallChannelId
        // get the previous user set attributes
        val channelAttributes = notificationChannelAttributeProvider.getChannelAttributes(channelId)

        // delete the channel
        notificationManager.deleteNotificationChannel(channelId)

        // create new channel id
        notificationsSharedPreferences.incrementIncomingCallChannelCounter()

        notificationManager.createNotificationChannel(buildChannel(channelAttributes))
    }

    /**
     * Creates the channel with defaults only (vibration and public lock-screen visibility),
     * ignoring any earlier user settings.
     */
    override fun createChannel() {
        notificationManager.createNotificationChannel(buildChannel())
    }

    override fun cancelNotification() {
        // Uses a NotificationManager fetched from the context, not the injected one; both act on
        // the same INCOMING_CALL_NOTIFICATION id that the subclass posts under.
        val notificationManager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        notificationManager.cancel(NotificationType.INCOMING_CALL_NOTIFICATION.id)
    }

    /**
     * Builds the call-screen intent from the caller's E.164 number and the call ID. It wraps the
     * intent in a PendingIntent that the subclass uses when the notification is tapped.
     */
    override fun showIncomingCall(notificationItem: IncomingCallNotificationItem) {
        val callIntent = callScreenIntentProvider.getIncomingCallIntent(
            notificationItem.contact.phoneNumberE164,
            notificationItem.callID
        )

        // FLAG_UPDATE_CURRENT makes a later call with an equivalent intent and the same request
        // code replace the extras of the existing PendingIntent. FLAG_IMMUTABLE stops the receiver
        // from changing the intent.
        val pendingIntent = pendingIntentProvider.createPendingIntent(
            context,
            1022,
            callIntent,
            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
        )

        showNotification(
            notificationItem,
            pendingIntent
        )
    }

    /**
     * Subclasses call this to get the PendingIntent that opens the call screen in answer mode for
     * this caller and call ID.
     */
    protected fun createAnswerIntent(notificationItem: IncomingCallNotificationItem): PendingIntent {
        val answerIntent = callScreenIntentProvider.getAnswerCallIntent(
            notificationItem.contact.phoneNumberE164,
            notificationItem.callID
        )

        return pendingIntentProvider.createPendingIntent(
            context,
            NotificationRequestCode.NOTIFICATION_ANSWER_CALL.requestCode,
            answerIntent,
            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
        )
    }

    /**
     * Opens the caller's conversation with an "end_call" extra set to true; the receiving screen
     * is expected to act on that flag.
     */
    protected fun createEndCallIntent(notificationItem: IncomingCallNotificationItem): PendingIntent {
        val conversationIntent = conversationIntentProvider.getNormalConversationIntent(
            context,
            contact = notificationItem.contact
        )

        conversationIntent.putExtra("end_call", true)
        // This assignment replaces any flags the provider already set on the intent; it does not
        // add to them.
        conversationIntent.flags = Intent.FLAG_ACTIVITY_NEW_TASK

        return pendingIntentProvider.createPendingIntent(
            context,
            NotificationRequestCode.NOTIFICATION_END_CALL.requestCode,
            conversationIntent,
            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
        )
    }

    /**
     * Shows the incoming call notification. Actual implementation can differ for different notification types.
     * @param item - model with which the notification is built
     * @param pendingIntent - intent to start, e.g. when the notification is clicked
     */
    protected abstract fun showNotification(item: IncomingCallNotificationItem, pendingIntent: PendingIntent)
}
