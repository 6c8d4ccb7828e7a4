/*
 * Identifies a conversation item by its nullable local and server ids.
 */
package app.conversation2

data class ConversationItemId(
    val localId: Int?,
    val serverExternalId: String?,
)
