/*
 * Routes a media Uri to the video, gif or image saver and returns that saver's cached path. Before
 * routing, it trims the temp cache to the larger of 100 and the caller's limit. Classification
 * uses the resolved file path, the Uri text and the MIME type. A SecurityException raised along
 * the way becomes null.
 */
package com.galvidex.base.media.cache

import android.content.Context
import android.net.Uri
import com.galvidex.base.util.CrashlyticsLogger
import com.galvidex.utilities.media.ContentTypeParser
import com.galvidex.utilities.media.LinkUtils
import com.galvidex.utilities.media.MediaUtils
import javax.inject.Inject
import kotlin.math.max

/**
 * Provides a cache for media files, along with a generated file name.
 */
class MediaTempFileCache
@Inject
constructor(
    private val linkUtils: LinkUtils,
    private val mediaUtils: MediaUtils,
    private val tempGifSaver: TempGifSaver,
    private val tempImageSaver: MediaStoreTempImageSaver,
    private val tempVideoSaver: TempVideoSaver,
    private val contentTypeParser: ContentTypeParser,
    private val context: Context,
    private val crashlyticsLogger: CrashlyticsLogger,
    private val tempCacheCleaner: TempCacheCleaner,
) : TempCache {

    companion object {
        private const val MAX_CACHE_SIZE = 100
    }

    /**
     * Will take a Uri can resolve it to a cache file, along with a unique name to store it.
     */
    override suspend fun saveToTempCache(contentUri: Uri, maxFileLimitPolicy: Int, maxWidth: Int, maxHeight: Int): String? {
        // The policy can only raise the limit. For example, a policy of 20 still keeps 100 files,
        // while 250 keeps 250. Trimming always runs before the save is attempted.
        val maxFileNumber = max(MAX_CACHE_SIZE, maxFileLimitPolicy)
        tempCacheCleaner.trimCache(maxFileNumber)
        return try {
            val currentPath = linkUtils.resolveFilePath(contentUri)
            // Video is checked first, so a Uri whose text or MIME type contains both "video" and
            // "gif" goes to the video saver.
            val isVideo = mediaUtils.isVideo(currentPath) ||
                contentUri.toString().contains("video") ||
                contentTypeParser.getMimeType(context, contentUri).contains("video")
            val isGif = contentUri.toString().contains("gif") ||
                contentTypeParser.getMimeType(context, contentUri).contains("gif")

            when {
                isVideo -> tempVideoSaver.resolveVideoUri(contentUri)
                isGif -> tempGifSaver.resolveGifUri(contentUri)
                else -> tempImageSaver.saveImage(contentUri, maxWidth, maxHeight)
            }
        } catch (e: SecurityException) {
            // Only SecurityException is caught here. Other exceptions from the savers or MIME
            // lookup propagate to the caller.
            crashlyticsLogger.logThrowable(e, "Couldn't get real path from uri $contentUri")
            return null
        }
    }
}
