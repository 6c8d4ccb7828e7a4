/*
 * Builds an AttachedMedia model from a file path. The display name comes from the path, and
 * MediaUtils decides whether the file is a video or a PDF.
 */
package com.galvidex.textfree.call.conversation.contentcreation.viewmodel

import com.galvidex.utilities.media.MediaUtils
import javax.inject.Inject
import app.compose.AttachedMedia

class AttachedMediaUiModelConverter
    @Inject
    constructor(
        private val mediaUtils: MediaUtils,
    ) {
        // Keeps the text after the last slash, or the whole path if there is no slash, then strips
        // one leading "._". For example, "/a/._clip.mp4" gives "clip.mp4".
        private fun extractFileName(path: String): String =
            path.substringAfterLast(
                delimiter = "/",
                missingDelimiterValue = path,
            ).removePrefix("._")

        fun convert(path: String): AttachedMedia =
            AttachedMedia(
                path = path,
                fileName = extractFileName(path),
                isVideo = mediaUtils.isVideo(path),
                isPdf = mediaUtils.isPdf(path),
            )
    }
