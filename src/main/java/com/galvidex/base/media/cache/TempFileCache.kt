/*
 * Keeps media chosen by content URI as files in the provider's download directory. saveToTempCache
 * hands each URI to the video, GIF or image saver and returns the path that saver produces, and
 * getCachedFilePath finds an earlier file by name. Pruning before each save keeps the ten newest
 * files, so eleven may exist right after a save.
 */
package com.galvidex.base.media.cache

import android.content.Context
import android.net.Uri
import com.galvidex.base.util.CrashlyticsLogger
import com.galvidex.utilities.file.PingerFileProvider
import com.galvidex.utilities.media.ContentTypeParser
import com.galvidex.utilities.media.LinkUtils
import com.galvidex.utilities.media.MediaUtils
import java.io.File
import javax.inject.Inject

/**
 * Cache of temporary files.
 *
 * It's a cache so keep in mind it has a fixed size and old files will be deleted
 * automatically.
 */
class TempFileCache @Inject constructor(
    private val pingerFileProvider: PingerFileProvider,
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
     * Returns null when no name is derived. Otherwise it returns the first file whose name
     * contains that name, in whatever order the directory listing returns files.
     */
    fun getCachedFilePath(contentUri: Uri): String? {
        val filename = tempFileNameProvider.fileNameFor(contentUri)

        return if (filename.isNullOrEmpty()) {
            null
        } else {
            listCacheFiles()
                .firstOrNull { it.name.contains(filename) }
                ?.path
        }
    }

    /**
     * @param contentUri The uri of the file
     */
    suspend fun saveToTempCache(contentUri: Uri, width: Int = 1024, height: Int = 1280): String? {
        // With 13 files, the three oldest are deleted first, leaving 10 plus the one about to be
        // written.
        if (countCacheFiles() > MAX_CACHE_FILES)
            deleteOldCacheFiles()

        return try {
            val path = linkUtils.resolveFilePath(contentUri)
            // Checks run in order, so a URI that mentions both video and gif goes to the video
            // saver. Only SecurityException is caught here; other failures reach the caller.
            when {
                mediaUtils.isVideo(path)
                        || contentUri.toString().contains("video")
                        || contentTypeParser.getMimeType(context, contentUri).contains("video") ->
                    tempVideoSaver.resolveVideoUri(contentUri)
                contentUri.toString().contains("gif") ->
                    tempGifSaver.resolveGifUri(contentUri)
                else -> tempImageSaver.saveImage(contentUri, width, height)
            }
        } catch (e: SecurityException) {
            crashlyticsLogger.logException(e, "Couldn't get real path from uri $contentUri")
            null
        }
    }

    private fun deleteOldCacheFiles() {
        listCacheFiles()
            .sortedWith(ModifiedTimeComparator())
            .drop(MAX_CACHE_FILES)
            .forEach { it.delete() }
    }

    /**
     * listFiles gives null when the directory is missing or unreadable, and that becomes an empty
     * list.
     */
    private fun listCacheFiles() =
        pingerFileProvider.getDownloadDirectory().listFiles()?.asList() ?: emptyList()

    private fun countCacheFiles() = listCacheFiles().size

    private class ModifiedTimeComparator : Comparator<File> {
        /**
         * The arguments are swapped so that sorting puts the newest file first, which lets drop
         * keep the newest ones.
         */
        override fun compare(o1: File?, o2: File?): Int = compareValues(o2?.lastModified(), o1?.lastModified())
    }

    companion object {

        const val MAX_CACHE_FILES = 10

    }

}
