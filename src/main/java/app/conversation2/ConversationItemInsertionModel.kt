/*
 * Carries the values needed to insert one conversation item. Most fields have defaults, so callers
 * only pass what differs. The toEntity extension turns it into a ConversationItemEntity for
 * storage.
 */
package app.conversation2

import app.broadcast.MessageDirection
import app.broadcast.SyncState2
import com.galvidex.textfree.call.contacts.domain.model.AddressType

/**
 * threadId defaults to -1L, not null. groupLocalId has no default and must always be given; zero
 * or below means no local group.
 */
data class ConversationItemInsertionModel(
    val id: Long = 0L,
    val address: String = "",
    val method: Int?,
    val serverExternalId: String?,
    val direction: MessageDirection?,
    val messageText: String?,
    val groupLocalId: Long,
    val syncState: SyncState2 = SyncState2.SYNCED,
    val timestamp: Long,
    val serverCreationTime: String = "",
    val duration: Long = 0,
    val connected: Int? = 0,
    val mediaUrl: String?,
    val mediaType: MediaType,
    val localVideoPath: String?,
    val messageState: Int,
    val addressType: AddressType?,
    val name: String?,
    val messageType: MessageType2?,
    val messageEdited: Boolean = false,
    val errorMessage: String?,
    val errorCode: Int,
    val teamMemberRegisterNumber: String?,
    val teamMemberName: String?,
    val isSpamRisk: Boolean = false,
    val threadId: Long? = -1L,
    val isGroupItem: Boolean = false,
    val fileName: String? = null,
) {
    /**
     * An item counts as a group item if it has a positive local group id or isGroupItem is set.
     * For example, groupLocalId 0 with isGroupItem false gives false.
     */
    fun isGroup(): Boolean {
        return groupLocalId > 0L || isGroupItem
    }
}
