package app.conversation.model

/**
 * Implemented by the conversation items that carry a media URL.
 */
interface MediaUrlHolder {
    val mediaUrl: String
}
