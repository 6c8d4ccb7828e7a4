/*
 * Copies a bundled asset audio file into the shared MediaStore audio collection as a ringtone or
 * notification sound. createPendingEntry inserts a hidden row on the primary external volume,
 * saveAudioFile copies the asset into that row's output stream, and clearPending then publishes
 * the row. Every failure is caught and logged rather than thrown, so saveAudioFile gives its
 * caller no sign of whether the copy worked.
 */
package com.galvidex.common.media

import android.app.Application
import android.media.RingtoneManager
import android.net.Uri
import android.os.Environment
import android.provider.MediaStore
import com.galvidex.common.logger.PingerLogger
import com.galvidex.common.util.FileUtils
import com.galvidex.textfree.call.db.textfree.ContentValueProvider
import java.io.FileNotFoundException
import javax.inject.Inject

internal class InsertAudioAssetIntoMediaStore30PlusUseCase @Inject constructor(
    private val application: Application,
    private val pingerLogger: PingerLogger,
    private val contentValueProvider: ContentValueProvider,
    private val fileUtils: FileUtils
) {
    /**
     * Any type other than TYPE_RINGTONE, including TYPE_NOTIFICATION, is placed in the
     * Notifications folder. IS_PENDING = 1 keeps the row hidden from other apps until clearPending
     * runs. The resolver may return null here.
     */
    @Suppress("ReturnCount")
    private fun createPendingEntry(type: Int, name: String): Uri? {
        val contentValues = contentValueProvider.createEmptyValues().apply {
            put(MediaStore.Audio.Media.RELATIVE_PATH, if (type == RingtoneManager.TYPE_RINGTONE) Environment.DIRECTORY_RINGTONES else Environment.DIRECTORY_NOTIFICATIONS)
            put(MediaStore.Audio.Media.DISPLAY_NAME, name)
            put(MediaStore.Audio.Media.IS_PENDING, 1)
        }
        return application.contentResolver.insert(MediaStore.Audio.Media.getContentUri(MediaStore.VOLUME_EXTERNAL_PRIMARY), contentValues)
    }

    /**
     * The selection arguments are null because the uri already names the single row to update.
     */
    private fun clearPending(uri: Uri) {
        val contentValues = contentValueProvider.createEmptyValues().apply {
            put(MediaStore.Audio.Media.IS_PENDING, 0)
        }
        application.contentResolver.update(uri, contentValues, null, null)
    }

    /**
     * Saves an audio file (ringtones, notifications) to MediaStore
     * @param audioPath - name of the audio file in assets folder
     * @param type - RingtoneManager.TYPE_RINGTONE or RingtoneManager.TYPE_NOTIFICATION
     * @param toneName - The name of the file being stored
     */
    @Suppress("TooGenericExceptionCaught")
    fun saveAudioFile(
        audioPath: String,
        type: Int,
        toneName: String,
    ) {
        try {
            val uri = createPendingEntry(type, toneName)
            // A null uri means no row was created, so nothing is copied or published and nothing
            // is logged.
            if (uri != null) {
                // A null stream is raised as FileNotFoundException so it takes the same logging
                // path as a missing file.
                val outputStream = application.contentResolver.openOutputStream(uri)
                    ?: throw FileNotFoundException("No output stream for $uri")
                outputStream?.let {
                    fileUtils.copyAsset(audioPath, it)
                }
                // Clearing pending publishes the entry; this runs only after the copy.
                clearPending(uri)
            }
        } catch (e: FileNotFoundException) {
            pingerLogger.logSevere("Could not open the media store file $e")
        } catch (e: IllegalArgumentException) {
            pingerLogger.logSevere("Could not open the media store file $e")
        } catch (e: Exception) {
            pingerLogger.logSevere("Could not open the media store file $e")
        }
    }
}
