/*
 * Pairs a nullable local id with a nullable server external id.
 */
package app.broadcast

data class ConversationItemIdsEntity(
    val id: Int?,
    val serverExternalId: String?
)
