/*
 * Builds, posts and cancels missed-call notifications. showNotification makes a tap action that
 * opens the contact's conversation and lets system UI read the channel sound. It then builds a
 * redacted public version and the full private notification, and posts them under the item's tag.
 * Every missed-call notification shares one fixed ID and differs only by tag. So dismissAll finds
 * active ones by that ID and cancels each by tag, while cancelNotification removes a single tag.
 */
package com.galvidex.textfree.call.notifications.missedcall.view

import android.app.Notification
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.media.AudioManager
import androidx.core.app.NotificationCompat
import attrs.AttrRes
import com.galvidex.base.util.CrashlyticsLogger
import com.galvidex.textfree.call.notifications.NotificationChannelIdProvider
import com.galvidex.textfree.call.notifications.NotificationChannelType
import com.galvidex.textfree.call.notifications.NotificationSoundProvider
import com.galvidex.textfree.call.notifications.NotificationUtils
import com.galvidex.textfree.call.notifications.missedcall.presentation.MissedCallNotificationItem
import com.galvidex.textfree.call.notifications.missedcall.presentation.MissedCallNotificationView
import com.galvidex.textfree.call.util.navigation.ConversationIntentProvider
import com.galvidex.textfree.call.util.providers.NotificationCompatBuilderProvider
import com.galvidex.textfree.call.util.providers.PendingIntentProvider
import logging.Logger2 as Logger
import app.resources.Drawables
import app.resources.Styles
import app.ui.ext.resolveColorWithTheme
import javax.inject.Inject

/**
 * Notification class responsible for showing missed call notification.
 */
class MissedCallNotification @Inject constructor(
    private val context: Context,
    private val notificationManager: NotificationManager,
    private val compatBuilderProvider: NotificationCompatBuilderProvider,
    private val conversationIntentProvider: ConversationIntentProvider,
    private val pendingIntentProvider: PendingIntentProvider,
    private val notificationUtils: NotificationUtils,
    private val notificationSoundProvider: NotificationSoundProvider,
    private val notificationChannelIdProvider: NotificationChannelIdProvider,
    private val crashlyticsLogger: CrashlyticsLogger
) : MissedCallNotificationView {

    companion object {
        /**
         * Shared ID for every missed-call notification. notify, cancel and the dismissAll filter
         * must all use this same value, since entries differ only by tag.
         */
        private const val MISSED_CALL_NOTIFICATION_ID = 103
        /**
         * Fixed request code for the tap PendingIntent. Under FLAG_UPDATE_CURRENT, a later item
         * whose intent compares equal (extras aside) replaces the earlier extras.
         */
        private const val MISSED_CALL_INTENT_REQ_CODE = 1009
    }

    private fun createContentIntent(missedCallNotificationItem: MissedCallNotificationItem): PendingIntent {
        val intent = conversationIntentProvider.getNormalConversationIntent(
            context, missedCallNotificationItem.contact
        ).apply {
            putExtra("from_notification", true)
            // Plain assignment, so any flags the provider set on the intent are replaced.
            // CLEAR_TOP closes activities above an existing conversation activity in the task.
            this.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
        }

        // A mutability flag is required for PendingIntents on recent Android targets, so IMMUTABLE
        // is combined with UPDATE_CURRENT.
        return pendingIntentProvider.createPendingIntent(
            context,
            MISSED_CALL_INTENT_REQ_CODE,
            intent,
            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
        )
    }

    private fun postNotification(
        missedCallNotificationItem: MissedCallNotificationItem, notification: Notification
    ) {
        // A SecurityException from notify is recorded and swallowed. The caller sees no failure
        // and the notification is simply not shown.
        try {
            // The tag and ID pair identifies the entry. Posting again with the same tag replaces
            // that notification, and a new tag adds another beside it.
            notificationManager.notify(
                missedCallNotificationItem.tag, MISSED_CALL_NOTIFICATION_ID, notification
            )
        } catch (exception: SecurityException) {
            crashlyticsLogger.recordException(exception)
        }
    }

    override fun showNotification(
        missedCallNotificationItem: MissedCallNotificationItem,
        accountId: String
    ) {
        // Built once and shared by the full notification. The public version gets no content
        // intent, only icon, time and content text.
        val pendingIntent = createContentIntent(missedCallNotificationItem)

        // Public version of the notification
        val publicBuilder = compatBuilderProvider.createBuilder(
            context, notificationChannelIdProvider.missedCallChannelId
        ).setSmallIcon(Drawables.notification_logo).setWhen(missedCallNotificationItem.timestamp)
            .setContentText(missedCallNotificationItem.content)

        // System UI plays the sound, so it is granted read access to the URI before the
        // notification that uses it is posted.
        val notificationSound = notificationSoundProvider.getNotificationSound(NotificationChannelType.MissedCalls)
        try {
            context.grantUriPermission("com.android.systemui", notificationSound, Intent.FLAG_GRANT_READ_URI_PERMISSION)
        } catch (t: Throwable) {
            // A failed grant is only logged. The notification is still built and posted with the
            // same sound URI.
            Logger.logError(t)
        }

        // VISIBILITY_PRIVATE makes the lock screen show the public version without a title.
        // AutoCancel removes the entry on tap. The delete intent is built from the action string,
        // the item's timestamp and the accountId.
        val notification = compatBuilderProvider.createBuilder(
            context, notificationChannelIdProvider.missedCallChannelId
        ).setSmallIcon(Drawables.notification_logo).setColor(
            context.resolveColorWithTheme(
                AttrRes.colorPrimary, Styles.AppTheme
            )
        ).setContentTitle(missedCallNotificationItem.title)
            .setContentText(missedCallNotificationItem.content)
            .setWhen(missedCallNotificationItem.timestamp).setContentIntent(pendingIntent)
            .setPublicVersion(publicBuilder.build())
            .setAutoCancel(true).setVisibility(NotificationCompat.VISIBILITY_PRIVATE)
            .setDeleteIntent(
                notificationUtils.createPendingIntent(
                    "com.galvidex.textfree.delete_notification",
                    missedCallNotificationItem.timestamp,
                    accountId,
                    context
                )
            )
            .setSound(notificationSound, AudioManager.STREAM_NOTIFICATION)
            .build()

        postNotification(missedCallNotificationItem, notification)
    }

    /**
     * Dismisses all [com.galvidex.textfree.call.notifications.NotificationChannelType.MissedCalls]
     * notifications
     */
    override fun dismissAll() {
        // activeNotifications holds only this app's posted notifications. Filtering by ID picks
        // every missed-call entry whatever its tag.
        val missedCallNotifications = notificationManager.activeNotifications.filter {
            it.id == MISSED_CALL_NOTIFICATION_ID
        }
        for (missedCallNotification in missedCallNotifications) {
            cancelNotification(missedCallNotification.tag)
        }
    }

    /**
     * Cancels one missed-call entry. A tag with no active match changes nothing.
     */
    fun cancelNotification(tag: String) {
        notificationManager.cancel(
            tag, MISSED_CALL_NOTIFICATION_ID
        )
    }
}
