/*
 * Turns an image Uri into a local PNG temp file and returns its path, or null on failure.
 * saveImage first resolves a file path through linkUtils. A non-empty path to a valid image is
 * decoded from that path. A content Uri without one is decoded from the Uri itself, and anything
 * else is downloaded using the resolved string as the URL. Decoded bitmaps are sampled to the
 * given bounds, rotated by EXIF and saved at quality 100 under a name derived from contentUri.
 */
package com.galvidex.base.media.cache

import timber.log.Timber
import android.graphics.Bitmap
import android.net.Uri
import com.galvidex.base.media.MediaSaver
import com.galvidex.base.media.helpers.BitmapUtils
import com.galvidex.base.media.helpers.ImageHelper
import com.galvidex.base.util.CrashlyticsLogger
import com.galvidex.base.util.isContentUri
import com.galvidex.utilities.media.LinkUtils
import java.io.IOException
import javax.inject.Inject

/**
 * Deals with getting an image cached, if it's available. Will download it, perform required rotations and resize it.
 */
class MediaStoreTempImageSaver
@Inject
constructor(
    private val tempFilePathProvider: TempFilePathProvider,
    private val linkUtils: LinkUtils,
    private val imageHelper: ImageHelper,
    private val bitmapUtils: BitmapUtils,
    private val mediaSaver: MediaSaver,
    private val crashlyticsLogger: CrashlyticsLogger,
) {

    /**
     * Save resized bitmap from a content URI
     */
    private fun saveResizedBitmap(contentUri: Uri, currentPath: String?, maxWidth: Int, maxHeight: Int): String? {
        val tempName = tempFilePathProvider.pngPath(contentUri)
        try {
            val bitmap = if (currentPath != null) {
                bitmapUtils.decodeSampled(maxWidth, maxHeight, null, currentPath)
            } else {
                bitmapUtils.decodeFromUri(maxWidth, maxHeight, contentUri)
            }

            // A null decoded bitmap or a null rotation result skips saving and reaches the final
            // return null. Only a completed save returns from inside these lets.
            bitmap?.let { nonNullBitmap ->
                bitmapUtils.applyExifRotation(contentUri, currentPath, nonNullBitmap)?.let {
                    return bitmapUtils.saveBitmap(it, tempName, Bitmap.CompressFormat.PNG, 100)
                }
            }
        } catch (e: IOException) {
            // An IOException from decoding, rotating or saving is only logged as a warning, and
            // the method then returns null.
            Timber.w("Failed to retrieve orientation and rotate image")
        } catch (e: SecurityException) {
            crashlyticsLogger.logThrowable(e, "Couldn't get real path from uri $contentUri")
            Timber.e(e)
        }

        return null
    }

    /**
     * Save an image from a valid, http url.
     */
    private suspend fun saveFromUrl(contentUri: Uri, mediaUrl: String): String? {
        return mediaSaver.saveHttpsLinkToFile(mediaUrl, tempFilePathProvider.pngPath(contentUri))
    }

    /**
     * Save an image from any uri, performing fixes and ensuring we use it as a file image.
     */
    suspend fun saveImage(contentUri: Uri, maxWidth: Int, maxHeight: Int): String? {
        val currentPath = linkUtils.resolveFilePath(contentUri)
        // The path must be both non-empty and a valid image. Otherwise the Uri falls through to
        // the content-or-URL branch below.
        if (currentPath.isNotEmpty() && imageHelper.isValidImage(path = currentPath)) {
            return saveResizedBitmap(contentUri, currentPath, maxWidth, maxHeight)
        }
        return if (contentUri.isContentUri()) {
            saveResizedBitmap(contentUri, null, maxWidth, maxHeight)
        } else {
            // For a non-content Uri, the string resolved by linkUtils is what gets downloaded,
            // while the output file name still comes from contentUri.
            saveFromUrl(contentUri, currentPath)
        }
    }
}
