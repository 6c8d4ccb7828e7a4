/*
 * Keeps the selected source URI, the transcode progress and the output URI in one StateFlow that
 * the activity renders. onFileSelected replaces the source and resets progress and output.
 * onTranscodeFile, when a source exists, picks an output file in the download directory. It then
 * opens the source through the content resolver on the Default dispatcher, builds HD compression
 * args and runs the compressor. The compressor's progress callbacks write each percent into the
 * state and publish the output URI at 100. A mutex lets only one launched block at a time run the
 * open-and-compress step.
 */
package com.galvidex.common.support.mediasample.viewmodel

import android.app.Application
import android.net.Uri
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.galvidex.textfree.call.util.video.videocompression.CompressionProgressListener
import com.galvidex.textfree.call.util.video.videocompression.PingerVideoCompressor
import com.galvidex.textfree.call.util.videocompression.VideoCompressionArgsFactory
import com.galvidex.utilities.file.PingerFileProvider
import com.galvidex.utilities.providers.FileProvider
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import logging.Logger2

/**
 * [ViewModel] that supports the media transcoding sample
 */
internal class MediaTranscodingSampleViewModel @Inject constructor(
    private val application: Application,
    private val fileProvider: FileProvider,
    private val videoCompressor: PingerVideoCompressor,
    private val pingerFileProvider: PingerFileProvider,
    private val videoCompressionArgsFactory: VideoCompressionArgsFactory
) : ViewModel() {

    /**
     * Starts with no source, 0 percent and no output.
     */
    private val stateFlow = MutableStateFlow(MediaTranscodingSampleViewState(null, 0))

    /**
     * Exposed as a read-only StateFlow, so only this class changes the state.
     */
    val state: StateFlow<MediaTranscodingSampleViewState> = stateFlow

    /**
     * Taps made while a transcode is in the locked block queue behind it instead of running in
     * parallel.
     */
    private val transcodeMutex = Mutex()

    /**
     * This method is called from the UI layer
     * when the user selects a file from the [Intent.ACTION_GET_CONTENT].
     */
    fun onFileSelected(uri: Uri) {
        // Resetting progress to 0 re-enables file picking in the activity. Clearing the output
        // stops a previous result from being rendered for the new file.
        stateFlow.value = stateFlow.value.copy(fileUri = uri, currentTranscodingPercentile = 0, transcodedFile = null)
    }

    /**
     * This method is called from the UI layer
     * when the user clicks the transcode button.
     */
    fun onTranscodeFile() {
        // Does nothing when no file is selected. The lambda captures the current URI, so selecting
        // another file later does not change this job's input.
        stateFlow.value.fileUri?.also {
            stateFlow.value = stateFlow.value.copy(currentTranscodingPercentile = 0)

            // The millisecond timestamp gives each run its own file name.
            val fileName = "scaled_${System.currentTimeMillis()}.mp4"
            // The output file is resolved before the coroutine starts, and the same file is later
            // published as the output URI.
            val outputFile = fileProvider.resolveFile(fileName, pingerFileProvider.getDownloadDirectory())

            viewModelScope.launch(Dispatchers.Default) { transcodeMutex.withLock {
                // If the resolver returns no descriptor, nothing runs and progress stays at 0.
                // `use` closes the descriptor once compress returns.
                application.contentResolver.openFileDescriptor(it, "r")?.use { parcelFileDescriptor ->
                    val fd = parcelFileDescriptor.fileDescriptor
                    val compressionArgs = videoCompressionArgsFactory.createHdArgs(fd, outputFile.absolutePath)
                    // Each callback copies the current state and replaces only the percent, adding
                    // the output URI at 100.
                    videoCompressor.compress(compressionArgs, object : CompressionProgressListener {
                        override fun onProgress(percent: Int) {
                            Logger2.debug("Video compression is at: $percent%")
                            // At 100 the output URI is published with the percent, and the activity
                            // hands it to the player.
                            if (percent.isHundredPercent()) {
                                stateFlow.value = stateFlow.value.copy(currentTranscodingPercentile = percent, transcodedFile = Uri.fromFile(outputFile))
                            } else {
                                stateFlow.value = stateFlow.value.copy(currentTranscodingPercentile = percent)
                            }

                        }
                    })
                }

            } }
        }
    }

    /**
     * Exact equality: 99, or any value above 100, does not publish the output URI.
     */
    private fun Int.isHundredPercent() = this == 100

}
