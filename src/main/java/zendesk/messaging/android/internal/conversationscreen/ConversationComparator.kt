/*
 * Sorts conversations by lastUpdatedAt in descending order, so the most recently updated
 * conversation comes first.
 */
package zendesk.messaging.android.internal.conversationscreen

import zendesk.conversationkit.android.model.Conversation

class ConversationComparator : Comparator<Conversation> {
    /**
     * The arguments are swapped to reverse the order, and compareValues ranks null below any
     * value, so conversations with a null timestamp sort last.
     */
    override fun compare(conversation1: Conversation, conversation2: Conversation): Int =
        compareValues(conversation2.lastUpdatedAt, conversation1.lastUpdatedAt)
}
