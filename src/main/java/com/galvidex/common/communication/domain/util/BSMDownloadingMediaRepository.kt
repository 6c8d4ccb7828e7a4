/*
 * Stores the message state and local media path of BSM conversation items through the gateway,
 * translating between the app's MessageState and the gateway's MessageStatus in both directions.
 * Reads fall back to defaults: an item with no status reads as READ, and one with no path reads as
 * an empty string. Writes pass straight through after translation.
 */
package com.galvidex.common.communication.domain.util

import bsm.MessageStatus
import com.galvidex.textfree.call.db.bsm.BSMGateway
import app.conversation2.MessageState
import item.ItemStateStore
import javax.inject.Inject

/**
 * [ItemStateStore] for BSM conversation items, backed by [BSMGateway].
 */
class BSMDownloadingMediaRepository @Inject constructor(
    private val bsmGateway: BSMGateway
) : ItemStateStore {

    /**
     * A null status from the gateway, for example for an unknown id, is reported as READ.
     */
    override suspend fun getItemState(itemId: Long): MessageState {
        val item = bsmGateway.getMessageStatus(itemId)
        return item?.toDownloadState() ?: MessageState.READ
    }

    override suspend fun setItemState(itemId: Long, state: MessageState) {
        val bsmState = state.toBsmState()
        bsmGateway.updateBsmConversationItemState(itemId, bsmState)
    }

    override suspend fun saveItemPath(itemId: Long, itemPath: String) {
        bsmGateway.updateBsmConversationLocalMediaPath(itemId, itemPath)
    }

    override suspend fun getItemPath(itemId: Long): String {
        return bsmGateway.getMediaPathForConversationItemId(itemId).orEmpty()
    }

    /**
     * Only three states have their own status; every other MessageState is stored as READ, so
     * reading it back returns READ rather than the state that was set.
     */
    private fun MessageState.toBsmState(): MessageStatus {
        return when (this) {
            MessageState.READ -> MessageStatus.READ
            MessageState.DOWNLOADING_MEDIA -> MessageStatus.DOWNLOADING
            MessageState.UNREAD -> MessageStatus.NEW
            else -> MessageStatus.READ
        }
    }

    /**
     * This when has no else branch, so it covers every MessageStatus; a new status constant needs
     * its own branch here.
     */
    private fun MessageStatus.toDownloadState(): MessageState {
        return when (this) {
            MessageStatus.NEW -> MessageState.UNREAD
            MessageStatus.DOWNLOADING -> MessageState.DOWNLOADING_MEDIA
            MessageStatus.READ -> MessageState.READ
        }
    }
}
