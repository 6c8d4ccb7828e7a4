package group

/**
 * A group conversation: its local id and the group's address, which the messages of the group are
 * sent to.
 */
data class ConversationGroup(
    val groupId: Long,
    val address: String
)
