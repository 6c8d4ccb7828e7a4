package com.galvidex.videoprocessing.compressor

import java.io.FileDescriptor

/**
 * What to compress and into which size and bitrate.
 */
data class VideoCompressionArgs(
    val inputSource: FileDescriptor,
    val outputPath: String,
    val width: Int,
    val height: Int,
    val bitrate: Int
)
