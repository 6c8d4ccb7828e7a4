/*
 * Saves a local file to MediaStore on Android 11+ by inserting a pending row, copying the file's
 * bytes through the resolver, then clearing the pending flag. The media type picks both the
 * collection uri and the relative folder, and images also get their orientation read from the
 * file. save returns SAVED on success and NOT_SUPPORTED when the row cannot be created or any step
 * throws. On failure any row already created is deleted, so no half-written pending entry is left
 * behind.
 */
package com.galvidex.common.media

import android.app.Application
import android.net.Uri
import android.os.Environment
import android.provider.MediaStore
import com.galvidex.base.media.helpers.BitmapUtils
import com.galvidex.common.logger.PingerLogger
import com.galvidex.common.util.FileUtils
import com.galvidex.textfree.call.db.textfree.ContentValueProvider
import com.galvidex.textfree.call.util.file.PathUtils
import com.galvidex.base.util.SdkChecker
import com.galvidex.utilities.time.SystemTimeProvider
import java.io.FileNotFoundException
import java.io.IOException
import javax.inject.Inject

internal class InsertIntoMediaStoreUseCase30Plus @Inject constructor(
    private val application: Application,
    private val pingerLogger: PingerLogger,
    private val contentValueProvider: ContentValueProvider,
    private val systemTimeProvider: SystemTimeProvider,
    private val fileUtils: FileUtils,
    private val bitmapUtils: BitmapUtils,
    private val sdkChecker: SdkChecker,
    private val pathUtils: PathUtils
) : MediaSaver2 {

    /**
     * Audio goes to Recordings only on Android S and later, where that folder constant exists.
     * Earlier versions, and every type other than image or video, fall back to Downloads.
     */
    private fun com.galvidex.utilities.media.MediaType.directoryFor(): String {
        return when (this) {
            com.galvidex.utilities.media.MediaType.IMAGE -> Environment.DIRECTORY_PICTURES
            com.galvidex.utilities.media.MediaType.VIDEO -> Environment.DIRECTORY_MOVIES
            com.galvidex.utilities.media.MediaType.AUDIO ->
                if (sdkChecker.isAtLeastS()) Environment.DIRECTORY_RECORDINGS else Environment.DIRECTORY_DOWNLOADS
            com.galvidex.utilities.media.MediaType.ARCHIVE -> Environment.DIRECTORY_DOWNLOADS
            com.galvidex.utilities.media.MediaType.DOCUMENT -> Environment.DIRECTORY_DOWNLOADS
            else -> Environment.DIRECTORY_DOWNLOADS
        }
    }

    /**
     * The name is tf, then the current time in milliseconds, then the second element of
     * splitName's result as the extension. For example, a second element of jpg and a clock of
     * 1700000000000 gives tf1700000000000.jpg.
     */
    private fun generateFileName(mediaPath: String): String {
        val filename = "%d.${pathUtils.splitName(mediaPath).second}"
        return String.format("tf" + filename, systemTimeProvider.currentTimeMillis())
    }

    /**
     * Types other than image, video and audio use the Downloads collection.
     */
    private fun com.galvidex.utilities.media.MediaType.contentUriFor() =
        when (this) {
            com.galvidex.utilities.media.MediaType.IMAGE -> MediaStore.Images.Media.EXTERNAL_CONTENT_URI
            com.galvidex.utilities.media.MediaType.VIDEO -> MediaStore.Video.Media.EXTERNAL_CONTENT_URI
            com.galvidex.utilities.media.MediaType.AUDIO -> MediaStore.Audio.Media.EXTERNAL_CONTENT_URI
            else -> MediaStore.Downloads.EXTERNAL_CONTENT_URI
        }

    /**
     * The row is inserted with IS_PENDING = 1 so other apps cannot see it while bytes are still
     * being copied. A null result is reported by save as NOT_SUPPORTED.
     */
    @Suppress("ReturnCount")
    private fun insertPendingEntry(mediaPath: String, mediaType: com.galvidex.utilities.media.MediaType): Uri? {
        val filename = generateFileName(mediaPath)
        val contentValues = contentValueProvider.createEmptyValues().apply {
            put(MediaStore.MediaColumns.RELATIVE_PATH, mediaType.directoryFor())
            if (mediaType == com.galvidex.utilities.media.MediaType.IMAGE) {
                put(MediaStore.MediaColumns.ORIENTATION, readOrientation(mediaPath))
            }
            put(MediaStore.MediaColumns.DISPLAY_NAME, filename)
            put(MediaStore.MediaColumns.IS_PENDING, 1)
        }
        return application.contentResolver.insert(mediaType.contentUriFor(), contentValues)
    }

    /**
     * An IOException while reading the orientation falls back to 0, so an unreadable image is
     * still saved, just without rotation data.
     */
    private fun readOrientation(mediaPath: String): Int {
        return try {
            bitmapUtils.readOrientationOf(mediaPath)
        } catch (ignore: IOException) {
            0
        }
    }

    private fun markNotPending(uri: Uri) {
        val contentValues = contentValueProvider.createEmptyValues().apply {
            put(MediaStore.MediaColumns.IS_PENDING, 0)
        }
        application.contentResolver.update(uri, contentValues, null, null)
    }

    @Suppress("TooGenericExceptionCaught")
    override fun save(mediaPath: String, mediaType: com.galvidex.utilities.media.MediaType): app.storage.SaveResult {
        // Declared outside the try so both catch blocks can delete a row that was inserted before
        // the failure.
        var uri: Uri? = null
        return try {
            uri = insertPendingEntry(mediaPath, mediaType)

            if (uri != null) {
                // A null stream becomes FileNotFoundException, which the first catch logs before
                // deleting the row.
                val outputStream = application.contentResolver.openOutputStream(uri)
                    ?: throw FileNotFoundException("No output stream for $uri")

                outputStream?.let {
                    fileUtils.copyFile(mediaPath, it)
                }
                // This runs only after the copy has finished.
                markNotPending(uri)
                app.storage.SaveResult.SAVED
            } else {
                app.storage.SaveResult.NOT_SUPPORTED
            }
        } catch (e: FileNotFoundException) {
            pingerLogger.logSevere("Could not open the media store file $e")
            uri?.let { application.contentResolver.delete(it, null, null) }
            app.storage.SaveResult.NOT_SUPPORTED
        } catch (e: Exception) {
            // Any other exception during insert, copy or publish also removes the row and reports
            // NOT_SUPPORTED.
            pingerLogger.logSevere("Could not save to the media store $e")
            uri?.let { application.contentResolver.delete(it, null, null) }
            app.storage.SaveResult.NOT_SUPPORTED
        }
    }
}
