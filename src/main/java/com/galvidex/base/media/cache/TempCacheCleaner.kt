package com.galvidex.base.media.cache

import com.galvidex.utilities.file.PingerFileProvider
import java.io.File
import javax.inject.Inject

/**
 * Responsible for cleaning the temp cache folder of the application.
 *
 * @property pingerFileProvider Interface for retrieving Pinger files.
 */
class TempCacheCleaner @Inject constructor(private val pingerFileProvider: PingerFileProvider) {

    /**
     * Orders files from the most recently modified to the oldest.
     */
    class ModifiedTimeComparator : Comparator<File> {
        override fun compare(o1: File, o2: File): Int = compareValues(o2.lastModified(), o1.lastModified())
    }

    /**
     * Sort all files based on the last modified time and delete the oldest files
     * over the cache file limit.
     */
    private fun deleteExcessFiles(cacheFileLimit: Int, files: Array<File>) {
        // Sorted newest first, so every index at or past the limit is one of the oldest files. For
        // example, 12 files with a limit of 10 deletes the two oldest. A failed delete is ignored.
        files.sortedWith(ModifiedTimeComparator()).filterIndexed { index, _ ->
            index >= cacheFileLimit
        }.forEach {
            it.delete()
        }
    }

    private fun listCacheFiles(pingerFileProvider: PingerFileProvider): Array<File> =
        pingerFileProvider.getDownloadDirectory().listFiles() ?: emptyArray()

    fun trimCache(limit: Int) {
        val files = listCacheFiles(pingerFileProvider)
        // At or under the limit, nothing is sorted or deleted.
        if (files.size > limit) {
            deleteExcessFiles(limit, files)
        }
    }
}
