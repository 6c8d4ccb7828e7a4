/*
 * Builds the pending intent fired when a message notification is tapped. resolveIntent picks a
 * group or a one-to-one conversation screen, and createContentPendingIntent marks the intent as
 * coming from a notification and wraps it.
 */
package com.galvidex.textfree.call.notifications.messages.view

import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import com.galvidex.textfree.call.notifications.messages.presentation.MessageNotificationItem
import com.galvidex.textfree.call.util.navigation.ConversationIntentProvider
import com.galvidex.textfree.call.util.providers.PendingIntentProvider

open class MessageNotificationContentIntentProvider(
    private val conversationIntentProvider: ConversationIntentProvider,
    private val pendingIntentProvider: PendingIntentProvider,
    protected val context: Context
) {
    protected open suspend fun resolveIntent(messageNotificationItem: MessageNotificationItem): Intent {
        // A groupId above zero selects the group conversation. Zero or a negative id falls back to
        // the single-contact conversation.
        return if (messageNotificationItem.groupId > 0) {
            // The member list is copied into an ArrayList when present and passed as null
            // otherwise.
            conversationIntentProvider.getGroupConversationIntent(
                context = context,
                group = messageNotificationItem.group,
                members = messageNotificationItem.groupContactInfos?.let { ArrayList(it) }
            )
        } else {
            conversationIntentProvider.getNormalConversationIntent(
                context = context,
                contact = messageNotificationItem.contact,
                isSpamRisk = messageNotificationItem.isSpamRisk
            )
        }
    }

    suspend fun createContentPendingIntent(messageNotificationItem: MessageNotificationItem): PendingIntent {
        val intent = resolveIntent(messageNotificationItem)
        intent.putExtra("from_notification", true)
        // Assignment replaces any flags the conversation intent already had. CLEAR_TOP drops
        // activities above an existing instance of the target.
        intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
        // The request code comes from the contact's E.164 number, so taps for the same number
        // reuse one pending intent, whose extras UPDATE_CURRENT refreshes. Group messages also use
        // the contact's number.
        return pendingIntentProvider.createPendingIntent(
            context = context,
            requestCode = messageNotificationItem.contact.phoneNumberE164.hashCode(),
            intent = intent,
            flags = PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
        )
    }
}
