package wj

/**
 * A conversation thread row, keyed by the E.164 number of the other party. A missing unread count
 * is null.
 */
data class ThreadEntity(
    val id: Long,
    val phoneNumber: String,
    val name: String?,
    val photoUrl: String?,
    val lastMessage: String?,
    val date: Long,
    val unreadCount: Int?,
    val isBlocked: Boolean
)
