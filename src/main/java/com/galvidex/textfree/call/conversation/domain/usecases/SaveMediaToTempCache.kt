/*
 * Parses a media URL into a URI and hands it to the temp media file cache on the injected
 * dispatcher. It returns nothing, so callers have no result to check.
 */
package com.galvidex.textfree.call.conversation.domain.usecases

import com.galvidex.base.media.cache.MediaTempFileCache
import com.galvidex.utilities.providers.UriProvider
import javax.inject.Inject
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.withContext
import qualifier.ConnectionQualifier

class SaveMediaToTempCache @Inject constructor(
    @param:ConnectionQualifier private val coroutineDispatcher: CoroutineDispatcher,
    private val tempFileCache: MediaTempFileCache,
    private val uriProvider: UriProvider
) {
    suspend fun saveToTempCache(mediaUrl: String) {
        // withContext suspends until the save returns, so callers resume only after the cache call
        // finishes.
        withContext(coroutineDispatcher) {
            val pathUri = uriProvider.parse(mediaUrl)
            tempFileCache.saveToTempCache(pathUri)
        }
    }
}
