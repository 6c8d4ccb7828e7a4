/*
 * Compresses a video file to HD or low resolution, picking the engine by platform level. Both
 * public methods take the same path: below Q they run the ffmpeg command builder on the file path;
 * on Q and later they open the file, pass its descriptor to a preset from
 * VideoCompressionArgsFactory and run the media codec compressor, blocking until it finishes.
 * Every failure is logged through crashlyticsLogger and rethrown as one exception type per method.
 */
package com.galvidex.textfree.call.util.videocompression

import com.galvidex.base.providers.FileInputStreamProvider
import com.galvidex.base.util.CrashlyticsLogger
import com.galvidex.base.util.SdkChecker
import com.galvidex.common.logger.PingerLogger
import com.galvidex.textfree.call.util.ffmpeg.FFMPEGScaleToHDCommandBuilder
import com.galvidex.textfree.call.util.ffmpeg.FFMPEGScaleToLowResCommandBuilder
import com.galvidex.textfree.call.util.videocompression.exceptions.HDVideoCompressException
import com.galvidex.textfree.call.util.videocompression.exceptions.LowVideoCompressException
import com.galvidex.textfree.call.util.videocompression.exceptions.MediaCodecCompressionException
import com.galvidex.videoprocessing.compressor.VideoCompressionArgs
import com.galvidex.videoprocessing.compressor.VideoCompressor

import ffmpeg.FFmpegException

import java.util.logging.Level

import javax.inject.Inject
import javax.inject.Singleton

import kotlinx.coroutines.runBlocking

/**
 * Helper class that chooses whether to use [FFMPEGScaleToHDCommandBuilder]/[FFMPEGScaleToLowResCommandBuilder] or media codec compression based on Android version.
 */
@Singleton
class VideoCompressorHelper @Inject constructor(
    private val pingerLogger: PingerLogger,
    private val crashlyticsLogger: CrashlyticsLogger,
    private val sdkChecker: SdkChecker,
    private val hdResCommand: FFMPEGScaleToHDCommandBuilder,
    private val lowResCommand: FFMPEGScaleToLowResCommandBuilder,
    private val videoCompressor: VideoCompressor,
    private val videoCompressionArgsFactory: VideoCompressionArgsFactory,
    private val fileInputStreamProvider: FileInputStreamProvider,
) {

    /**
     * Runs the media codec compressor and forwards its states to [progressListener].
     * Blocks the calling thread until the compressor's flow completes.
     */
    fun compressUsingMediaCodec(videoCompressionArgs: VideoCompressionArgs, progressListener: ProgressListener) {
        // A MediaCodecCompressionException thrown by ProgressCollector inside collect escapes
        // runBlocking to the caller, which is how compressHd and compressLowRes see media codec
        // failures.
        runBlocking {
            videoCompressor.compressVideo(videoCompressionArgs)
                .collect(
                    ProgressCollector(
                        progressListener = progressListener,
                        videoCompressionArgs = videoCompressionArgs
                    )
                )
        }
    }

    /**
     * Throws HDVideoCompressException for ffmpeg or media codec failures; any other Throwable
     * is logged and also wrapped in HDVideoCompressException.
     */
    @Throws(HDVideoCompressException::class)
    fun compressHd(inputVideoPath: String, outputPath: String, muteAudio: Boolean, progressListener: ProgressListener) {
        try {
            // isAtLeastQ decides the engine: false runs ffmpeg on the path string, and true uses
            // the media codec path with a file descriptor.
            if (!sdkChecker.isAtLeastQ()) {
                hdResCommand.execute(inputVideoPath, outputPath, muteAudio, progressListener)
            } else {
                // use closes the stream only after compressUsingMediaCodec returns; since that
                // call blocks, the descriptor stays open for the whole compression.
                fileInputStreamProvider.openFileInputStream(inputVideoPath).use {
                    // inputStream is the stream's FileDescriptor, and the args carry that
                    // descriptor rather than the path.
                    val inputStream = it.fd
                    val videoCompressionArgs = videoCompressionArgsFactory.createHdArgs(inputStream, outputPath)

                    compressUsingMediaCodec(videoCompressionArgs, progressListener)
                }
            }
        } catch (e: FFmpegException) {
            // The specific catches come before Throwable, so ffmpeg and media codec failures get a
            // tagged Crashlytics message and skip the pingerLogger report.
            crashlyticsLogger.logException(e, "Failed to convert $inputVideoPath to $outputPath with ffmpeg")
            throw HDVideoCompressException(e)
        } catch (e: MediaCodecCompressionException) {
            crashlyticsLogger.logException(e, "Failed to convert $inputVideoPath to $outputPath with mediaCodec")
            throw HDVideoCompressException(e)
        } catch (t: Throwable) {
            crashlyticsLogger.logException(t, "Failed to convert $inputVideoPath to $outputPath")
            pingerLogger.log(Level.SEVERE, t)
            // A Throwable that is not an Exception, such as an Error, is wrapped in a new
            // Exception before being passed to HDVideoCompressException.
            throw HDVideoCompressException(t as? Exception ?: Exception(t))
        }
    }

    /**
     * Same flow and error handling as compressHd, but with the 240x160 preset, the low-res ffmpeg
     * command and LowVideoCompressException.
     */
    @Throws(LowVideoCompressException::class)
    fun compressLowRes(
        inputVideoPath: String,
        outputVideoPath: String,
        muteAudio: Boolean,
        videoCompressionProgressListener: ProgressListener
    ) {
        try {
            if (!sdkChecker.isAtLeastQ()) {
                lowResCommand.execute(inputVideoPath, outputVideoPath, muteAudio, videoCompressionProgressListener)
            } else {
                // As in compressHd, the stream stays open until the blocking media codec run
                // returns.
                fileInputStreamProvider.openFileInputStream(inputVideoPath).use {
                    val inputStream = it.fd
                    val videoCompressionArgs = videoCompressionArgsFactory.createLowResArgs(inputStream, outputVideoPath)

                    compressUsingMediaCodec(videoCompressionArgs, videoCompressionProgressListener)
                }
            }
        } catch (e: FFmpegException) {
            crashlyticsLogger.logException(e, "Failed to convert $inputVideoPath to $outputVideoPath with ffmpeg")
            throw LowVideoCompressException(e)
        } catch (e: MediaCodecCompressionException) {
            crashlyticsLogger.logException(e, "Failed to convert $inputVideoPath to $outputVideoPath with mediaCodec")
            throw LowVideoCompressException(e)
        } catch (t: Throwable) {
            // Unexpected throwables are also logged at SEVERE to pingerLogger, and non-Exception
            // ones are wrapped before being rethrown.
            crashlyticsLogger.logException(t, "Failed to convert $inputVideoPath to $outputVideoPath")
            pingerLogger.log(Level.SEVERE, t)
            throw LowVideoCompressException(t as? Exception ?: Exception(t))
        }
    }
}
