/*
 * Scales a video file to HD or to low resolution by handing the input path, output path,
 * orientation flag and progress listener unchanged to the matching FFmpeg command builder. Each
 * method turns an FFMPEGCommandException into its own compression exception that carries only the
 * exit code, and it does not log that case. Any other Throwable is logged at SEVERE and rethrown
 * as is. The two methods differ only in the builder they call and the exception type they throw.
 */
package com.galvidex.textfree.call.util.helpers

import com.galvidex.common.logger.PingerLogger
import com.galvidex.textfree.call.util.ffmpeg.FFMPEGProgressListener
import com.galvidex.textfree.call.util.ffmpeg.FFMPEGScaleToHDCommandBuilder
import com.galvidex.textfree.call.util.ffmpeg.FFMPEGScaleToLowResCommandBuilder
import com.galvidex.textfree.call.util.ffmpeg.exception.FFMPEGCommandException
import com.galvidex.textfree.call.util.ffmpeg.exception.HdCompressionException
import com.galvidex.textfree.call.util.ffmpeg.exception.LowResCompressionException
import java.util.logging.Level
import javax.inject.Inject
import javax.inject.Singleton

@Singleton
class VideoCompressor @Inject constructor(
    private val pingerLogger: PingerLogger,
    private val hdResCommand: FFMPEGScaleToHDCommandBuilder,
    private val lowResCommand: FFMPEGScaleToLowResCommandBuilder
) {

    @Throws(HdCompressionException::class)
    fun compressToHd(
        inputVideoPath: String,
        outputPath: String,
        isPortrait: Boolean,
        progressListener: FFMPEGProgressListener
    ) {
        try {
            hdResCommand.execute(inputVideoPath, outputPath, isPortrait, progressListener)
        } catch (e: FFMPEGCommandException) {
            // Only the exit code is passed on; the caught exception is not kept as the cause.
            throw HdCompressionException(e.exitCode)
        } catch (e: Throwable) {
            // Any other failure is logged and rethrown, so the caller can tell it from success.
            pingerLogger.logException(Level.SEVERE, e)
            throw e
        }
    }

    @Throws(LowResCompressionException::class)
    fun compressToLowRes(
        inputVideoPath: String,
        outputVideoPath: String,
        isPortrait: Boolean,
        ffmpegProgressListener: FFMPEGProgressListener
    ) {
        try {
            lowResCommand.execute(
                inputVideoPath,
                outputVideoPath,
                isPortrait,
                ffmpegProgressListener
            )
        } catch (e: FFMPEGCommandException) {
            // The mapping is the same as on the HD path, so callers can tell from the exception
            // type which pass failed.
            throw LowResCompressionException(e.exitCode)
        } catch (e: Throwable) {
            // Other failures are logged and rethrown.
            pingerLogger.logException(Level.SEVERE, e)
            throw e
        }
    }
}
