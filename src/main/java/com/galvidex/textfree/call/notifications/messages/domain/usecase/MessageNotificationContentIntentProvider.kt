/*
 * Builds the PendingIntent that opens a conversation when a message notification is tapped. It
 * asks ConversationIntentProvider for a group or one-to-one conversation intent, marks that intent
 * as coming from a notification, and wraps it through PendingIntentProvider.
 */
package com.galvidex.textfree.call.notifications.messages.domain.usecase

import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import com.galvidex.textfree.call.notifications.messages.presentation.MessageNotificationItem
import com.galvidex.textfree.call.util.navigation.ConversationIntentProvider
import com.galvidex.textfree.call.util.providers.PendingIntentProvider
import java.util.ArrayList
import toothpick.InjectConstructor

@InjectConstructor
class MessageNotificationContentIntentProvider(
    private val conversationIntentProvider: ConversationIntentProvider,
    private val context: Context,
    private val pendingIntentProvider: PendingIntentProvider
) {

    /**
     * Creates an intent that will be sent when clicked on the notification.
     */
    fun createContentIntent(messageNotificationItem: MessageNotificationItem): PendingIntent {
        // A groupId above zero opens the group conversation. A groupId of 0 or below falls through
        // to the single-contact conversation. The group members are copied into a new ArrayList
        // before being passed to the provider.
        val intent = if (messageNotificationItem.groupId > 0) {
            conversationIntentProvider.getGroupConversationIntent(
                context,
                messageNotificationItem.groupAddress,
                ArrayList(messageNotificationItem.groupMembers)
            )
        } else {
            conversationIntentProvider.getConversationIntent(
                context,
                messageNotificationItem.contact,
                newMessageStarted = messageNotificationItem.newMessageStarted
            )
        }
        intent.putExtra("from_notification", true)
        // This assignment replaces any flags the provider already set, so only
        // FLAG_ACTIVITY_CLEAR_TOP remains.
        intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
        // The request code is the hash of the contact's E.164 number, even for group
        // notifications. A matching intent for the same number therefore reuses one PendingIntent,
        // and FLAG_UPDATE_CURRENT overwrites its extras with the newer ones.
        return pendingIntentProvider.createPendingIntent(
            context,
            messageNotificationItem.contact.getPhoneNumberE164().hashCode(),
            intent,
            PendingIntent.FLAG_UPDATE_CURRENT
        )
    }
}
