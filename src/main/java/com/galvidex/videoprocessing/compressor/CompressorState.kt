package com.galvidex.videoprocessing.compressor

/**
 * The states a video compression goes through; a terminal state is followed by [Done].
 */
sealed class CompressorState {
    object Idle : CompressorState()

    /** [progress] is a whole percent, 0 to 100. */
    data class Progress(val videoCompressionArgs: VideoCompressionArgs, val progress: Int) : CompressorState()

    data class Completed(val videoCompressionArgs: VideoCompressionArgs) : CompressorState()

    data class Canceled(val videoCompressionArgs: VideoCompressionArgs) : CompressorState()

    data class Error(val videoCompressionArgs: VideoCompressionArgs, val error: Exception) : CompressorState()

    data class Failure(val videoCompressionArgs: VideoCompressionArgs) : CompressorState()

    object Done : CompressorState()
}
