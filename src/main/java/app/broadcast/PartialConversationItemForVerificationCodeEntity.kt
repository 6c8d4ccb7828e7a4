/*
 * Carries four conversation item fields, every one of them nullable.
 */
package app.broadcast

data class PartialConversationItemForVerificationCodeEntity(
    val id: Int?,
    val serverExternalId: String?,
    val messageText: String?,
    val messageType: Int?
)
