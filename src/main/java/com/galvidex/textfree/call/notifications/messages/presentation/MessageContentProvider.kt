package com.galvidex.textfree.call.notifications.messages.presentation

import messaging3.CommunicationItemWithContact as ConversationItemWithContact

/**
 * An empty string is non-null, so returning one still ends the chain.
 */
interface MessageContentProvider {
    // returns notification content string or null if needs to process next message provider
    suspend fun provideContent(
        conversationItemWithContact: ConversationItemWithContact,
        itemsSize: Int,
    ): String?
}
