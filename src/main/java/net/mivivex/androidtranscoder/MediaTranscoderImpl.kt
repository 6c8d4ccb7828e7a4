package net.mivivex.androidtranscoder

import android.media.MediaExtractor

import logging.Logger2 as Logger

import java.io.IOException

import javax.inject.Inject

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.isActive

import com.galvidex.videoprocessing.transcoder.MediaTranscoder

import net.mivivex.androidtranscoder.engine.e_2

import format.MediaFormatStrategy

import video.VideoUtils

class MediaTranscoderImpl @Inject constructor() : MediaTranscoder {

    override fun transcode(
        fileDescriptorProvider: e_2.b_2,
        outPath: String,
        outFormatStrategy: MediaFormatStrategy,
        coroutineScope: CoroutineScope,
        listener: MediaTranscoder.Listener,
    ) {
        try {
            e_2().apply {
                f(coroutineScope)
                e(ProgressListenerAdapter(listener))
            }.also { engine ->
                fileDescriptorProvider.a()?.also {
                    MediaExtractor().let { extractor ->
                        try {
                            extractor.setDataSource(it)
                            // The extractor only probes the input to choose between n and l; both
                            // receive the provider, not this extractor.
                            if (VideoUtils.isHDVideo(extractor)) {
                                engine.n(
                                    fileDescriptorProvider,
                                    outPath,
                                    outFormatStrategy
                                )
                            } else {
                                engine.l(
                                    fileDescriptorProvider,
                                    outPath,
                                    outFormatStrategy
                                )
                            }
                        } finally {
                            extractor.release()
                        }
                    }
                }
            }

            // Checked after the engine returns, so a cancelled scope reports canceled instead of
            // completed.
            if (coroutineScope.isActive) {
                listener.onTranscodeCompleted()
            } else {
                listener.onTranscodeCanceled()
            }
        } catch (exception: Exception) {
            // Every exception reaches the listener before logging; none is rethrown.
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
     * Forwards each progress value from a, unchanged, to the listener.
     */
    class ProgressListenerAdapter(private val listener: MediaTranscoder.Listener) : e_2.c_2 {
        override fun a(progress: Double) {
            listener.onProgress(progress)
        }
    }
}
