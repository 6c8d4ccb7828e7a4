package com.galvidex.videoprocessing.transcoder

import format.MediaFormatStrategy
import kotlinx.coroutines.CoroutineScope
import net.mivivex.androidtranscoder.engine.MediaTranscoderEngine

/**
 * Transcodes a video into the format a [MediaFormatStrategy] picks, reporting to a [Listener].
 */
interface MediaTranscoder {

    /**
     * Runs until the transcoding ends; cancelling [coroutineScope] stops it.
     */
    fun transcode(
        fileDescriptorProvider: MediaTranscoderEngine.FileDescriptorProvider,
        outPath: String,
        outFormatStrategy: MediaFormatStrategy,
        coroutineScope: CoroutineScope,
        listener: Listener,
    )

    /**
     * Hears the progress of a transcoding and exactly one of its three outcomes.
     */
    interface Listener {
        /** [progress] runs from 0 to 1. */
        fun onProgress(progress: Double)

        fun onTranscodeCompleted()

        fun onTranscodeCanceled()

        fun onTranscodeFailed(exception: Exception)
    }
}
