/*
 * Holds a message's identifiers, text and raw type code, all nullable.
 */
package app.conversation2

data class VerificationCodeConversationItem(
    val localId: Int?,
    val serverExternalId: String?,
    val messageText: String?,
    val messageType: Int?
)
