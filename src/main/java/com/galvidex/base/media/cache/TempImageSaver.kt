/*
 * Turns a URI into a temp PNG at the path the path provider gives for that URI. Readable image
 * paths and content URIs are decoded to a bitmap sampled to the requested size, rotated by EXIF
 * and saved as PNG at quality 100. Any other URI is passed, with its resolved path, to the media
 * saver to copy. I/O and security failures while decoding come back as null.
 */
package com.galvidex.base.media.cache

import android.graphics.Bitmap
import android.net.Uri
import com.galvidex.base.media.MediaSaver
import com.galvidex.base.media.helpers.BitmapUtils
import com.galvidex.base.media.helpers.ImageHelper
import com.galvidex.base.util.CrashlyticsLogger
import com.galvidex.utilities.media.LinkUtils
import com.galvidex.base.util.isContentUri
import java.io.IOException
import javax.inject.Inject
import logging.Logger2 as Logger

/**
 * Saves an image in the app's temp folder.
 */
class TempImageSaver @Inject constructor(
    private val tempFilePathProvider: TempFilePathProvider,
    private val linkUtils: LinkUtils,
    private val imageHelper: ImageHelper,
    private val bitmapUtils: BitmapUtils,
    private val mediaSaver: MediaSaver,
    private val crashlyticsLogger: CrashlyticsLogger
) {

    suspend fun saveImage(uri: Uri, width: Int, height: Int): String? {
        return linkUtils.resolveFilePath(uri).let { linkPath ->
            when {
                // A blank path, or one that fails the image check, falls through, so content URIs
                // without a usable file are decoded straight from the URI.
                linkPath.isNotEmpty() && imageHelper.isValidImage(linkPath) ->
                    decodeAndSaveBitmap(uri, linkPath, width, height)

                !uri.isContentUri() -> saveFromMediaSaver(uri, linkPath)

                else -> decodeAndSaveBitmap(uri, null, width, height)
            }
        }
    }

    private suspend fun saveFromMediaSaver(uri: Uri, linkPath: String) =
        mediaSaver.copyMediaToFile(linkPath, tempFilePathProvider.pngPath(uri))

    /**
     * Decodes a bitmap from [linkPath] or else from [uri], rotates it and saves to temp cache.
     */
    private fun decodeAndSaveBitmap(uri: Uri, linkPath: String?, width: Int, height: Int): String? {
        val tempFilePath = tempFilePathProvider.pngPath(uri)
        try {
            val bitmap = if (linkPath != null) {
                bitmapUtils.decodeSampled(width, height, null, linkPath)
            } else {
                bitmapUtils.decodeFromUri(width, height, uri)
            }
            // The return inside the inline lets exits the method with saveBitmap's result. A null
            // from decoding or rotation falls through to the final null.
            bitmap?.let { decodedBitmap ->
                bitmapUtils.applyExifRotation(uri, linkPath, decodedBitmap)?.let { rotatedBitmap ->
                    return bitmapUtils.saveBitmap(rotatedBitmap, tempFilePath, Bitmap.CompressFormat.PNG, 100)
                }
            }
        } catch (e: IOException) {
            // Both catches end at the null return below.
            Logger.w("Failed to retrieve orientation and rotate image")
        } catch (e: SecurityException) {
            crashlyticsLogger.logException(e, "Couldn't get real path from uri $uri")
            Logger.e(e)
        }
        return null
    }

}
