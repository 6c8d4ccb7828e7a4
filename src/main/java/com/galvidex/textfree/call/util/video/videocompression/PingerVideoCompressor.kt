package com.galvidex.textfree.call.util.video.videocompression

import com.galvidex.textfree.call.util.videocompression.ProgressListener
import com.galvidex.textfree.call.util.videocompression.VideoCompressorHelper
import com.galvidex.videoprocessing.compressor.VideoCompressionArgs
import javax.inject.Inject

/**
 * The app's video compressor: hands the work to [VideoCompressorHelper], which picks ffmpeg or
 * the media codec by Android version, and passes its progress on. Sound is kept.
 */
class PingerVideoCompressor @Inject constructor(
    private val videoCompressorHelper: VideoCompressorHelper
) {

    /**
     * Compresses as the given arguments say, with the media codec; returns when done.
     */
    fun compress(videoCompressionArgs: VideoCompressionArgs, listener: CompressionProgressListener) {
        videoCompressorHelper.compressUsingMediaCodec(videoCompressionArgs, listener.asProgressListener())
    }

    /**
     * @throws com.galvidex.textfree.call.util.videocompression.exceptions.HDVideoCompressException
     */
    fun compressHd(inputPath: String, outputPath: String, listener: CompressionProgressListener) {
        videoCompressorHelper.compressHd(inputPath, outputPath, false, listener.asProgressListener())
    }

    /**
     * @throws com.galvidex.textfree.call.util.videocompression.exceptions.LowVideoCompressException
     */
    fun compressLow(inputPath: String, outputPath: String, listener: CompressionProgressListener) {
        videoCompressorHelper.compressLowRes(inputPath, outputPath, false, listener.asProgressListener())
    }

    private fun CompressionProgressListener.asProgressListener() = object : ProgressListener {
        override fun onProgress(progress: Int) {
            this@asProgressListener.onProgress(progress)
        }
    }
}
