package com.galvidex.base.media.helpers

import android.content.Context
import android.database.sqlite.SQLiteException
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.provider.MediaStore
import android.util.Base64
import androidx.exifinterface.media.ExifInterface
import app.resources2.ResDimen
import com.bumptech.glide.Glide
import com.galvidex.base.media.MediaScanner
import com.galvidex.base.providers.BitmapProvider
import com.galvidex.base.util.isFileUri
import com.galvidex.utilities.ScreenUtils
import com.galvidex.utilities.file.PingerFileProvider
import com.galvidex.utilities.providers.StreamProvider
import logging.Logger2 as Logger
import com.galvidex.utilities.StreamUtils2
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileNotFoundException
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import java.util.concurrent.CancellationException
import java.util.concurrent.ExecutionException
import javax.inject.Inject
import javax.inject.Singleton
import kotlin.math.floor
import kotlin.math.ln
import kotlin.math.pow

/**
 * Provides features for encoding and decoding bitmaps.
 *
 * @property context the context used to reach resources and content.
 * @property pingerFileProvider Interface for retrieving Pinger files.
 * @property screenUtils contains method for common dimensions needed in the app.
 * @property imageHelper image data provider.
 * @property bitmapProvider Interface used for providing bitmap-related functionalities.
 * @property streamProvider Abstraction that provides streams.
 * @property mediaScanner Interface used to trigger a media scan.
 */
@Singleton
class BitmapUtils @Inject constructor(
    private val context: Context,
    private val pingerFileProvider: PingerFileProvider,
    private val screenUtils: ScreenUtils,
    private val imageHelper: ImageHelper,
    private val bitmapProvider: BitmapProvider,
    private val streamProvider: StreamProvider,
    private val mediaScanner: MediaScanner,
) {

    private companion object {}

    /**
     * Flipped and transposed EXIF orientations map to -1, which callers treat as unknown.
     */
    private fun exifToDegrees(orientation: Int) = when (orientation) {
        ExifInterface.ORIENTATION_NORMAL, ExifInterface.ORIENTATION_UNDEFINED -> 0
        ExifInterface.ORIENTATION_ROTATE_90 -> 90
        ExifInterface.ORIENTATION_ROTATE_180 -> 180
        ExifInterface.ORIENTATION_ROTATE_270 -> 270
        else -> -1
    }

    /**
     * Decodes a Bitmap from a path or a URI.
     *
     * @param path A string containing the path to the bitmap.
     * @param inputStream An InputStream representing a stream of bytes where the Bitmap is located.
     * @param opts Additional options that control the decoding of the Bitmap.
     * @return The decoded bitmap or null if the bitmap's decoder is unable to decode the byte array.
     */
    private fun decodeBitmap(
        path: String?,
        inputStream: InputStream?,
        opts: BitmapFactory.Options
    ): Bitmap? = when {
        // When both are given, the stream wins and the path is ignored.
        inputStream != null -> bitmapProvider.decodeStream(inputStream, opts)
        path != null -> bitmapProvider.decodeFile(path, opts)
        else -> null
    }

    /**
     * Gets the orientation of the provided image URI.
     *
     * @param imageUri An URI to the image.
     * @return the image orientation in degrees, or -1 if it could not be read.
     */
    private fun queryOrientation(imageUri: Uri): Int = try {
        // MediaStore orientation column. The result is -1 when there is no row, no column, or the
        // query throws a caught exception.
        context.contentResolver
            .query(imageUri, arrayOf<String>(MediaStore.Images.Media.ORIENTATION), null, null, null)
            .use {
                when {
                    it?.moveToFirst() == true && it.columnCount > 0 -> it.getInt(0)
                    else -> -1
                }
            }
    } catch (e: SQLiteException) {
        Logger.logException(e)
        -1
    } catch (e: SecurityException) {
        Logger.logException(e)
        -1
    }

    private fun readExifFromUri(contentUri: Uri): Int {
        try {
            // A null stream gives -1. Only FileNotFoundException is caught here.
            val stream = context.contentResolver.openInputStream(contentUri)
            stream?.use {
                return exifToDegrees(readStreamOrientation(it))
            }
            return -1
        } catch (exception: FileNotFoundException) {
            Logger.d(exception, "Failed to retrieve the exif orientation from the uri.")
            return -1
        }
    }

    private fun resolveOrientation(contentUri: Uri?, imagePath: String?): Int {
        // A file URI's path is used only when no imagePath is given.
        val path = imagePath ?: (contentUri?.takeIf { it.isFileUri() }?.path)
        // Lookup order: EXIF from the path, EXIF through the content resolver, a MediaStore query
        // on the URI, then a MediaStore query on the parsed imagePath. Each later step runs only
        // while the result is still -1.
        var rotation = if (path != null) readOrientationOf(path) else -1
        if (rotation == -1) {
            rotation = when {
                contentUri != null -> {
                    readExifFromUri(contentUri).takeIf { it != -1 }
                        ?: queryOrientation(contentUri).takeIf { it != -1 }
                        ?: if (imagePath != null) {
                            queryOrientation(pingerFileProvider.parseUri(imagePath))
                        } else {
                            -1
                        }
                }
                imagePath != null -> queryOrientation(pingerFileProvider.parseUri(imagePath))
                else -> -1
            }
        }
        // Unknown orientation becomes 0, so the caller does not rotate.
        if (rotation == -1) {
            rotation = 0
        }
        return rotation
    }

    private fun scaleBitmap(
        picture: Bitmap,
        actualWidth: Int,
        actualHeight: Int,
        sample: Float
    ): Bitmap? = bitmapProvider.downscale(picture, actualWidth, actualHeight, sample)

    /**
     * The bitmap is downscaled when either side is over its bound.
     */
    private fun exceedsBounds(picture: Bitmap, width: Int, height: Int): Boolean = (picture.width > width) || (picture.height > height)

    /**
     * Returns the number of bytes used to store the pixels of a bitmap.
     *
     * @param value the bitmap to measure.
     * @return the byte count of the bitmap.
     */
    fun byteCountOf(value: Bitmap): Int = value.byteCount

    /**
     * Converts a bitmap to a byte array.
     *
     * @param bitmap the bitmap that we want to convert.
     * @return the byte array of the converted bitmap.
     */
    fun bitmapToPngBytes(bitmap: Bitmap?): ByteArray = ByteArrayOutputStream().apply {
        // A null bitmap yields an empty array.
        bitmap?.compress(Bitmap.CompressFormat.PNG, 100, this)
    }.toByteArray()

    /**
     * Decodes a Bitmap from a provided URI.
     *
     * @param width The width the bitmap should fit in.
     * @param height The height the bitmap should fit in.
     * @param uri The URI where the bitmap is saved.
     * @param mode The mode passed to the scale calculation.
     * @return The decoded bitmap or null if the bitmap's decoder is unable to decode the stream.
     */
    fun decodeFromUri(
        width: Int,
        height: Int,
        uri: Uri,
        mode: Int = 0
    ): Bitmap? {
        val opts = bitmapProvider.createOptions()
        // This bounds-only pass fills outWidth and outHeight. The stream is opened again below
        // because this pass consumes it.
        opts.inJustDecodeBounds = true
        context.contentResolver.openInputStream(uri)?.use {
            bitmapProvider.decodeStream(it, opts)
        }
        val picWidth = opts.outWidth
        val picHeight = opts.outHeight

        val sample = bitmapProvider.calculateScale(
            opts = opts,
            width = width,
            height = height,
            mode = mode
        )

        opts.inJustDecodeBounds = false
        // The sample is rounded down to a power of two. For example, 5.0 gives floor(2.32) = 2, so
        // 4. A sample below 1 gives 0, which BitmapFactory treats as 1.
        opts.inSampleSize = 2.0.pow(
            floor(ln(sample.toDouble()) / ln(2.0))
        ).toInt()
        opts.inPreferredConfig = Bitmap.Config.ARGB_8888
        // This is a 16 KiB scratch buffer for the decoder.
        opts.inTempStorage = ByteArray(16 * 1024)

        val bitmap = context.contentResolver.openInputStream(uri)?.use {
            bitmapProvider.decodeStream(it, opts)
        }
        // Power-of-two sampling can leave the bitmap above the bounds. It is then scaled using the
        // original size and the unrounded sample.
        return if (bitmap != null && exceedsBounds(picture = bitmap, width = width, height = height)) {
            scaleBitmap(picture = bitmap, actualWidth = picWidth, actualHeight = picHeight, sample = sample)
        } else {
            bitmap
        }
    }

    /**
     * Decodes a Bitmap from an InputStream or a the Bitmap file path.
     *
     * @param width The width of the bitmap to decode.
     * @param height The height of the bitmap to decode.
     * @param stream The InputStream representing a stream of bytes where the bitmap is located.
     * @param path The path where the bitmap is saved.
     * @return The decoded bitmap or null if the bitmap's decoder is unable to decode the stream.
     */
    fun decodeStream(width: Int, height: Int, stream: InputStream?, path: String?): Bitmap? = decodeSampled(width, height, stream, path)

    /**
     * Decodes a Bitmap from an InputStream or a the Bitmap file path.
     *
     * @param width The width the bitmap should fit in.
     * @param height The height the bitmap should fit in.
     * @param inputStream An InputStream representing a stream of bytes where the Bitmap is located.
     * @param path The path where the bitmap is saved.
     * @param mode The mode passed to the scale calculation.
     * @return The decoded bitmap or null if the bitmap's decoder is unable to decode the stream.
     */
    fun decodeSampled(
        width: Int,
        height: Int,
        inputStream: InputStream?,
        path: String?,
        mode: Int = 0
    ): Bitmap? {
        val opts = bitmapProvider.createOptions()
        opts.inJustDecodeBounds = true
        decodeBitmap(path, inputStream, opts)
        // The stream is rewound through StreamUtils2 so the second decode reads from the start.
        // Path input needs no rewind.
        inputStream?.let { StreamUtils2.resetStream(it) }
        val picWidth = opts.outWidth
        val picHeight = opts.outHeight
        val sample = bitmapProvider.calculateScale(
            opts = opts,
            width = width,
            height = height,
            mode = mode
        )

        opts.inJustDecodeBounds = false
        opts.inSampleSize = 2.0.pow(
            floor(ln(sample.toDouble()) / ln(2.0))
        ).toInt()
        opts.inPreferredConfig = Bitmap.Config.ARGB_8888
        opts.inTempStorage = ByteArray(16 * 1024)

        val bitmap = decodeBitmap(path, inputStream, opts)
        // As in decodeFromUri, this is the final scale for a bitmap still over the bounds after
        // sampling.
        return if (bitmap != null && exceedsBounds(picture = bitmap, width = width, height = height)) {
            scaleBitmap(
                picture = bitmap,
                actualWidth = picWidth,
                actualHeight = picHeight,
                sample = sample
            )
        } else {
            bitmap
        }
    }

    /**
     * Decode a bitmap from a provided Base64 String.
     *
     * @param str A string with the desired bitmap encoded in Base64.
     * @return The decoded bitmap or null if a problem occurred and no bitmap was able to be decoded.
     */
    fun decodeBase64(str: String): Bitmap? = try {
        // Malformed Base64 or undecodable bytes end in the catch below and return null.
        val byteArray = Base64.decode(str, Base64.DEFAULT)
        bitmapProvider.decodeByteArray(byteArray)
    } catch (e: Exception) {
        null
    }

    /**
     * Gets the EXIF orientation of the provided inputStream.
     *
     * @param inputStream The inputStream of a file that we want to know its rotation.
     * @return the EXIF orientation value, normal if none is set.
     */
    fun readStreamOrientation(inputStream: InputStream): Int = ExifInterface(inputStream)
        .getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL)

    /**
     * Gets the EXIF orientation of the provided path.
     *
     * @param imagePath The path of a file that we want to know its rotation.
     * @return the EXIF orientation value, normal if none is set.
     */
    fun readPathOrientation(imagePath: String): Int = ExifInterface(imagePath)
        .getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL)

    /**
     * Return the available width of the current screen.
     *
     * @return the available width of the screen.
     */
    fun getAvailableWidth(): Int {
        val shortestSide = screenUtils.getShortSide()
        // For example, a short side of 1080 and a dimension of 300 gives 480. If the result would
        // be negative, twice the dimension is returned instead: a dimension of 600 gives 1200.
        val availableWidth = shortestSide - 2 * context.resources.getDimensionPixelSize(ResDimen.item_max_width)
        return if (availableWidth < 0) {
            2 * context.resources.getDimensionPixelSize(ResDimen.item_max_width)
        } else {
            availableWidth
        }
    }

    /**
     * Applies rotation to a bitmap based on one of the provided parameters.
     *
     * @param contentUri A URI to the image.
     * @param imagePath The path to the image.
     * @param sourceBitmap The bitmap that we want to rotate.
     * @return a rotated Bitmap.
     */
    fun applyExifRotation(contentUri: Uri?, imagePath: String?, sourceBitmap: Bitmap?): Bitmap? {
        // A null bitmap returns null before any orientation lookup.
        if (sourceBitmap == null) {
            return null
        }
        val rotation = resolveOrientation(contentUri, imagePath)
        // A rotated bitmap is produced only for a non-zero rotation. Otherwise the same instance
        // is returned.
        return if (rotation != 0) {
            bitmapProvider.rotate(sourceBitmap, sourceBitmap.width, sourceBitmap.height, rotation.toFloat())
        } else {
            sourceBitmap
        }
    }

    /**
     * Gets the orientation of the provided image path.
     *
     * @param imagePath The path of a file that we want to know its rotation.
     * @return the rotation in degrees, or -1 for an unsupported orientation.
     */
    fun readOrientationOf(imagePath: String): Int = exifToDegrees(readPathOrientation(imagePath))

    /**
     * Preloads the media from the provided encoded given media.
     *
     * @param mediaUrl the mediaUrl of the media, encoded in a form of a [String]
     * @param mediaSize the width and height requested for the media.
     */
    fun preloadMedia(mediaUrl: String, mediaSize: Int) {
        try {
            // Every failure is only logged and nothing is returned. The specific catches must stay
            // before the general Exception catch.
            Glide.with(context)
                .asBitmap()
                .load(mediaUrl)
                .submit(mediaSize, mediaSize)
                .get()
        } catch (e: CancellationException) {
            Logger.d(e, "Preload media cancelled")
        } catch (e: ExecutionException) {
            Logger.d(e, "Preload media execution failed")
        } catch (e: InterruptedException) {
            Logger.d(e, "Preload media interrupted")
        } catch (e: Exception) {
            Logger.d(e, "Failed to preload media")
        }
    }

    /**
     * Saves a Bitmap if the external storage is mounted.
     *
     * @param bitmapToSave The Bitmap that we want to save.
     * @param imagePath The String with the path pointing to where the Bitmap will be saved.
     * @param format The format that will be used to compress the Bitmap.
     * @param quality The quality level passed to Bitmap compress method.
     * @return the image path, or null if the bitmap could not be saved.
     */
    fun saveBitmap(bitmapToSave: Bitmap, imagePath: String, format: Bitmap.CompressFormat, quality: Int): String? {
        // Nothing is written and null is returned when external storage is not mounted.
        if (!pingerFileProvider.isExternalStorageMounted()) {
            return null
        }

        var fileOutputStream: FileOutputStream? = null
        try {
            // The path is split after the first "/". For example, "/a/b.png" gives dir "/" and
            // fileName "a/b.png", and File(dir, fileName) resolves back to "/a/b.png".
            val index = imagePath.indexOf("/") + 1
            val fileName = imagePath.substring(index)
            val path = imagePath.substring(0, index)
            val dir = File(path)

            // The mkdirs result is ignored. A missing folder shows up as FileNotFoundException
            // when the stream opens.
            if (!dir.exists()) {
                dir.mkdirs()
            }
            val file = File(dir, fileName)
            file.parentFile?.let { if (!it.exists()) it.mkdirs() }

            fileOutputStream = streamProvider.createFileOutputStream(file = file)
            bitmapToSave.compress(format, quality, fileOutputStream)
            mediaScanner.scanFile(file)
        } catch (e: FileNotFoundException) {
            Logger.error("file not found exception: $e")
            return null
        } catch (se: SecurityException) {
            Logger.error("security exception: $se")
            return null
        } finally {
            // The stream is closed on every path. Close errors are logged, not thrown.
            closeQuietly(fileOutputStream)
        }
        return imagePath
    }

    private fun closeQuietly(stream: FileOutputStream?) {
        stream?.let {
            try {
                it.close()
            } catch (e: IOException) {
                Logger.error("could not close stream: $e")
            }
        }
    }

    /**
     * Saves a Bitmap as a PNG temporary file.
     *
     * @param bmp The bitmap that we want to save as PNG.
     * @return the String with the path to the saved file.
     */
    fun saveToTempFile(bmp: Bitmap): String {
        val imagePath = imageHelper.createTempPng()
        // The saveBitmap result is ignored, so the path is returned even when nothing was saved.
        saveBitmap(bitmapToSave = bmp, imagePath = imagePath, format = Bitmap.CompressFormat.PNG, quality = 100)

        return imagePath
    }
}
