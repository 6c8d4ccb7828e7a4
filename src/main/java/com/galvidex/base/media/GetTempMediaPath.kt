/*
 * Turns a content URI into a local temp-file path, reusing a cached copy when one exists and
 * otherwise saving a new copy into a cache. resolve picks a cache and file-name provider pair by
 * the kind of URI. lookupTempFile then asks that cache first and falls back to saving. All of this
 * runs on the injected connection-qualified dispatcher.
 */
package com.galvidex.base.media

import android.net.Uri
import com.galvidex.base.media.cache.DocumentTempFileCache
import com.galvidex.base.media.cache.DocumentTempFileNameProvider
import com.galvidex.base.media.cache.MediaTempFileCache
import com.galvidex.base.media.cache.MediaTempFileNameProvider
import com.galvidex.base.media.cache.NabContactImageCache
import com.galvidex.base.media.cache.TempCache
import com.galvidex.base.media.cache.TempFileNameProvider
import com.galvidex.utilities.file.PingerFileProvider
import com.galvidex.utilities.media.MediaUtils
import javax.inject.Inject
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.withContext
import qualifier.ConnectionQualifier

class GetTempMediaPath @Inject constructor(
    @ConnectionQualifier
    private val coroutineDispatcher: CoroutineDispatcher,
    private val mediaTempFileCache: MediaTempFileCache,
    private val nabContactImageCache: NabContactImageCache,
    private val mediaTempFileNameProvider: MediaTempFileNameProvider,
    private val documentTempFileNameProvider: DocumentTempFileNameProvider,
    private val documentTempFileCache: DocumentTempFileCache,
    private val pingerFileProvider: PingerFileProvider,
    private val mediaUtils: MediaUtils,
) {
    /**
     * The dispatcher switch wraps the whole lookup, so both the cache check and the save run on
     * the injected dispatcher.
     */
    suspend fun resolve(uri: Uri): String? = withContext(coroutineDispatcher) {
        val (tempFileCache, tempFileNameProvider) = when {
            // Order matters: URIs on the contacts host go to the contact image cache even if they
            // would also pass the document check. A null host does not match.
            uri.host.equals(CONTACTS) -> nabContactImageCache to mediaTempFileNameProvider
            // URIs that the check below classifies as documents use the document cache and name
            // provider; all others fall to the general media cache.
            isMediaUri(uri) -> documentTempFileCache to documentTempFileNameProvider
            else -> mediaTempFileCache to mediaTempFileNameProvider
        }
        lookupTempFile(uri, tempFileCache, tempFileNameProvider, pingerFileProvider)
    }

    /** Same as [resolve]. */
    suspend fun toTempPath(uri: Uri): String? = resolve(uri)

    private suspend fun lookupTempFile(
        uri: Uri,
        tempFileCache: TempCache,
        tempFileNameProvider: TempFileNameProvider,
        pingerFileProvider: PingerFileProvider,
    ): String? {
        val existingCachedFile = tempFileCache.findCachedFile(uri, tempFileNameProvider, pingerFileProvider)
        // A null result and an empty string both count as a miss and trigger a fresh save.
        return if (!existingCachedFile.isNullOrEmpty()) existingCachedFile
        else tempFileCache.saveToTempCache(uri, MAX_TEMP_LOOKUPS)
    }

    private fun isMediaUri(uri: Uri): Boolean {
        // A null last segment is checked as an empty string. If this check fails, the name the
        // document provider would assign is checked instead.
        if (mediaUtils.isDocument(uri.lastPathSegment ?: "")) {
            return true
        }
        return mediaUtils.isDocument(documentTempFileNameProvider.fileNameFor(uri))
    }

    companion object {
        private const val CONTACTS = "com.android.contacts"
        /**
         * This value is passed to saveToTempCache as its lookup limit.
         */
        private const val MAX_TEMP_LOOKUPS = 5
    }
}
