package com.galvidex.videoprocessing.compressor

import kotlinx.coroutines.flow.Flow

/**
 * Compresses a video, reporting its [CompressorState]s.
 */
interface VideoCompressor {
    suspend fun compressVideo(videoCompressionArgs: VideoCompressionArgs): Flow<CompressorState>
}
