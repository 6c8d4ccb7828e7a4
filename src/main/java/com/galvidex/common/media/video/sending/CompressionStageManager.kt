/*
 * Picks which compressed video files to send for a conversation item, based on the message state
 * stored in the repository. HD_RETRY and VIDEO_SENDING run high-quality compression first and then
 * attemptLowVideo. LOW_RETRY goes straight to attemptLowVideo with no known paths. UPLOAD_RETRY
 * only asks the validation stage for the saved paths. The resulting paths become a list with the
 * high-res entry first, followed by a low-res entry if it differs from the high-res one.
 */
package com.galvidex.common.media.video.sending

import com.galvidex.base.util.stripFilePrefix
import com.galvidex.common.media.video.sending.stages.HighQualityCompressionStage
import com.galvidex.common.media.video.sending.stages.LowQualityCompressionStage
import com.galvidex.common.media.video.sending.stages.PostCompressionStageValidation
import app.conversation2.MessageState
import communications.ConversationItemDao
import logging.Logger2
import java.io.File
import javax.inject.Inject
import javax.inject.Singleton

/**
 * Handles the video compression operations and later verifies if they are correctly saved
 * to their final destinations.
 */
@Singleton
class CompressionStageManager @Inject constructor(
    private val communicationsRepository: ConversationItemDao,
    private val lowQualityCompressionStage: LowQualityCompressionStage,
    private val highQualityCompressionStage: HighQualityCompressionStage,
    private val postCompressionStageValidation: PostCompressionStageValidation
) {

    /**
     * Returns the recommended video compression that can be immediately used in sending operation
     */
    suspend fun getMediaUrlsFromVideos(originalVideoPath: String?, conversationItemId: Long): List<CompressionResult> {
        // A missing path or a non-positive id returns an empty list before any repository lookup
        // or compression runs.
        if (originalVideoPath.isNullOrEmpty() || conversationItemId <= 0) {
            return emptyList()
        }

        val state = communicationsRepository.getMessageState(conversationItemId)

        Logger2.d("VIDEO SENDING getMediaUrlsFromVideos started with state: $state")

        // The compression stage receives the path without its file prefix.
        val strippedVideoFilePath = originalVideoPath.stripFilePrefix()

        var finalLowResPath: String? = null
        var finalHdResPath: String? = null

        when (state) {
            MessageState.HD_RETRY, MessageState.VIDEO_SENDING -> {
                val (filePathToVideo, finishedWithoutFailure) = highQualityCompressionStage.createVideo(strippedVideoFilePath, conversationItemId)
                // If HD compression fails, the HD path becomes null and attemptLowVideo is
                // skipped, so the returned list is empty.
                finalHdResPath = if (finishedWithoutFailure) filePathToVideo else null
                if (finishedWithoutFailure) {
                    Logger2.d("VIDEO SENDING ENCODE HD CREATED SUCCESSFULLY: $filePathToVideo")
                    // The low path is passed as null so that validation starts from the freshly
                    // created HD path alone.
                    val result = attemptLowVideo(null, finalHdResPath, conversationItemId)
                    finalLowResPath = result.first
                    finalHdResPath = result.second
                }
            }
            MessageState.LOW_RETRY -> {
                // With both paths null, low-quality compression only runs if validation reports a
                // usable HD path.
                val result = attemptLowVideo(null, null, conversationItemId)
                finalLowResPath = result.first
                finalHdResPath = result.second
            }
            MessageState.UPLOAD_RETRY -> {
                // No compression happens here; the paths reported by validation are used as-is,
                // and its pass flag is ignored.
                val result = postCompressionStageValidation.checkPathsAfterCompression(null, null, conversationItemId)
                finalLowResPath = result.lowResPath
                finalHdResPath = result.hdResPath
            }
            else -> Logger2.e("VIDEO SENDING trying to grab video compression paths with invalid state of $state")
        }

        val compressionResultList = mutableListOf<CompressionResult>()

        // The HD entry always comes first and is flagged isHighRes; a null or empty path adds
        // nothing.
        finalHdResPath?.let { hdPath ->
            if (hdPath.isNotEmpty()) {
                compressionResultList += CompressionResult(
                    isHighRes = true,
                    file = File(hdPath)
                )
            }
        }
        // The low entry is skipped when it equals the HD path, so if both are "/a/v.mp4" the list
        // holds only the high-res entry.
        finalLowResPath?.let { lowPath ->
            if (lowPath.isNotEmpty() && finalHdResPath != lowPath) {
                compressionResultList += CompressionResult(
                    file = File(lowPath)
                )
            }
        }

        return compressionResultList
    }

    /**
     * Validates the current paths and returns them as a pair of low path and HD path. If
     * validation fails and an HD source exists, it creates the low-quality video from that HD file
     * and validates again.
     */
    private suspend fun attemptLowVideo(currentLowResPath: String?, currentHighResPath: String?, conversationItemId: Long): Pair<String?, String?> {
        val (lowResPath, hdResPath, compressionPathCheckPassed) = postCompressionStageValidation.checkPathsAfterCompression(currentLowResPath, currentHighResPath, conversationItemId)

        var finalHdResPath = hdResPath
        var finalLowResPath = lowResPath

        // When the first check passes, or when there is no HD source, the validated paths are
        // returned unchanged.
        if (!compressionPathCheckPassed && !finalHdResPath.isNullOrEmpty()) {
            val (filePathToVideo, finishedWithoutFailure) = lowQualityCompressionStage.createVideo(finalHdResPath!!, conversationItemId)
            // If low compression fails, the low path is null while the HD path is kept, so the
            // caller sends HD only.
            finalLowResPath = if (finishedWithoutFailure) filePathToVideo else null
            if (finishedWithoutFailure) {
                // The second check's paths replace both values, including the HD path.
                val check = postCompressionStageValidation.checkPathsAfterCompression(finalLowResPath, finalHdResPath, conversationItemId)
                finalLowResPath = check.lowResPath
                finalHdResPath = check.hdResPath
            }
        }

        return finalLowResPath to finalHdResPath
    }

    /**
     * isHighRes defaults to false, so low-res entries are built with the file alone.
     */
    data class CompressionResult(
        val isHighRes: Boolean = false,
        val file: File
    )

    companion object
}
