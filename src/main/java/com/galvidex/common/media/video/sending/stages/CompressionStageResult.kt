/*
 * Carries a compression stage's output video path and whether it succeeded.
 */
package com.galvidex.common.media.video.sending.stages

data class CompressionStageResult(
    val filePathToVideo: String?,
    val finishedWithoutFailure: Boolean,
)
