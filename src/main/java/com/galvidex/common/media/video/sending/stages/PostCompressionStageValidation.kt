/*
 * Settles which low-res and HD paths to use once compression is done. When the low path is
 * missing, the HD path is taken from the argument or from the item's stored server external id. If
 * that file is within 1 MiB it doubles as the low-res file; otherwise a low path is derived from
 * it. When the low path is present, both paths are returned unchanged.
 */
package com.galvidex.common.media.video.sending.stages

import communications.ConversationItemDao
import com.galvidex.textfree.call.util.video.VideoCreator
import com.galvidex.textfree.call.util.video.VideoPathGenerator
import javax.inject.Inject
import logging.Logger2

class PostCompressionStageValidation @Inject constructor(
    private val communicationsRepository: ConversationItemDao,
    private val videoCreator: VideoCreator,
    private val videoPathGenerator: VideoPathGenerator,
) {
    suspend fun checkPathsAfterCompression(
        currentLowResPath: String?,
        currentHDResPath: String?,
        conversationItemId: Long
    ): PostCompressionStageValidationInfo {

        var lowResVideoPath = currentLowResPath
        var highResVideoPath = currentHDResPath
        var canUseHDWithoutLow: Boolean
        if (lowResVideoPath.isNullOrEmpty()) {
            Logger2.e( "VIDEO SENDING - CHECKS - path not found / recreating from HD if exits")

            if (highResVideoPath.isNullOrEmpty()) {
                // The fallback reads getServerExternalId for this item and uses it as the HD path.
                highResVideoPath = communicationsRepository.getServerExternalId(conversationItemId)
                Logger2.e( "VIDEO SENDING - CHECKS - HD path extracted from db:$highResVideoPath")
            }

            // An HD file within 1 MiB can be sent as the low-res version, so no separate low file
            // is needed.
            canUseHDWithoutLow = videoCreator.isFileSizeWithin(
                highResVideoPath, LOW_RES_VIDEO_MAX_SIZE_BYTES
            )

            if (canUseHDWithoutLow) {
                Logger2.e( "VIDEO SENDING - CHECKS - HD video is smaller than LOW threshold")
            }

            lowResVideoPath = if (canUseHDWithoutLow){
                highResVideoPath
            }else if (!highResVideoPath.isNullOrEmpty()) {
                videoPathGenerator.getLowResPath(highResVideoPath)
            } else {
                ""
            }

            Logger2.e( "VIDEO SENDING - CHECKS - LOW path extracted from HD path")
        } else {
            // With a low path already present, the HD file is never used in its place.
            canUseHDWithoutLow = false
        }

        return PostCompressionStageValidationInfo(lowResVideoPath, highResVideoPath, canUseHDWithoutLow)
    }

    companion object {
        /**
         * 1024 × 1024 bytes, that is 1 MiB.
         */
        private const val LOW_RES_VIDEO_MAX_SIZE_BYTES = 1048576L
    }
}
