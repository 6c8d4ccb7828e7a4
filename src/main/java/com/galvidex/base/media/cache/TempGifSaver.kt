package com.galvidex.base.media.cache

import android.net.Uri
import com.galvidex.base.media.MediaSaver
import com.galvidex.base.util.isContentUri
import com.galvidex.base.util.isHttpsUri
import com.galvidex.utilities.media.LinkUtils
import javax.inject.Inject

/**
 * Utility class for generating temporary GIF files.
 *
 * @property tempFilePathProvider Provides file paths to where the files are temporarily cached.
 * @property linkUtils Utility to resolve a file URI to a path.
 * @property mediaSaver Utility interface for saving media related files.
 */
class TempGifSaver @Inject constructor(
    private val tempFilePathProvider: TempFilePathProvider,
    private val linkUtils: LinkUtils,
    private val mediaSaver: MediaSaver
) {

    /**
     * Creates a temporary gif file from a content URI.
     *
     * @param contentUri The content URI related to gif file.
     * @return The file path to the temporary gif file.
     */
    suspend fun resolveGifUri(contentUri: Uri): String? {
        // This resolved path is returned unchanged for URIs that are neither content nor https.
        var gifPath = linkUtils.resolveFilePath(contentUri)

        // A content URI is copied to the temp gif path, and the saver's returned path replaces the
        // resolved one.
        if (contentUri.isContentUri()) {
            val tempGifFilePath = tempFilePathProvider.gifPath(uri = contentUri)
            return mediaSaver.saveUriToFile(contentUri, tempGifFilePath)
        } else if (contentUri.isHttpsUri()) {
            val tempGifFilePath = tempFilePathProvider.gifPath(uri = contentUri)
            // The resolved path, not the original URI, is passed as the link to download.
            return mediaSaver.saveHttpsLinkToFile(gifPath, tempGifFilePath)
        }
        return gifPath
    }
}
