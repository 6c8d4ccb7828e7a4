/*
 * Builds the two fixed VideoCompressionArgs presets used on the media codec path: 1280x720 at
 * 3,072,000 bits per second, and 240x160 at 100,000. The descriptor and output path pass through
 * unchanged.
 */
package com.galvidex.textfree.call.util.videocompression

import com.galvidex.videoprocessing.compressor.VideoCompressionArgs

import java.io.FileDescriptor

import toothpick.InjectConstructor

@InjectConstructor
class VideoCompressionArgsFactory {

    fun createHdArgs(inputVideoPath: FileDescriptor, outputPath: String) = VideoCompressionArgs(
        inputSource = inputVideoPath,
        outputPath = outputPath,
        width = 1280,
        height = 720,
        bitrate = 3072 * 1000,
    )

    fun createLowResArgs(inputVideoPath: FileDescriptor, outputPath: String) = VideoCompressionArgs(
        inputSource = inputVideoPath,
        outputPath = outputPath,
        width = 240,
        height = 160,
        bitrate = 100 * 1000,
    )
}
