/*
 * Saves a contact image to a local PNG temp file. It decodes the image straight from its Uri,
 * sampled to the given bounds, with no file path lookup. It then applies EXIF rotation with a null
 * path and writes the result at quality 100 to a path derived from the Uri. It returns the save
 * result, or null.
 */
package com.galvidex.base.media.cache

import timber.log.Timber
import android.graphics.Bitmap
import android.net.Uri
import com.galvidex.base.media.helpers.BitmapUtils
import com.galvidex.base.util.CrashlyticsLogger
import java.io.IOException
import javax.inject.Inject

/**
 * Saves NAB contact images to cache.
 */
class NabContactImageSaver
@Inject
constructor(
    private val tempFilePathProvider: TempFilePathProvider,
    private val bitmapUtils: BitmapUtils,
    private val crashlyticsLogger: CrashlyticsLogger,
) {

    /**
     * Save an image from any uri to file cache.
     */
    suspend fun saveImage(contentUri: Uri, maxWidth: Int, maxHeight: Int): String? {
        val tempName = tempFilePathProvider.pngPath(contentUri)
        try {
            val bitmap = bitmapUtils.decodeFromUri(maxWidth, maxHeight, contentUri)

            // A null decode or a null rotation result skips saving and falls through to return
            // null.
            bitmap?.let { nonNullBitmap ->
                bitmapUtils.applyExifRotation(contentUri, null, nonNullBitmap)?.let {
                    return bitmapUtils.saveBitmap(it, tempName, Bitmap.CompressFormat.PNG, 100)
                }
            }
        } catch (e: IOException) {
            // An IO failure is only warned about. A SecurityException is also sent to crash
            // logging. Both end in null.
            Timber.w("Failed to retrieve orientation and rotate image")
        } catch (e: SecurityException) {
            crashlyticsLogger.logThrowable(e, "Couldn't get real path from uri $contentUri")
            Timber.e(e)
        }

        return null
    }
}
