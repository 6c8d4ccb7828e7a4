/*
 * Builds the ffmpeg arguments for re-encoding a video to a small size. It follows the HD builder
 * but uses a 160-by-240 scale and a 100k video bitrate. The input, 24 fps, libx264 ultrafast,
 * copied audio and -y overwrite flags are appended in the same order after super.buildCommand's
 * list.
 */
package com.galvidex.textfree.call.util.ffmpeg

import android.content.Context
import com.galvidex.textfree.call.util.providers.ProcessBuilderProvider
import javax.inject.Inject
import javax.inject.Singleton

@Singleton
class FFMPEGScaleToLowResCommandBuilder @Inject constructor(
    context: Context,
    processBuilderProvider: ProcessBuilderProvider,
    ffmpegCommandUtils: FFMPEGCommandUtils
) : FFMPEGCommandBuilder(context, processBuilderProvider, ffmpegCommandUtils) {

    companion object {}

    override fun buildCommand(executablePath: String, inputVideoPath: String, outputPath: String, allowMultiThreading: Boolean): MutableList<String> {
        val list = super.buildCommand(executablePath, inputVideoPath, outputPath, allowMultiThreading)
        list.add("-i")
        list.add(inputVideoPath)
        list.add("-r")
        list.add("24")
        list.add("-vf")
        // When allowMultiThreading is true the output is 160 wide by 240 tall, otherwise 240 by
        // 160.
        list.add(if (allowMultiThreading) "scale=160:240" else "scale=240:160")

        //encoder
        list.add("-codec:v")
        list.add("libx264")

        list.add("-preset")
        list.add("ultrafast")
        list.add("-b:v")

        //100kbps
        list.add("100k")

        //copy the audio format
        list.add("-c:a")
        list.add("copy")
        list.add("-y")
        list.add(outputPath)
        return list
    }
}
