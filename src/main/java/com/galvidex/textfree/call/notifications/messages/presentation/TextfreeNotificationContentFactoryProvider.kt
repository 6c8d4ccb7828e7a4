/*
 * Supplies a NotificationContentFactory with a single content provider. That provider returns the
 * conversation item's message text and ignores the item count.
 */
package com.galvidex.textfree.call.notifications.messages.presentation

import javax.inject.Inject
import javax.inject.Provider
import messaging3.CommunicationItemWithContact as ConversationItemWithContact

/**
 * Builds this flavor's notification content: the message's own text, when it has any.
 */
class TextfreeNotificationContentFactoryProvider @Inject constructor() : Provider<NotificationContentFactory> {

    /**
     * Blank text gives null: an empty string and a whitespace-only string are treated alike.
     */
    private val messageTextProvider = object : MessageContentProvider {
        override suspend fun provideContent(
            conversationItemWithContact: ConversationItemWithContact,
            itemsSize: Int,
        ): String? = conversationItemWithContact.messageText.takeIf { it.isNotBlank() }
    }

    /**
     * Each call builds a new factory around the same provider object.
     */
    override fun get(): NotificationContentFactory = NotificationContentFactory(listOf(messageTextProvider))
}
