package app.broadcast

import androidx.room.Entity
import androidx.room.Index
import androidx.room.PrimaryKey
import java.util.Date

/**
 * Both indexed columns are nullable, and SQLite unique indexes allow many NULL rows, so uniqueness
 * only applies to threads whose address or groupId is set.
 */
@Entity(indices = [ Index(value = ["address"], unique = true), Index(value = ["groupId"], unique = true) ])
data class ConversationThreadEntity(
    @PrimaryKey(autoGenerate = true) val id: Long = 0L,
    val accountId: String,
    val address: String?,
    val groupId: Long?,
    val latestConversationItemId: Long?,
    val draftMessage: String? = null,
    val draftMediaUrl: String? = null,
    val draftMessageType: DraftMessageType? = null,
    val unreadCount: Int?,
    val serverHasUnread: Boolean = false,
    val threadType: ConversationThreadType,
    @Deprecated(message = "use instead the serverhasunread field")
    val lastReadTime: Date? = null,
    val hasFullyCachedOldestConversationItems: Boolean = false,
    val hasFullyCachedNewestConversationItems: Boolean = true,
    val recipientListId: Long? = 0L
)
