/*
 * Conversation item kinds; text models report INBOUND_TEXT or OUTBOUND_TEXT.
 */
package app.conversation.model

enum class ConversationItemType {
    INBOUND_TEXT,
    OUTBOUND_TEXT,
    INBOUND_GROUP,
    INBOUND_VOICEMAIL,
    OUTBOUND_GROUP,
    INBOUND_VOICEMAIL_TRANSCRIPTION,
    INBOUND_CALL_EVENT,
    OUTBOUND_CALL_EVENT,
    AUDIO_MESSAGE
}
