package com.galvidex.textfree.call.conversation

/**
 * Describes what event occurs for a conversation thread
 */
sealed class ConversationThreadEvent {
    /**
     * Neither event carries any thread data.
     */
    object ThreadRemoved : ConversationThreadEvent()
    object ThreadChanged : ConversationThreadEvent()
}
