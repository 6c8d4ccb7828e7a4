package app.conversation.model

/**
 * Sealed, so implementations must sit in this module and package.
 */
sealed interface MediaUrlHolder {
    val mediaUrl: String
}
