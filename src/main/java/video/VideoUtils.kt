package video

import android.media.MediaExtractor
import android.media.MediaFormat

/**
 * Looks at the video track of a media input. Written from its caller (the transcoder picks its HD
 * way of transcoding when [isHDVideo] holds).
 */
object VideoUtils {

    /** The shorter side, in pixels, from which a video counts as HD (720p). */
    private const val HD_MIN_SIDE = 720

    /**
     * Whether the first video track of [extractor] (its data source already set) is HD: its
     * shorter side is at least 720 pixels. An input without a video track, or whose track gives
     * no size, is not HD.
     */
    @JvmStatic
    fun isHDVideo(extractor: MediaExtractor): Boolean {
        for (index in 0 until extractor.trackCount) {
            val format = extractor.getTrackFormat(index)
            val mime = format.getString(MediaFormat.KEY_MIME) ?: continue
            if (!mime.startsWith("video/")) {
                continue
            }
            if (!format.containsKey(MediaFormat.KEY_WIDTH) || !format.containsKey(MediaFormat.KEY_HEIGHT)) {
                return false
            }
            val width = format.getInteger(MediaFormat.KEY_WIDTH)
            val height = format.getInteger(MediaFormat.KEY_HEIGHT)
            return minOf(width, height) >= HD_MIN_SIDE
        }
        return false
    }
}
