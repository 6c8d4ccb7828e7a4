package com.galvidex.textfree.call.util.videocompression

import com.galvidex.videoprocessing.compressor.VideoCompressionArgs

import java.io.FileDescriptor

import toothpick.InjectConstructor

@InjectConstructor
class VideoCompressionArgsFactory {

    /**
     * HD preset: 1280x720 at 3072 * 1000 = 3,072,000 bitrate.
     */
    fun createHdArgs(inputVideoPath: FileDescriptor, outputPath: String) = VideoCompressionArgs(
        inputPath = inputVideoPath,
        outputPath = outputPath,
        outWidth = 1280,
        outHeight = 720,
        outVideoBitrate = 3072 * 1000,
    )

    /**
     * Low-res preset: 240x160 at 100 * 1000 = 100,000, about a thirtieth of the HD bitrate.
     */
    fun createLowResArgs(inputVideoPath: FileDescriptor, outputPath: String) = VideoCompressionArgs(
        inputPath = inputVideoPath,
        outputPath = outputPath,
        outWidth = 240,
        outHeight = 160,
        outVideoBitrate = 100 * 1000,
    )
}
