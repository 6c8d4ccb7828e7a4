package com.galvidex.textfree.call.util.ffmpeg

import android.content.Context
import com.galvidex.textfree.call.util.providers.ProcessBuilderProvider
import com.galvidex.textfree.call.util.videocompression.ProgressListener
import ffmpeg.FFmpegException
import java.io.File
import java.io.IOException

/**
 * Builds an ffmpeg command line and runs it; subclasses add the arguments of their conversion.
 */
abstract class FFMPEGCommandBuilder(
    private val context: Context,
    private val processBuilderProvider: ProcessBuilderProvider,
    private val ffmpegCommandUtils: FFMPEGCommandUtils
) {

    /**
     * The command starts with the executable; subclasses append their arguments to this list.
     */
    open fun buildCommand(
        executablePath: String,
        inputVideoPath: String,
        outputPath: String,
        allowMultiThreading: Boolean
    ): MutableList<String> = mutableListOf(executablePath)

    /**
     * Runs the command on the calling thread and waits for it to end.
     */
    @Throws(FFmpegException::class)
    fun execute(inputVideoPath: String, outputPath: String, allowMultiThreading: Boolean, progressListener: ProgressListener?) {
        val command = buildCommand(getExecutablePath(), inputVideoPath, outputPath, allowMultiThreading)
        ffmpegCommandUtils.logCommand(command)
        val exitCode = try {
            ffmpegCommandUtils.runProcess(processBuilderProvider.create(command), progressListener)
        } catch (e: IOException) {
            throw FFmpegException("Could not run ffmpeg", e)
        } catch (e: InterruptedException) {
            throw FFmpegException("Interrupted while waiting for ffmpeg", e)
        }
        if (exitCode != 0) {
            throw FFmpegException("ffmpeg exited with code $exitCode")
        }
    }

    /**
     * The ffmpeg binary ships as a native library of the app.
     */
    private fun getExecutablePath(): String =
        File(context.applicationInfo.nativeLibraryDir, "libffmpeg.so").absolutePath
}
