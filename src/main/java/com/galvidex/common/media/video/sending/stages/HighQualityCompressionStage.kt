/*
 * Re-encodes a conversation item's video at high quality and records the outcome on that item.
 * createVideo marks the item HD_IN_PROGRESS, builds a new output path from the current time and
 * runs createHDVideo. On success it stores the new path on the item; otherwise it sets HD_ERROR
 * and clears saved upload progress. Encoder progress is mapped into the 0–30 band of overall
 * progress. A failed encode also tags the item with an HTTP status code chosen by the output's
 * size.
 */
package com.galvidex.common.media.video.sending.stages

import app.conversation2.MessageState
import communications.ConversationItemDao
import com.galvidex.common.communication.domain.util.ProgressHelper
import com.galvidex.common.store.preferences.ProgressPreferences
import com.galvidex.textfree.call.util.video.VideoCreator
import com.galvidex.textfree.call.util.video.VideoPathGenerator
import com.galvidex.textfree.call.util.videocompression.exceptions.HDVideoCompressException
import com.galvidex.utilities.time.SystemTimeProvider
import item.ItemType
import java.net.HttpURLConnection
import javax.inject.Inject
import javax.inject.Singleton
import logging.Logger2

@Singleton
class HighQualityCompressionStage @Inject constructor(
    private val communicationsRepository: ConversationItemDao,
    private val videoPathGenerator: VideoPathGenerator,
    private val videoCreator: VideoCreator,
    private val progressHelper: ProgressHelper,
    private val progressPreferences: ProgressPreferences,
    private val systemTimeProvider: SystemTimeProvider,
) {

    /**
     * Returns the encoder's boolean result and, on a false result, marks the item error before
     * returning; an HDVideoCompressException is not caught here and reaches createVideo.
     */
    @Throws(HDVideoCompressException::class)
    private suspend fun createHDVideo(
        originalVideoPath: String,
        highResVideoPath: String?,
        conversationItemId: Long,
    ): Boolean {
        // A null output path is passed to the encoder as an empty string.
        val hdCompressionResult = videoCreator.compressHdVideo(
            originalVideoPath,
            highResVideoPath ?: "",
            conversationItemId,
            object : VideoCreator.ProgressCallback {
                override fun onProgress(units: Int, conversationItemId: Long) {
                    reportEncodeProgress(units, conversationItemId)
                }
            }
        )

        if (!hdCompressionResult) {
            Logger2.e("VIDEO SENDING HIGH ENCODE HD NOT CREATED")

            // Picks the error code by size: output not within the HD limit gives 413 (entity too
            // large), anything else gives 415 (unsupported type).
            if (!videoCreator.isFileSizeWithin(
                    highResVideoPath, MAX_HD_VIDEO_SIZE_BYTES
                )
            ) {
                communicationsRepository.markItemError(
                    conversationItemId,
                    "video",
                    HttpURLConnection.HTTP_ENTITY_TOO_LARGE
                )
            } else {
                communicationsRepository.markItemError(
                    conversationItemId,
                    "video",
                    HttpURLConnection.HTTP_UNSUPPORTED_TYPE
                )
            }
        }
        return hdCompressionResult
    }

    /**
     * Maps the encoder's progress into the 0–30 share of overall progress, so a finished HD encode
     * leaves overall progress at 30.
     */
    private fun reportEncodeProgress(progress: Int, videoDurationMillis: Long) {
        progressHelper.setOverallProgress(
            progress,
            HD_ENCODE_PROGRESS_FROM,
            HD_ENCODE_PROGRESS_TO,
            videoDurationMillis,
            ItemType.MEDIA
        )
    }

    suspend fun createVideo(originalVideoPath: String, conversationItemId: Long) : CompressionStageResult {
        // Blank paths and non-positive ids return a failed result at once, without changing the
        // item's state.
        if (originalVideoPath.isBlank() || conversationItemId <= 0) return CompressionStageResult(null, false)
        
        Logger2.e( "VIDEO SENDING HIGH ENCODE HD IN PROGRESS")
        communicationsRepository.updateMessageState(
            conversationItemId,
            MessageState.HD_IN_PROGRESS
        )

        // Names the output after the current time in milliseconds, so each call writes to a new
        // path.
        var highResVideoPath: String? = videoPathGenerator.buildVideoPath(
            systemTimeProvider.currentTimeMillis().toString(),
            false
        )
        var result : Boolean
        try {
            result = createHDVideo(
                originalVideoPath,
                highResVideoPath,
                conversationItemId
            )
        } catch (e: HDVideoCompressException) {
            Logger2.e( "VIDEO SENDING HIGH ENCODE HD FAILED WITH EXCEPTION")
            Logger2.e(e)
            result = false
            // After an exception the result carries no path, so callers do not receive the output
            // path of a failed encode.
            highResVideoPath = null
        }

        // Success needs both a true result and a non-empty path before the item's stored path is
        // replaced.
        if (result && !highResVideoPath.isNullOrEmpty()) {
            communicationsRepository.updateVideoPath(
                conversationItemId,
                highResVideoPath
            )
        } else {
            communicationsRepository.updateMessageState(
                conversationItemId,
                MessageState.HD_ERROR
            )
            progressPreferences.clearUploadProgress(conversationItemId)
        }
        // When the encoder returns false without throwing, the path is still returned, together
        // with finishedWithoutFailure set to false.
        return CompressionStageResult(highResVideoPath, result)
    }

    companion object{
        // share of the overall upload progress taken by the HD encode
        private const val HD_ENCODE_PROGRESS_FROM = 0
        private const val HD_ENCODE_PROGRESS_TO = 30

        /**
         * 60 × 1024 × 1024 bytes, that is 60 MiB.
         */
        private const val MAX_HD_VIDEO_SIZE_BYTES = 62914560L
    }
}
