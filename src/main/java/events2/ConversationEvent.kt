/*
 * Names the conversation events: moving to inbox and call endings.
 */
package events2

enum class ConversationEvent {
    CONVERSATION_TO_INBOX,
    INCOMING_CALL_ENDED,
    OUTGOING_CALL_ENDED
}
