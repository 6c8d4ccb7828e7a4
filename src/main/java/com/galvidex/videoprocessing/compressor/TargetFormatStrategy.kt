/*
 * Chooses the encoder output format for a transcode, using the requested bitrate and dimensions.
 * The width and height are swapped when the input's rotation metadata is 90 or 270 degrees. Frame
 * rate, keyframe interval and a surface colour format are fixed, and no preview format is
 * produced.
 */
package com.galvidex.videoprocessing.compressor

import android.media.MediaCodecInfo
import android.media.MediaFormat

import com.galvidex.videoprocessing.utils.providers.MediaFormatProvider

import format.MediaFormatStrategy

class TargetFormatStrategy(
    private val width: Int,
    private val height: Int,
    private val bitrate: Int,
    private val mediaFormatProvider: MediaFormatProvider
) : MediaFormatStrategy {
    /**
     * A missing rotation key counts as 0; a requested 1280x720 with rotation 90 becomes 720x1280.
     */
    private fun getOrientedSize(inputFormat: MediaFormat): Pair<Int, Int> {
        val rotationDegrees =
            if (inputFormat.containsKey(MediaFormat.KEY_ROTATION)) inputFormat.getInteger(
                MediaFormat.KEY_ROTATION
            ) else 0
        return if (rotationDegrees == 90 || rotationDegrees == 270) {
            Pair(height, width)
        } else {
            Pair(width, height)
        }
    }

    override fun previewFormat(inputFormat: MediaFormat) = null

    override fun outputFormat(inputFormat: MediaFormat): MediaFormat? {
        val size = getOrientedSize(inputFormat)

        return mediaFormatProvider.createVideoFormat(size.first, size.second).also {
            it.setInteger(MediaFormat.KEY_BIT_RATE, bitrate)
            // 24 frames per second, with a keyframe every 5 seconds, since KEY_I_FRAME_INTERVAL is
            // measured in seconds.
            it.setInteger(MediaFormat.KEY_FRAME_RATE, 24)
            it.setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, 5)
            // Surface colour format means the encoder takes its frames from an input Surface, not
            // from byte buffers.
            it.setInteger(MediaFormat.KEY_COLOR_FORMAT, MediaCodecInfo.CodecCapabilities.COLOR_FormatSurface)
        }
    }
}
