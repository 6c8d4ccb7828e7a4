package com.galvidex.textfree.call.util.media

import com.galvidex.textfree.call.util.providers.LocaleProvider
import javax.inject.Inject

class MediaPathUtils @Inject constructor(
    private val localeProvider: LocaleProvider
) {

    fun getFileExtension(mediaUrl: String): String {
        // Takes the text after the last dot of the last path segment, so ".../clip.GIF?x=1" gives
        // "gif", and a segment with no dot gives "".
        val name = mediaUrl.substringBefore("?").substringAfterLast("/").substringAfterLast(".", "")
        return name.lowercase(localeProvider.getDefaultLocale())
    }

    /**
     * Returns file name from url
     */
    fun getFileName(mediaUrl: String?): String {
        if (mediaUrl != null && mediaUrl.isNotEmpty()) {
            val segmentStart = mediaUrl.lastIndexOf("/")
            val segmentEnd = mediaUrl.lastIndexOf(".")
            // The slash must come after index 0 and must not be the last character; otherwise the
            // result is "".
            if (segmentStart > 0 && segmentStart < mediaUrl.length - 1) {
                if (segmentEnd > segmentStart && segmentEnd < mediaUrl.length) {
                    return mediaUrl.substring(segmentStart + 1, segmentEnd)
                } else {
                    return mediaUrl.substring(segmentStart + 1)
                }
            } else {
                return ""
            }
        }

        return ""
    }

    /**
     * Check if path is belong to gif file
     */
    fun isGif(path: String?): Boolean {
        // Matches the file extension only; a null path gives false.
        return path?.let { getFileExtension(it) == "gif" } ?: false
    }
}
