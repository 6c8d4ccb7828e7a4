/*
 * Builds notification text by asking each content provider in list order and taking the first
 * non-null answer.
 */
package com.galvidex.textfree.call.notifications.messages.presentation

import messaging3.CommunicationItemWithContact as ConversationItemWithContact

class NotificationContentFactory(
    private val messageProviders: List<MessageContentProvider>,
) {
    suspend fun createNotificationContent(
        conversationItemWithContact: ConversationItemWithContact,
        itemsSize: Int,
    ): String {
        // Stays empty if the list is empty or every provider returns null.
        var result = ""
        for (provider in messageProviders) {
            val content = provider.provideContent(conversationItemWithContact, itemsSize)
            if (content != null) {
                result = content
                // Later providers are not called once one answers.
                break
            }
        }
        return result
    }
}
