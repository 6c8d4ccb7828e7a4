/*
 * Appends a newly received message to a messaging notification that is already posted, keeping its
 * earlier messages and its title. The posted notification is found by id and tag, its messaging
 * style is rebuilt one message at a time, and the platform builder recovered from it is reused so
 * its other settings stay. The new message is posted only when it is newer than the last one
 * shown. If it is not, or if nothing is posted under that id and tag, nothing changes.
 */
package com.galvidex.textfree.call.notifications

import android.app.Notification
import android.app.NotificationManager
import android.content.Context
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import app.resources.Drawables
import com.galvidex.textfree.call.util.extensions.android.findActiveNotification
import com.galvidex.textfree.call.util.providers.MessagingStyleProvider
import com.galvidex.textfree.call.util.providers.NotificationCompatBuilderProvider
import com.galvidex.textfree.call.util.providers.PendingIntentProvider
import com.galvidex.textfree.call.util.providers.PersonBuilderProvider
import javax.inject.Inject

class UpdateActiveNotification @Inject constructor(
    private val context: Context,
    private val notificationManager: NotificationManager,
    private val personBuilderProvider: PersonBuilderProvider,
    private val messagingStyleProvider: MessagingStyleProvider,
    private val pendingIntentProvider: PendingIntentProvider,
    private val notificationCompatBuilderProvider: NotificationCompatBuilderProvider,
    private val notificationChannelIdProvider: NotificationChannelIdProvider
) {

    /**
     * Public version shown in place of the full notification on secure lock screens, carrying only
     * the logo, the time and the given content; a null content leaves it without text.
     */
    private fun createPublicVersion(timestamp: Long, content: String?) = notificationCompatBuilderProvider.createBuilder(
        context,
        notificationChannelIdProvider.messageChannelId
    )
        .setSmallIcon(Drawables.notification_logo)
        .setWhen(timestamp)
        .setContentText(content)

    fun updateNotification(
        message: String,
        id: Int,
        timeStamp: Long,
        tag: String,
        replierName: String,
        content: String?,
        alertOnlyOnce: Boolean
    ) {
        // With no posted notification for this id and tag nothing happens; the message is not
        // posted as a new notification.
        val activeNotification = notificationManager.findActiveNotification(id, tag)
        if (activeNotification != null) {
            val messagingStyle = NotificationCompat.MessagingStyle.extractMessagingStyleFromNotification(activeNotification)
            val builder = Notification.Builder.recoverBuilder(context, activeNotification)

            // The replier becomes the user of the new style and the sender of the new message.
            val person = personBuilderProvider
                .newBuilder()
                .setName(replierName)
                .build()

            val updatedMessagingStyle = messagingStyleProvider.createMessagingStyle(person)

            // The title is carried over; it is null when the old notification had no messaging
            // style.
            updatedMessagingStyle.conversationTitle = messagingStyle?.conversationTitle

            // Each old message is added again with a sender rebuilt from its name alone, so any
            // other person details are not kept.
            messagingStyle?.messages?.forEach { message ->

                val messagePerson = personBuilderProvider
                    .newBuilder()
                    .setName(message.person?.name)
                    .build()

                updatedMessagingStyle.addMessage(
                    messagingStyleProvider.convertMessage(
                        message,
                        messagePerson
                    )
                )
            }

            // This holds the last message's timestamp; it is null when there is no style or there
            // are no messages, and then nothing is posted.
            val lastMessageId = messagingStyle?.messages?.lastOrNull()?.timestamp

            if (lastMessageId != null) {

                // Only re-post when the incoming message is newer than the last one shown
                if (messagingStyle!!.messages.last().timestamp < timeStamp) {
                    // Example: if the last message shown is at 1000, a timeStamp of 1500 is
                    // posted, while 1000 again counts as already shown and is skipped.
                    updatedMessagingStyle.addMessage(messagingStyleProvider.createMessage(message, timeStamp, person))
                    builder.setWhen(timeStamp)
                    builder.setDeleteIntent(pendingIntentProvider.createDeleteIntent(timeStamp))
                    builder.setStyle(updatedMessagingStyle)
                    builder.setPublicVersion(createPublicVersion(timeStamp, content).build())
                    // When alertOnlyOnce is true, this update does not sound or vibrate again.
                    builder.setOnlyAlertOnce(alertOnlyOnce)
                    // The same tag and id replace the existing notification instead of adding a
                    // second one.
                    NotificationManagerCompat.from(context).notify(tag, id, builder.build())
                }
            }
        }
    }
}
