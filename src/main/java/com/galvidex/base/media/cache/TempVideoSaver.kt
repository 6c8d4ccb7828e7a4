package com.galvidex.base.media.cache

import android.net.Uri
import com.galvidex.base.media.MediaSaver
import com.galvidex.base.util.isContentUri
import com.galvidex.utilities.media.LinkUtils
import javax.inject.Inject

/**
 * Utility class for generating temporary video files.
 *
 * @property tempFilePathProvider Provides file paths to where the files are temporarily cached.
 * @property linkUtils Utility to resolve a file URI to a path.
 * @property mediaSaver Utility interface for saving media related files.
 */
class TempVideoSaver @Inject constructor(
    private val tempFilePathProvider: TempFilePathProvider,
    private val linkUtils: LinkUtils,
    private val mediaSaver: MediaSaver
) {

    /**
     * Creates a temporary video file from a content URI.
     *
     * @param contentUri The content URI related to video file.
     * @return The file path to the temporary video file.
     */
    fun resolveVideoUri(contentUri: Uri): String? {
        val videoPath = linkUtils.resolveFilePath(contentUri)

        return when {
            // A content URI is always copied to a temp mp4, even when a path resolved. Otherwise
            // the resolved path is used only when it is non-empty.
            videoPath.isNotEmpty() && !contentUri.isContentUri() -> videoPath
            else -> {
                // No usable path could be resolved, so the content is copied into a temp file.
                val tempVideoFilePath = tempFilePathProvider.mp4Path(uri = contentUri)
                mediaSaver.saveUriToFile(contentUri, tempVideoFilePath)
            }
        }
    }
}
