package com.galvidex.textfree.call.util

import com.galvidex.textfree.call.db.bsm.BSMGateway
import com.galvidex.utilities.file.FileHandler
import javax.inject.Inject
import repositories.CommunicationsRepository
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withContext

/**
 * Helper for checking if the video of a conversation item or a BSM item
 *  is already downloaded to a local file.
 *
 * @param bsmGateway gives the local video path of BSM items.
 * @param communicationsRepository gives the local video path of conversation items.
 * @param fileHandler checks the local file.
 */
class LocalVideoChecker @Inject constructor(
    private val bsmGateway: BSMGateway,
    private val communicationsRepository: CommunicationsRepository,
    private val fileHandler: FileHandler,
) {

    /**
     * Checks if a video is already downloaded.
     *
     * @param isBsm whether the item is a BSM item.
     * @param conversationItemId the id of the item.
     * @return true if a local path is known and its file exists.
     */
    fun isVideoAlreadyDownloaded(isBsm: Boolean, conversationItemId: Long): Boolean {
        // runBlocking makes the calling thread wait until the path lookup on the IO dispatcher
        // finishes.
        val videoPath = runBlocking { getLocalVideoPath(isBsm, conversationItemId) }
        // A null or empty path counts as not downloaded without touching the file system. A known
        // path whose file no longer exists also returns false.
        return !videoPath.isNullOrEmpty() && fileHandler.fileExists(videoPath)
    }

    /**
     * Gets the path for a local video saved on disk if it is available.
     *
     * @param isBsm whether the item is a BSM item.
     * @param itemId the id of the item.
     * @return the local path, or null.
     */
    private suspend fun getLocalVideoPath(isBsm: Boolean, itemId: Long): String? = withContext(Dispatchers.IO) {
        // The flag alone picks the store, so the same id is looked up in only one of them.
        if (isBsm) {
            bsmGateway.getMediaPathForConversationItemId(itemId)
        } else {
            communicationsRepository.getCommunicationItemLocalMediaPath(itemId)
        }
    }

}
