package com.galvidex.base.media.cache

import android.net.Uri
import com.galvidex.utilities.file.PingerFileProvider
import java.io.File

/**
 * Defines the functions that interacts with the application cache.
 */
interface TempCache {

    /**
     * Searches the temp cache folder for a file whose name contains the name proposed by
     * [tempFileNameProvider] for the content URI.
     *
     * @param contentUri The content uri of the media being sent.
     * @param tempFileNameProvider Provides the name to look for.
     * @param pingerFileProvider Interface for retrieving Pinger files.
     * @return returns a nullable String with the path to the file that is in the media cache
     * folder.
     */
    fun findCachedFile(
        contentUri: Uri,
        tempFileNameProvider: TempFileNameProvider,
        pingerFileProvider: PingerFileProvider
    ): String? {
        // An empty proposed name returns null, because contains("") would match any file in the
        // folder.
        val proposedTempFileName = tempFileNameProvider.fileNameFor(uri = contentUri)

        return when (proposedTempFileName.isNotEmpty()) {
            // This is a substring match that takes the first hit in listFiles order. For example,
            // "123" would also match "._1234.png".
            true -> listCacheFiles(pingerFileProvider).firstOrNull { it.name.contains(proposedTempFileName) }?.path
            false -> null
        }
    }

    /**
     * Lists the files contained in the temp cache folder.
     *
     * @param pingerFileProvider pingerFileProvider Interface for retrieving Pinger files.
     * @return array of the files in the folder, empty if they could not be listed.
     */
    private fun listCacheFiles(pingerFileProvider: PingerFileProvider): Array<File> = pingerFileProvider.getDownloadDirectory().listFiles() ?: emptyArray()

    /**
     * Creates a temp file in the specified folder from a content uri.
     *
     * @param contentUri Uri of the file that we want to save in the temp folder.
     * @param maxFileLimitPolicy max number of files that can be stored in the specified folder.
     *
     * @return the path of the temp file.
     */
    suspend fun saveToTempCache(
        contentUri: Uri,
        maxFileLimitPolicy: Int = 10,
        maxWidth: Int = 1024,
        maxHeight: Int = 1280,
    ): String?
}
