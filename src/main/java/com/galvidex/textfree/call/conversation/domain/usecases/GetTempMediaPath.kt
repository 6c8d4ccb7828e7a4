/*
 * Resolves a local path for a media Uri on the injected dispatcher. It reuses the cached path when
 * one exists and is non-empty; otherwise it copies the Uri into the temp cache and returns that
 * result.
 */
package com.galvidex.textfree.call.conversation.domain.usecases

import android.net.Uri

import qualifier.ConnectionQualifier as CoroutineDispatcherQualifier
import com.galvidex.textfree.call.filecache.TempFileCache

import javax.inject.Inject

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.withContext

class GetTempMediaPath @Inject constructor(
    @CoroutineDispatcherQualifier private val coroutineDispatcher: CoroutineDispatcher,
    private val tempFileCache: TempFileCache,
) {

    suspend fun resolvePath(uri: Uri) = withContext(coroutineDispatcher) {
        tempFileCache.findCachedPath(uri)?.takeIf { it.isNotEmpty() } ?: tempFileCache.saveToTempCache(uri)
    }
}
