/*
 * Turns an optional media path into a Result on the IO dispatcher. Non-video paths succeed
 * straight away. A video path first needs a readable duration that is not 0 and not above 100. Any
 * https path is also passed to saveMediaToTempCache, but the string returned is always the input
 * path unchanged.
 */
package com.galvidex.textfree.call.conversation.contentcreation.domain.usecases

import com.galvidex.base.util.isHttpsUrl
import com.galvidex.textfree.call.conversation.domain.usecases.SaveMediaToTempCache
import com.galvidex.utilities.media.MediaUtils
import com.galvidex.utilities.media.VideoUtils
import javax.inject.Inject
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.withContext
import qualifier.ConnectionQualifier
import app.result.Result

class GetAttachmentPath @Inject constructor(
    private val saveMediaToTempCache: SaveMediaToTempCache,
    private val mediaUtils: MediaUtils,
    private val videoUtils: VideoUtils,
    @ConnectionQualifier private val ioDispatcher: CoroutineDispatcher
) {

    suspend fun getAttachmentPath(mediaPath: String?): Result<String> = withContext(ioDispatcher) {
        // Null and "" both give EmptyPathException before any media check runs.
        if (mediaPath.isNullOrEmpty()) return@withContext Result.Error(AttachmentPathException.EmptyPathException)

        return@withContext if (!mediaUtils.isVideo(mediaPath)) {
            Result.Success(getSavedPath(mediaPath))
        } else {
            try {
                validatePath(mediaPath)
                Result.Success(getSavedPath(mediaPath))
            } catch (e: AttachmentPathException) {
                Result.Error(e)
            }
        }
    }

    /**
     * The cache copy is only a side effect: callers get back the original path, not the cached
     * location.
     */
    private suspend fun getSavedPath(mediaPath: String): String {
        if (mediaPath.isHttpsUrl()) {
            saveMediaToTempCache.saveToTempCache(mediaPath)
        }
        return mediaPath
    }

    @Throws(AttachmentPathException::class)
    private fun validatePath(path: String): Boolean {
        try {
            val duration = videoUtils.getVideoDuration(path)
            // For example, 0 gives InvalidPathException, 150 gives OversizedPathException and 42
            // returns true.
            when {
                duration == 0L -> {
                    throw AttachmentPathException.InvalidPathException
                }
                duration > 100L -> {
                    throw AttachmentPathException.OversizedPathException
                }
                else -> {
                    return true
                }
            }
        } catch (e: Exception) {
            throw AttachmentPathException.InvalidPathException
        }
    }
}
