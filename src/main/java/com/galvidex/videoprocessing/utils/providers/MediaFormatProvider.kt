package com.galvidex.videoprocessing.utils.providers

import android.media.MediaFormat
import javax.inject.Inject

/**
 * Creates [MediaFormat]s, so formats can be substituted.
 */
class MediaFormatProvider @Inject constructor() {

    /**
     * An H.264 video format of the given size.
     */
    fun createVideoFormat(width: Int, height: Int): MediaFormat =
        MediaFormat.createVideoFormat(MediaFormat.MIMETYPE_VIDEO_AVC, width, height)
}
