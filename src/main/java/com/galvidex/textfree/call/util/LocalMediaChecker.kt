/*
 * Decides whether a conversation item's media is already on disk. The stored path comes from the
 * BSM gateway for BSM items, and otherwise from the conversation item DAO's server external ID.
 * Either lookup runs on Dispatchers.IO.
 */
package com.galvidex.textfree.call.util

import com.galvidex.textfree.call.db.bsm.BSMGateway
import com.galvidex.utilities.file.FileHandler
import communications.ConversationItemDao
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import javax.inject.Inject

class LocalMediaChecker @Inject constructor(
    private val bsmGateway: BSMGateway,
    private val communicationsRepository: ConversationItemDao,
    private val fileHandler: FileHandler,
) {
    private suspend fun getLocalMediaPath(isBsm: Boolean, conversationItemId: Long): String? =
        withContext(Dispatchers.IO) {
            if (isBsm) {
                bsmGateway.getMediaPathForConversationItemId(conversationItemId)
            } else {
                communicationsRepository.getServerExternalId(conversationItemId)
            }
        }

    suspend fun isMediaAlreadyDownloaded(isBsm: Boolean, conversationItemId: Long): Boolean {
        val mediaPath = getLocalMediaPath(isBsm, conversationItemId)
        // A null or empty path short-circuits to false before any file check, so the file handler
        // never sees it.
        return !mediaPath.isNullOrEmpty() && fileHandler.hasNonEmptyFile(mediaPath)
    }
}
