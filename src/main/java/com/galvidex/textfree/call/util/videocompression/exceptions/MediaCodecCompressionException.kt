package com.galvidex.textfree.call.util.videocompression.exceptions

import com.galvidex.videoprocessing.compressor.VideoCompressionArgs

/**
 * Wraps failures originating from media codec compression.
 *
 * @param videoCompressionArgs Compression config for debugging context.
 * @param error The original error.
 */
internal class MediaCodecCompressionException(
    videoCompressionArgs: VideoCompressionArgs,
    error: Exception? = null
) : Exception(videoCompressionArgs.toString(), error)
