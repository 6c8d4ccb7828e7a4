/*
 * Caches contact images by trimming the temp cache and then delegating to NabContactImageSaver. It
 * returns the saver's path or null.
 */
package com.galvidex.base.media.cache

import android.net.Uri
import com.galvidex.base.util.CrashlyticsLogger
import javax.inject.Inject
import kotlin.math.max

/**
 * Provides a cache for NAB photo files, along with a generated file name.
 */
class NabContactImageCache
@Inject
constructor(
    private val tempImageSaver: NabContactImageSaver,
    private val tempCacheCleaner: TempCacheCleaner,
    private val crashlyticsLogger: CrashlyticsLogger,
) : TempCache {

    companion object {
        private const val MAX_CACHE_SIZE = 10
    }

    override suspend fun saveToTempCache(contentUri: Uri, maxFileLimitPolicy: Int, maxWidth: Int, maxHeight: Int): String? {
        val maxFileNumber = max(MAX_CACHE_SIZE, maxFileLimitPolicy)
        // The cache is trimmed before saving, whatever the save's outcome. The floor is 10, so for
        // example a limit of 3 still keeps 10 files.
        tempCacheCleaner.trimCache(maxFileNumber)
        return try {
            tempImageSaver.saveImage(contentUri, maxWidth, maxHeight)
        } catch (e: SecurityException) {
            crashlyticsLogger.logThrowable(e, "Couldn't get real path from uri $contentUri")
            // A SecurityException that escapes the saver is logged and turned into null, the same
            // result as the saver's own failures.
            return null
        }
    }
}
