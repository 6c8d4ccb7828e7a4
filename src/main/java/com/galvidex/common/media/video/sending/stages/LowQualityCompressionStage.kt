/*
 * Encodes a conversation item's video at low quality. The item is marked LOW_IN_PROGRESS while the
 * encoder runs, and encoder progress fills the 30–40 band of overall progress, after the HD
 * stage's 0–30. A failure sets LOW_ERROR and clears saved upload progress. The low-res path is
 * only returned to the caller and is not written to the item here.
 */
package com.galvidex.common.media.video.sending.stages

import app.conversation2.MessageState
import communications.ConversationItemDao
import com.galvidex.common.communication.domain.util.ProgressHelper
import com.galvidex.common.store.preferences.ProgressPreferences
import com.galvidex.textfree.call.util.video.VideoCreator
import com.galvidex.textfree.call.util.video.VideoPathGenerator
import com.galvidex.textfree.call.util.videocompression.exceptions.LowVideoCompressException
import item.ItemType
import javax.inject.Inject
import javax.inject.Singleton
import logging.Logger2

@Singleton
class LowQualityCompressionStage @Inject constructor(
    private val communicationsRepository: ConversationItemDao,
    private val videoPathGenerator: VideoPathGenerator,
    private val videoCreator: VideoCreator,
    private val progressHelper: ProgressHelper,
    private val progressPreferences: ProgressPreferences,
) {
    /**
     * Maps encoder progress into the 30–40 band, so this stage moves overall progress by at most
     * 10 points.
     */
    private fun reportProgress(progress: Int, videoDuration: Long) {
        progressHelper.setOverallProgress(
            progress,
            LOW_ENCODE_PROGRESS_FROM,
            LOW_ENCODE_PROGRESS_TO,
            videoDuration,
            ItemType.MEDIA
        )
    }

    suspend fun createVideo(originalVideoPath: String, conversationItemId: Long): CompressionStageResult {
        // Invalid input returns a failed result without changing the item's state.
        if (originalVideoPath.isBlank() || conversationItemId <= 0) return CompressionStageResult(null, false)
        
        Logger2.e( "VIDEO SENDING LOW ENCODE LOW IN PROGRESS")
        communicationsRepository.updateMessageState(
            conversationItemId,
            MessageState.LOW_IN_PROGRESS
        )

        // The output path is derived from the source path, so the same input always yields the
        // same target.
        var lowResVideoPath: String? = videoPathGenerator.getLowResPath(originalVideoPath)

        Logger2.e( "VIDEO SENDING LOW ENCODE LOW - LOW video compress started")
        var result: Boolean
        try {
            result = videoCreator.compressLowVideo(
                originalVideoPath,
                lowResVideoPath ?: "",
                conversationItemId,
                object : VideoCreator.ProgressCallback {
                    override fun onProgress(units: Int, conversationItemId: Long) {
                        reportProgress(units, conversationItemId)
                    }
                }
            )
        } catch (e: LowVideoCompressException) {
            Logger2.e(e)
            Logger2.e( "VIDEO SENDING LOW ENCODE LOW - LOW video compression failed with exception")
            result = false
            // Dropping the path after an exception keeps callers from using the output of a failed
            // encode.
            lowResVideoPath = null
        }

        // Success is only logged; callers must take the path from the returned result.
        if (result) {
            Logger2.e( "VIDEO SENDING LOW ENCODE LOW - CREATED SUCCESSFULLY:$lowResVideoPath")
        } else {
            communicationsRepository.updateMessageState(
                conversationItemId,
                MessageState.LOW_ERROR
            )
            progressPreferences.clearUploadProgress(conversationItemId)
        }
        // A false result without an exception still returns the derived path.
        return CompressionStageResult(lowResVideoPath, result)
    }

    companion object{
        // share of the overall upload progress taken by the LOW encode
        private const val LOW_ENCODE_PROGRESS_FROM = 30
        private const val LOW_ENCODE_PROGRESS_TO = 40
    }
}
