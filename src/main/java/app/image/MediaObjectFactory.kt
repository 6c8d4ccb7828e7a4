/*
 * Turns the mediaUrlLow string into a MediaObject, choosing the field from the kind MediaUtils
 * reports. Only the video case also carries mediaUrlHigh.
 */
package app.image

import com.galvidex.pingerrestrequest.communications.model.MediaObject
import com.galvidex.pingerrestrequest.communications.model.VideoObject
import com.galvidex.utilities.media.MediaUtils

object MediaObjectFactory {

    fun createMediaObject(
        mediaUtils: MediaUtils,
        mediaUrlLow: String?,
        mediaUrlHigh: String?
    ): MediaObject? {

        // Null or empty mediaUrlLow returns null instead of reaching the type checks.
        if (mediaUrlLow.isNullOrEmpty()) {
            return null
        }

        // Checks run in order (image, audio, pdf, video), and the first match wins. A URL matching
        // several kinds lands in the earliest one, and a URL matching none throws.
        return when {
            mediaUtils.isImage(mediaUrlLow) -> {
                MediaObject(image = mediaUrlLow)
            }

            mediaUtils.isAudio(mediaUrlLow) -> {
                MediaObject(audio = mediaUrlLow)
            }

            mediaUtils.isPdf(mediaUrlLow) -> {
                MediaObject(pdf = mediaUrlLow)
            }

            mediaUtils.isVideo(mediaUrlLow) -> {
                // mediaUrlHigh is passed through unchecked and may be null.
                MediaObject(video = VideoObject(mediaUrlLow, mediaUrlHigh))
            }

            else -> throw Exception("incorrect parameters")
        }
    }
}
