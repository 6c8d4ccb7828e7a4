/*
 * Runs one video transcode and reports the outcome to a MediaTranscoder.Listener. transcode builds
 * a MediaTranscoderEngine and hands it the caller's coroutine scope and a progress adapter. It
 * then opens a short-lived MediaExtractor on the provider's file descriptor only to check whether
 * the input is HD, and passes the provider to the engine's HD or standard path. Once the engine
 * returns, the scope's active state decides between completed and canceled. Any Exception goes to
 * onTranscodeFailed instead and is logged by its type.
 */
package net.mivivex.androidtranscoder

import android.media.MediaExtractor

import logging.Logger2 as Logger

import java.io.IOException

import javax.inject.Inject

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.isActive

import com.galvidex.videoprocessing.transcoder.MediaTranscoder

import net.mivivex.androidtranscoder.engine.MediaTranscoderEngine

import format.MediaFormatStrategy

import video.VideoUtils

class MediaTranscoderImpl @Inject constructor() : MediaTranscoder {

    override fun transcode(
        fileDescriptorProvider: MediaTranscoderEngine.FileDescriptorProvider,
        outPath: String,
        outFormatStrategy: MediaFormatStrategy,
        coroutineScope: CoroutineScope,
        listener: MediaTranscoder.Listener,
    ) {
        try {
            MediaTranscoderEngine().apply {
                setCoroutineScope(coroutineScope)
                setProgressCallback(ProgressListenerAdapter(listener))
            }.also { engine ->
                fileDescriptorProvider.getFileDescriptor()?.also {
                    MediaExtractor().let { extractor ->
                        try {
                            // setDataSource can throw IOException, which the outer catch reports
                            // as a failure.
                            extractor.setDataSource(it)
                            // The extractor only probes the input to choose between transcodeHdVideo
                            // and transcodeVideo; both receive the provider, not this extractor.
                            if (VideoUtils.isHDVideo(extractor)) {
                                engine.transcodeHdVideo(
                                    fileDescriptorProvider,
                                    outPath,
                                    outFormatStrategy
                                )
                            } else {
                                engine.transcodeVideo(
                                    fileDescriptorProvider,
                                    outPath,
                                    outFormatStrategy
                                )
                            }
                        } finally {
                            // This runs in finally, so the probe is freed whether the engine call
                            // returns or throws.
                            extractor.release()
                        }
                    }
                }
            }

            // Reaching this line means nothing threw, and a cancelled scope is reported as
            // canceled. A null file descriptor skips the engine but still ends here.
            if (coroutineScope.isActive) {
                listener.onTranscodeCompleted()
            } else {
                listener.onTranscodeCanceled()
            }
        } catch (exception: Exception) {
            // The listener is told first, and the exception is not rethrown, so transcode returns
            // normally on failure.
            listener.onTranscodeFailed(exception)
            when (exception) {
                is IOException -> Logger.i("Transcode failed: input file (fd: ) not found or could not open output file ($outPath).")
                is InterruptedException -> Logger.d(exception, "Cancel transcode video file.")
                is RuntimeException -> Logger.d(exception, "Fatal error while transcoding file,")
                else -> Logger.d(exception, "Unknown error")
            }
        }
    }

    /**
     * Forwards each progress value from onProgress, unchanged, to the listener.
     */
    class ProgressListenerAdapter(private val listener: MediaTranscoder.Listener) : MediaTranscoderEngine.ProgressCallback {
        override fun onProgress(progress: Double) {
            listener.onProgress(progress)
        }
    }
}
