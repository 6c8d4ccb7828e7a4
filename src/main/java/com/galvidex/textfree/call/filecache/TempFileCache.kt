package com.galvidex.textfree.call.filecache

import android.content.Context
import android.net.Uri
import com.galvidex.common.util.CrashlyticsLogger
import com.galvidex.utilities.file.PingerFileProvider
import com.galvidex.utilities.media.ContentTypeParser
import com.galvidex.utilities.media.LinkUtils
import com.galvidex.utilities.media.MediaUtils
import java.io.File
import javax.inject.Inject

/**
 * Creates a temporary cache of image and video media. Old files are pruned down to the 10 most
 * recent ones located at the [PingerFileProvider.getTempFileCacheDir] directory
 */
class TempFileCache @Inject constructor(
    private val fileProvider: PingerFileProvider,
    private val linkUtils: LinkUtils,
    private val mediaUtils: MediaUtils,
    private val tempGifSaver: TempGifSaver,
    private val tempImageSaver: TempImageSaver,
    private val tempVideoSaver: TempVideoSaver,
    private val tempFileNameProvider: TempFileNameProvider,
    private val contentTypeParser: ContentTypeParser,
    private val context: Context,
    private val crashlyticsLogger: CrashlyticsLogger
) {

    /**
     * A missing or unreadable directory yields an empty array instead of null.
     */
    private val listCacheFiles: Array<File>
        get() = fileProvider.getTempFileCacheDir().listFiles() ?: emptyArray()

    private val countCacheFiles: Int
        get() = listCacheFiles.size

    /**
     * Gets the path if given [contentUri] is already cached.
     * @return cached file path or null
     */
    fun findCachedPath(contentUri: Uri) =
        tempFileNameProvider.getFileName(contentUri)?.takeIf { it.isNotEmpty() }
            ?.let { fileName ->
                listCacheFiles.find { it.name.contains(fileName) }
            }?.path

    /**
     * Saves given [uri] to temporary cache file and returns cached file path on success
     * @param width optional saved file width. By default 1024
     * @param height optional saved file height. By default 1280
     * @return path of saved file
     */
    suspend fun saveToTempCache(
        uri: Uri,
        width: Int = 1024,
        height: Int = 1280,
    ): String? {
        // Pruning runs before the save and only above 10 files. With 11 files the oldest is
        // deleted, leaving 10, and the new save brings the count back to 11.
        if (countCacheFiles > 10) {
            deleteOldFiles()
        }
        return try {
            val realPath = linkUtils.resolveFilePath(uri)
            // Video is detected from the real path, the URI text or the content type. It is
            // checked before gif, so a URI containing both words is saved as video.
            if (mediaUtils.isVideo(realPath) || uri.toString()
                    .contains("video") || contentTypeParser.getMimeType(context, uri)
                    .contains("video")
            ) {
                tempVideoSaver.getVideoPath(uri)
            } else if (uri.toString().contains("gif")) {
                tempGifSaver.getGifPath(uri)
            } else {
                tempImageSaver.getImagePath(uri, width, height)
            }
        } catch (e: SecurityException) {
            crashlyticsLogger.logExceptionWithInfo(
                e,
                "Couldn't get real path from uri $uri"
            )
            null
        }
    }

    /**
     * Deletes files that are out the cache
     */
    private fun deleteOldFiles() {
        // Keeps the 10 most recently modified files and deletes the rest. The results of delete()
        // are ignored, so a file that fails to delete stays in place.
        listCacheFiles.sortedWith(NewestFirstComparator())
            .filterIndexed { index, _ ->
                index >= 10
            }
            .forEach {
                it.delete()
            }
    }

    private class NewestFirstComparator : Comparator<File> {

        override fun compare(o1: File, o2: File): Int {
            return compareValues(o2.lastModified(), o1.lastModified())
        }
    }
}
