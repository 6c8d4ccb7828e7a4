/*
 * Holds one broadcast thread; only backEndId is required, and timestamp defaults to the creation
 * time.
 */
package app.broadcast

data class BSMThreadEntity(
    val id: Int = 0,
    val backEndId: String,
    val name: String = "",
    val pictureUrl: String = "",
    val picturePath: String = "",
    val timestamp: Long = System.currentTimeMillis(),
    val unreadCount: Int = 0
)
