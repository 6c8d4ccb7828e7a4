package com.galvidex.textfree.call.util.helpers

import android.content.Context
import android.database.Cursor
import android.database.sqlite.SQLiteException
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.provider.MediaStore
import com.galvidex.common.logger.PingerLogger
import com.galvidex.textfree.R
import com.galvidex.textfree.call.util.Base64Codec
import com.galvidex.textfree.call.util.media.MediaScanner
import com.galvidex.textfree.call.util.providers.BitmapProvider
import com.galvidex.textfree.call.util.extensions.uri.DocumentUriChecker
import com.galvidex.utilities.ScreenUtils
import com.galvidex.utilities.StreamUtils2
import com.galvidex.utilities.file.PingerFileProvider
import com.galvidex.utilities.providers.StreamProvider
import android.media.ExifInterface
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileNotFoundException
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import java.util.logging.Level
import javax.inject.Inject
import javax.inject.Singleton
import kotlin.math.floor
import kotlin.math.ln
import kotlin.math.pow

/**
 * Singleton helpers that decode, rotate, scale and save bitmaps, reading sources through the
 * content resolver or local file paths.
 */
@Singleton
class BitmapUtils @Inject constructor(
    private val context: Context,
    private val pingerFileProvider: PingerFileProvider,
    private val screenUtils: ScreenUtils,
    private val imageHelper: ImageHelper,
    private val pingerLogger: PingerLogger,
    private val bitmapProvider: BitmapProvider,
    private val streamProvider: StreamProvider,
    private val mediaScanner: MediaScanner
) {

    fun getByteCount(value: Bitmap) = value.byteCount

    /**
     * Converts the bitmap to a png byte array.
     * @param b the given bitmap
     * @return a byte array representing the given bitmap
     */
    fun toPngBytes(b: Bitmap?): ByteArray {
        // A null bitmap writes nothing, so the result is an empty array. PNG is lossless, so the
        // quality of 100 has no effect.
        ByteArrayOutputStream().apply {
            b?.compress(Bitmap.CompressFormat.PNG, 100, this)
            return toByteArray()
        }
    }

    /**
     * Decodes in two passes: bounds only, then pixels at a reduced sample size. The uri is opened
     * once per pass because each stream is closed after its read.
     */
    @JvmOverloads
    fun decodeSampledUri(
        width: Int,
        height: Int,
        uri: Uri,
        mode: Int = 0
    ): Bitmap? {
        var result: Bitmap?
        var actualWidth: Int
        var actualHeight: Int

        // Get original image size
        val options = bitmapProvider.createOptions()
        // The bounds pass fills outWidth and outHeight without allocating pixels.
        options.inJustDecodeBounds = true
        context.contentResolver.openInputStream(uri)?.use {
            bitmapProvider.decodeStream(it, options)
        }

        // keep the original size
        actualWidth = options.outWidth
        actualHeight = options.outHeight

        // calculate ideal sampleSize
        val sampleSize = bitmapProvider.calculateSampleSize(
            options,
            width,
            height,
            mode
        )

        options.inJustDecodeBounds = false
        // round the sample size down to a power of two
        options.inSampleSize = 2.0.pow(floor(ln(sampleSize.toDouble()) / ln(2.0))).toInt()
        options.inPreferredConfig = Bitmap.Config.ARGB_8888
        // Scratch buffer of 16 KB that the decoder uses while reading.
        options.inTempStorage = ByteArray(16384)

        result = context.contentResolver.openInputStream(uri)?.use {
            bitmapProvider.decodeStream(it, options)
        }

        if (result == null) {
            return null
        }
        // check if bitmap needs scaling
        if (needsScaling(result, width, height)) {
            // Rounding down can leave the bitmap larger than requested. The final scale uses the
            // original size and the unrounded sample size.
            result = scaleBitmap(result, actualWidth, actualHeight, sampleSize)
        }
        return result
    }

    /**
     * The stream is used when both are given. The path is used only if the stream is null.
     */
    @JvmOverloads
    fun decodeSampledStream(
        width: Int,
        height: Int,
        inputStream: InputStream? = null,
        path: String? = null,
        mode: Int = 0
    ): Bitmap? {
        var result: Bitmap?
        var actualWidth: Int
        var actualHeight: Int

        // Get original image size
        val options = bitmapProvider.createOptions()
        options.inJustDecodeBounds = true
        loadBitmap(path, inputStream, options)

        // The bounds pass has read from the stream, so the full decode relies on this reset to
        // start at the beginning.
        inputStream?.apply { StreamUtils2.resetStream(this) }

        // keep the original size
        actualWidth = options.outWidth
        actualHeight = options.outHeight

        // calculate ideal sampleSize
        val sampleSize = bitmapProvider.calculateSampleSize(
            options,
            width,
            height,
            mode
        )
        options.inJustDecodeBounds = false
        // round the sample size down to a power of two
        options.inSampleSize = 2.0.pow(floor(ln(sampleSize.toDouble()) / ln(2.0))).toInt()
        options.inPreferredConfig = Bitmap.Config.ARGB_8888
        options.inTempStorage = ByteArray(16384)

        result = loadBitmap(path, inputStream, options)

        if (result == null) {
            return null
        }
        // check if bitmap needs scaling
        if (needsScaling(result, width, height)) {
            // The bitmap may still exceed the target because inSampleSize was rounded down to a
            // power of two.
            result = scaleBitmap(result, actualWidth, actualHeight, sampleSize)
        }
        return result
    }

    /**
     * Malformed Base64 and decode failures both return null instead of throwing.
     */
    fun decodeBase64Image(text: String) = try {
        val imageBytes = Base64Codec.decode(text)
        bitmapProvider.decodeBytes(imageBytes)
    } catch (e: Exception) {
        null
    }

    // Reads the orientation tag of the image file, 1 if it is missing
    @Throws(IOException::class)
    fun readExifOrientation(imagePath: String) = ExifInterface(imagePath).getAttributeInt(
        "Orientation", 1
    )

    /**
     * Example: a device width of 1080 and an item width of 300 give 480. A device width of 500
     * gives 600, which is wider than the screen.
     */
    fun getAvailableWidth(): Int {
        val deviceWidth = if (screenUtils.isLandscape()) screenUtils.getLongSide() else screenUtils.getShortSide()

        val width = context.resources.getDimensionPixelSize(R.dimen.item_max_width)

        return if (deviceWidth >= 2 * width) {
            deviceWidth - (2 * width)
        } else {
            width * 2
        }
    }

    /**
     * Method that is responsible for applying and performing rotation on the decoded bitmap
     * @param contentUri the url to the content provider
     * @param imagePath the local device path to the image file
     * @param sourceBitmap the source bitmap that we want to modify
     * @return instance of the rotated [Bitmap]
     */
    @Throws(IOException::class)
    fun applyExifRotation(contentUri: Uri?, imagePath: String?, sourceBitmap: Bitmap?): Bitmap? {
        if (sourceBitmap == null) {
            return null
        }

        // 0 means either no rotation or that none could be read. In both cases the source bitmap
        // is returned unchanged.
        val rotationAngle = readRotation(contentUri, imagePath)
        // Rotate the bitmap if there is a known mirroring or rotation
        return if (rotationAngle != 0) {
            bitmapProvider.rotateBitmap(
                sourceBitmap,
                sourceBitmap.width,
                sourceBitmap.height,
                rotationAngle.toFloat()
            )
        } else {
            sourceBitmap
        }
    }

    @Throws(IOException::class)
    fun readRotationFromPath(imagePath: String?): Int {
        // Orientation values of the file mapped to degrees
        var rotationAngle = 0
        if (imagePath != null) {
            val orientation = readExifOrientation(imagePath)
            // EXIF orientations 6, 3 and 8 are clockwise turns. Mirrored values (2, 4, 5, 7) and
            // the default 1 map to 0.
            rotationAngle = when (orientation) {
                6 -> 90
                3 -> 180
                8 -> 270
                else -> 0
            }
        }
        return rotationAngle
    }

    fun saveBitmap(
        bitmapToSave: Bitmap,
        imagePath: String,
        format: Bitmap.CompressFormat,
        quality: Int
    ): String? {
        // Returns null without writing when files cannot be written.
        if (!pingerFileProvider.isExternalStorageMounted()) {
            return null
        }
        var fileOutputStream: FileOutputStream? = null
        return try {
            val shortFileName: String
            var saveDirectory: File
            var file: File

            // Splits at the last slash. For "/sdcard/a.png" the directory is "/sdcard/" and the
            // child is "a.png", which resolves back to the full path.
            val indice: Int = imagePath.lastIndexOf("/") + 1
            shortFileName = imagePath.substring(indice)
            val fullPath: String = imagePath.substring(0, indice)
            saveDirectory = File(fullPath)
            if (!saveDirectory.exists()) {
                saveDirectory.mkdirs()
            }
            file = File(saveDirectory, shortFileName)
            file.parentFile?.let { if (!it.exists()) it.mkdirs() }
            fileOutputStream = streamProvider.openOutputStream(file)

            bitmapToSave.compress(format, quality, fileOutputStream)

            // Information for the Android Gallery
            mediaScanner.scanSavedFile(file)

            // On success the caller's path is returned unchanged. Only FileNotFoundException and
            // SecurityException turn into null; other exceptions propagate.
            imagePath
        } catch (e: FileNotFoundException) {
            pingerLogger.log(Level.SEVERE, "file not found exception: $e")
            null
        } catch (e: SecurityException) {
            pingerLogger.log(Level.SEVERE, "security exception: $e")
            null
        } finally {
            // The stream is closed on every path. A failure to close is only logged.
            try {
                fileOutputStream?.close()
            } catch (e: IOException) {
                pingerLogger.log(Level.SEVERE, "could not close stream: $e")
            }
        }
    }

    fun saveBitmapToTempFile(bmp: Bitmap): String {
        val path = imageHelper.createPngTempPath()
        // The path is returned whether or not saveBitmap wrote the file.
        saveBitmap(bmp, path, Bitmap.CompressFormat.PNG, 100)
        return path
    }

    /**
     * Method that decodes the image [Bitmap] from the input stream if there is one, otherwise from the file path
     * @param path the local device path to the image file
     * @param inputStream the stream to decode the image from
     * @param options the options to be used in creating the bitmap
     * @return instance of the decoded [Bitmap], null if neither source is given
     */
    private fun loadBitmap(
        path: String?,
        inputStream: InputStream?,
        options: BitmapFactory.Options
    ) =
        if (inputStream != null) {
            bitmapProvider.decodeStream(inputStream, options)
        } else if (path != null) {
            bitmapProvider.decodeFile(path, options)
        } else {
            null
        }

    /**
     * Reads and returns the photo's orientation stored in the image url from the meta data.
     * @param imageUri the url to the content provider
     * @return the orientation of the photo
     */
    private fun readOrientationFromUri(imageUri: Uri): Int {
        // The MediaStore ORIENTATION column holds degrees, so the value is used directly as an
        // angle.
        val projection = arrayOf(MediaStore.Images.ImageColumns.ORIENTATION)
        var orientation = 0
        var cursor: Cursor? = null
        try {
            cursor = context.contentResolver.query(imageUri, projection, null, null, null)
            if (cursor != null && cursor.moveToFirst()) {
                // Guards against a provider that returns a row without the requested column.
                if (cursor.columnCount > 0) {
                    orientation = cursor.getInt(0)
                }
            }
        } catch (e: SQLiteException) {
            // Query failures are logged and leave orientation at 0. The cursor is closed in every
            // case.
            pingerLogger.logException(Level.WARNING, e, true)
        } catch (se: SecurityException) {
            pingerLogger.logException(Level.WARNING, se, true)
        } finally {
            cursor?.close()
        }

        // 0 if the orientation could not be read
        return orientation
    }

    /**
     * Returns the rotation angle of the image, depending on the file path or its content
     * @param contentUri the url to the content provider
     * @param imagePath the local device path to the image file
     * @return rotation angle of the image in degrees
     */
    @Throws(IOException::class)
    private fun readRotation(contentUri: Uri?, imagePath: String?): Int {
        // Lookup order: EXIF from the file path, then EXIF from a document uri's path, then
        // provider metadata for the content uri, then provider metadata for the path's file uri.
        val pathToUse = if (imagePath != null) {
            imagePath
        } else if (contentUri != null && DocumentUriChecker.isDocumentUri(contentUri)) {
            contentUri.path
        } else {
            null
        }

        var rotationAngle = readRotationFromPath(pathToUse)
        // A 0 from EXIF cannot be told apart from a missing tag, so the provider metadata is tried
        // next.
        if (rotationAngle == 0) {
            // Fall back to the orientation stored by the content provider
            if (contentUri != null) {
                rotationAngle = readOrientationFromUri(contentUri)
                if (rotationAngle == 0 && imagePath != null) {
                    rotationAngle = readOrientationFromUri(pingerFileProvider.parseUri(imagePath))
                }
            } else if (imagePath != null) {
                rotationAngle = readOrientationFromUri(pingerFileProvider.parseUri(imagePath))
            }
        }
        return rotationAngle
    }

    /**
     * Method decides whether the bitmap needs scaling
     * @param picture the bitmap to scale
     * @param requiredWidth the width to which we want to scale the bitmap
     * @param requiredHeight the height to which we want to scale the bitmap
     * @return true if the bitmap needs scaling, false otherwise
     */
    private fun needsScaling(picture: Bitmap, requiredWidth: Int, requiredHeight: Int) =
        picture.width > requiredWidth ||
                picture.height > requiredHeight

    /**
     * Method scales the bitmap to the requested width and height
     * @param picture the bitmap to scale
     * @param actualWidth the actual width of the bitmap
     * @param actualHeight the actual height of the bitmap
     * @param sampleSize the sample size of the bitmap
     * @return scaled bitmap
     */
    private fun scaleBitmap(
        picture: Bitmap,
        actualWidth: Int,
        actualHeight: Int,
        sampleSize: Float
    ) =
        bitmapProvider.scaleBitmap(picture, actualWidth, actualHeight, sampleSize)

    companion object
}
