/*
 * Builds file paths under the app directory for media named after a URL, checks whether such a
 * file already exists, and picks a numbered variant on a clash. buildPath fixes the naming scheme.
 * The other two methods derive the name and extension from the URL and reuse it.
 */
package com.galvidex.base.media

import com.galvidex.utilities.file.FileHandler
import com.galvidex.utilities.file.PingerFileProvider
import com.galvidex.utilities.providers.FileProvider
import java.io.File
import javax.inject.Inject

class ExternalStoragePathProvider @Inject constructor(
    private val pingerFileProvider: PingerFileProvider,
    private val fileHandler: FileHandler,
    private val fileProvider: FileProvider,
    private val mediaPathUtils: MediaPathUtils
) {

    fun buildPath(mediaName: String, extension: String): String {
        // An empty extension falls back to jpg, so buildPath("abc", "") ends in media_abc.jpg.
        val suffix = if (extension.isNotEmpty()) ".$extension" else ".jpg"
        return pingerFileProvider.getPingerDirectory() + File.separator + "media_" + mediaName + suffix
    }

    fun findExistingPath(mediaUrl: String): String? {
        val baseName = mediaPathUtils.getFileNameFromUrl(mediaUrl)
        val extension = mediaPathUtils.normalizeExtension(mediaUrl)
        val path = buildPath(baseName, extension)
        // A file that exists but is empty counts as absent, so it yields null.
        return path.takeIf { fileHandler.hasNonEmptyFile(it) }
    }

    fun resolveUniquePath(mediaUrl: String): String {
        val baseName = mediaPathUtils.getFileNameFromUrl(mediaUrl)
        val extension = mediaPathUtils.normalizeExtension(mediaUrl)
        val relativePath = buildPath(baseName, extension)
        val target = fileProvider.resolveFile(relativePath)
        if (!target.exists()) return relativePath
        val dir = target.parentFile ?: return relativePath
        // On a clash with media_abc.png, the result becomes media_abc(N).png, where N comes from
        // nextCopyIndex.
        val copyIndex = fileHandler.nextCopyIndex(dir, target.name)
        return buildPath("$baseName($copyIndex)", extension)
    }
}
