/*
 * Compresses a video by running MediaTranscoder on a background dispatcher and exposing its events
 * as a Flow of CompressorState. compressVideo opens the input source, makes sure the output file
 * exists, builds a TargetFormatStrategy from the requested size and bitrate, then emits progress 0
 * before starting the transcode. A CompressionCallback forwards listener events into the flow's
 * channel, and each terminal event sends a result state followed by Done. Exceptions thrown during
 * setup or the transcode call are sent as Error then Done, and they close the flow with that
 * exception.
 */
package com.galvidex.videoprocessing.compressor

import com.galvidex.base.coroutines.CoroutineDispatcherProvider
import com.galvidex.utilities.providers.FileProvider
import com.galvidex.videoprocessing.transcoder.MediaTranscoder
import com.galvidex.videoprocessing.utils.providers.MediaFormatProvider

import app.descriptor.FileDescriptorSource

import javax.inject.Inject
import javax.inject.Singleton

import kotlinx.coroutines.channels.SendChannel
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.callbackFlow
import kotlinx.coroutines.withContext


@Singleton
class MiviVexVideoCompressor @Inject constructor(
    private val mediaTranscoder: MediaTranscoder,
    private val coroutineProvider: CoroutineDispatcherProvider,
    private val fileProvider: FileProvider,
    private val mediaFormatProvider: MediaFormatProvider
) : VideoCompressor {
    /**
     * Listener methods cannot suspend, so they use trySend, which returns a failure result instead
     * of throwing when the channel cannot accept the state.
     */
    private class CompressionCallback(
        private val channel: SendChannel<CompressorState>,
        private val videoCompressionArgs: VideoCompressionArgs
    ) : MediaTranscoder.Listener {
        override fun onTranscodeCanceled() {
            channel.trySend(CompressorState.Canceled(videoCompressionArgs))
            channel.trySend(CompressorState.Done)
        }

        override fun onTranscodeCompleted() {
            channel.trySend(CompressorState.Completed(videoCompressionArgs))
            channel.trySend(CompressorState.Done)
        }

        override fun onTranscodeFailed(exception: Exception) {
            channel.trySend(CompressorState.Error(videoCompressionArgs, exception))
            channel.trySend(CompressorState.Done)
        }

        /**
         * Scales a fraction to a truncated percentage, so 0.456 becomes 45.
         */
        override fun onProgress(progress: Double) {
            channel.trySend(
                CompressorState.Progress(
                    videoCompressionArgs,
                    (progress * 100).toInt()
                )
            )
        }
    }

    override suspend fun compressVideo(videoCompressionArgs: VideoCompressionArgs): Flow<CompressorState> = callbackFlow {
        try {
            val fileDescriptorProvider = FileDescriptorSource(videoCompressionArgs.inputSource)
            val outputFile = fileProvider.toFile(videoCompressionArgs.outputPath)

            // Ensure output file exists
            if (!outputFile.exists()) {
                outputFile.createNewFile()
            }

            val mediaFormatStrategy = TargetFormatStrategy(
                width = videoCompressionArgs.width,
                height = videoCompressionArgs.height,
                bitrate = videoCompressionArgs.bitrate,
                mediaFormatProvider = mediaFormatProvider
            )

            // Gives collectors a first state before any transcoder event arrives.
            send(CompressorState.Progress(videoCompressionArgs, 0))

            // The transcode call runs on the default dispatcher, and the withContext scope is
            // handed to the transcoder as its scope.
            withContext(coroutineProvider.defaultDispatcher) {
                mediaTranscoder.transcode(
                    fileDescriptorProvider,
                    outputFile.absolutePath,
                    mediaFormatStrategy,
                    this,
                    newCallback(
                        videoCompressionArgs,
                        channel
                    )
                )
            }

            // This path sends an Error without a following Done.
            if (!outputFile.exists()) {
                send(CompressorState.Error(videoCompressionArgs, RuntimeException("Output file was not created")))
            }
            close()
        } catch (e: Exception) {
            // Collectors receive Error and Done before the flow ends with the exception passed to
            // close(e).
            send(CompressorState.Error(videoCompressionArgs, e))
            send(CompressorState.Done)
            close(e)
        } finally {
            // callbackFlow requires awaitClose before its block ends; both paths above close the
            // channel first, so it returns at once.
            awaitClose()
        }
    }

    private fun newCallback(args: VideoCompressionArgs, channel: SendChannel<CompressorState>): MediaTranscoder.Listener {
        return CompressionCallback(channel, args)
    }
}
