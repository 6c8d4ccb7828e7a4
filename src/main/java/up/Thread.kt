package up

/**
 * One conversation thread with a phone number, as read from the thread table.
 */
data class Thread(
    val id: Long,
    val contactIdentifier: String,
    val name: String?,
    val photoUrl: String?,
    val lastMessage: String?,
    val lastTimeStamp: Long,
    val unreadCount: Int,
    val isBlocked: Boolean
)
