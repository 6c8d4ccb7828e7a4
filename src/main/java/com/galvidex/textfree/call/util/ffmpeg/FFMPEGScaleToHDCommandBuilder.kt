/*
 * Builds the ffmpeg arguments for re-encoding a video to HD. It appends to the list from
 * super.buildCommand the input, a 24 fps rate, a scale filter, and libx264 at the ultrafast preset
 * with a 3072k video bitrate. It then adds copied audio and -y, so an existing output file is
 * overwritten.
 */
package com.galvidex.textfree.call.util.ffmpeg

import android.content.Context
import com.galvidex.textfree.call.util.providers.ProcessBuilderProvider
import javax.inject.Inject
import javax.inject.Singleton

@Singleton
class FFMPEGScaleToHDCommandBuilder @Inject constructor(
    context: Context,
    processBuilderProvider: ProcessBuilderProvider,
    ffmpegCommandUtils: FFMPEGCommandUtils
) : FFMPEGCommandBuilder(context, processBuilderProvider, ffmpegCommandUtils) {

    override fun buildCommand(executablePath: String, inputVideoPath: String, outputPath: String, allowMultiThreading: Boolean): MutableList<String> {
        val list = super.buildCommand(executablePath, inputVideoPath, outputPath, allowMultiThreading)
        list.add("-i")
        list.add(inputVideoPath)
        list.add("-r")
        list.add("24")
        list.add("-vf")
        // allowMultiThreading swaps the scale to 720 wide by 1280 tall when true, and 1280 by 720
        // when false.
        list.add(if (allowMultiThreading) "scale=720:1280" else "scale=1280:720")

        //encoder
        list.add("-codec:v")
        list.add("libx264")

        list.add("-preset")
        list.add("ultrafast")

        list.add("-b:v")
        list.add("3072k")

        //copy the audio format
        list.add("-c:a")
        list.add("copy")
        list.add("-y")
        list.add(outputPath)
        return list
    }
}
