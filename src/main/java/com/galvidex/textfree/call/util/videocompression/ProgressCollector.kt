/*
 * Acts as the collector for the compressor's state flow, turning each CompressorState into a
 * ProgressListener call or an exception. Error, Failure and Canceled throw
 * MediaCodecCompressionException carrying the args, which ends collection and reaches whoever
 * called collect; Idle and Done are only logged.
 */
package com.galvidex.textfree.call.util.videocompression

import com.galvidex.textfree.call.util.videocompression.exceptions.MediaCodecCompressionException
import com.galvidex.videoprocessing.compressor.CompressorState
import com.galvidex.videoprocessing.compressor.VideoCompressionArgs

import kotlinx.coroutines.flow.FlowCollector

import debug.DebugLog

class ProgressCollector(
    private val progressListener: ProgressListener,
    private val videoCompressionArgs: VideoCompressionArgs,
) : FlowCollector<CompressorState> {

    override suspend fun emit(value: CompressorState) {
        DebugLog.debug("A new state has arrived: %s", value)
        when (value) {
            is CompressorState.Progress -> {
                progressListener.onProgress(value.progress)
            }
            is CompressorState.Completed -> {
                // Completed reports 100 itself, so the listener ends at full progress even if the
                // last Progress value was lower.
                progressListener.onProgress(100)
            }
            is CompressorState.Error -> {
                throw MediaCodecCompressionException(videoCompressionArgs, value.error)
            }
            is CompressorState.Failure, is CompressorState.Canceled -> {
                throw MediaCodecCompressionException(videoCompressionArgs)
            }
            CompressorState.Idle, CompressorState.Done -> {
                DebugLog.debug("The media codec compressor is Idle")
            }
        }
    }
}
