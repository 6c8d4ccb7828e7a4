package com.galvidex.base.media.cache

import android.net.Uri
import com.galvidex.base.media.MediaSaver
import com.galvidex.base.util.CrashlyticsLogger
import javax.inject.Inject
import kotlin.math.max

/**
 * Provides a cache for document media files, along with a generated file name.
 */
class DocumentTempFileCache
@Inject
constructor(
    private val mediaSaver: MediaSaver,
    private val crashlyticsLogger: CrashlyticsLogger,
    private val tempFilePathProvider: TempFilePathProvider,
    private val tempCacheCleaner: TempCacheCleaner,
) : TempCache {

    companion object {
        private const val MAX_CACHE_SIZE = 10
    }

    /**
     * Save any uri directly to the cache, without any modifications.
     */
    override suspend fun saveToTempCache(contentUri: Uri, maxFileLimitPolicy: Int, maxWidth: Int, maxHeight: Int): String? {
        // The caller's policy can only raise the limit, never lower it: policy 4 keeps 10 files,
        // policy 25 keeps 25.
        val maxFileNumber = max(MAX_CACHE_SIZE, maxFileLimitPolicy)
        // Trimming runs before the save, so it happens even when the save below fails.
        tempCacheCleaner.trimCache(maxFileNumber)

        try {
            return mediaSaver.saveUriToFile(contentUri, tempFilePathProvider.pdfPath(contentUri))
        } catch (e: SecurityException) {
            // Only permission failures are caught and turned into null; other exceptions reach the
            // caller.
            crashlyticsLogger.logThrowable(e, "Couldn't get real path from uri $contentUri")
            return null
        }
    }
}
