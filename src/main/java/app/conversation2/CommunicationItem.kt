/*
 * Describes one text, media item, call or voicemail in a thread, with its sync state, media,
 * error, spam flag and team member details.
 */
package app.conversation2

import app.broadcast.MessageDirection
import app.broadcast.SyncState2

data class CommunicationItem(
    val id: Long,
    val threadId: Long,
    val method: CommunicationMethod,
    val serverExternalId: String?,
    val direction: MessageDirection,
    val messageText: String,
    val groupLocalId: Long?,
    val syncState: SyncState2,
    val timestamp: Long,
    val serverCreationTime: String,
    val duration: Long,
    val connected: Boolean,
    val mediaUrl: String?,
    val mediaType: MediaType,
    val error: Int?,
    val errorMessage: String?,
    val messageState: MessageState,
    val messageType: MessageType2,
    val address: String,
    val localMediaPath: String?,
    val teamMemberRegisterNumber: String?,
    val teamMemberName: String?,
    val isSpamRisk: Boolean,
) {
    /**
     * True only for a positive id, so null, zero and negative values all count as having no group.
     */
    fun hasGroupLocalId(): Boolean {
        // The null check lets the val smart-cast to Long for the comparison.
        return groupLocalId != null && groupLocalId > 0
    }
}
