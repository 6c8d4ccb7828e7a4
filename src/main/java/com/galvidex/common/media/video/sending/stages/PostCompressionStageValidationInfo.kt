/*
 * Holds the low and HD paths to use and whether HD replaces low.
 */
package com.galvidex.common.media.video.sending.stages

data class PostCompressionStageValidationInfo(
    val lowResPath: String?,
    val hdResPath: String?,
    val canUseHdWithoutLow: Boolean
)
