package com.galvidex.common.media

import android.app.Application
import android.database.Cursor
import android.media.RingtoneManager
import android.provider.MediaStore
import javax.inject.Inject
import logging.Logger2
import parsing.parseBoolean

internal class QueryMediaStore30Plus @Inject constructor(
    private val application: Application
) {
    /**
     * The match is on the exact DISPLAY_NAME, and the name is bound as a selection argument rather
     * than joined into the SQL.
     */
    private val selection = "${MediaStore.Audio.Media.DISPLAY_NAME} = ?"

    private fun queryAudioByName(fileName: String): Cursor? {
        val selectionArgs = arrayOf(fileName)
        val projection =
            arrayOf(
                MediaStore.Audio.Media._ID,
                MediaStore.Audio.Media.IS_NOTIFICATION,
                MediaStore.Audio.Media.IS_RINGTONE
            )

        var cursor: Cursor? = null
        // An IllegalArgumentException is logged and leaves the cursor null, which isMediaOfType
        // treats as false.
        try {
            cursor = application.contentResolver.query(
                MediaStore.Audio.Media.getContentUri(MediaStore.VOLUME_EXTERNAL_PRIMARY),
                projection,
                selection,
                selectionArgs,
                null
            )
        } catch (e: IllegalArgumentException) {
            Logger2.logException(e)
        }
        return cursor
    }

    /**
     * Checks the MediaStore if an audio file contains any of the given types.
     * @param fileName - the name of the file that is being searched
     * @param type - either RingtoneManager.TYPE_RINGTONE or RingtoneManager.TYPE_NOTIFICATION
     */
    @Suppress("ControlFlowWithEmptyBody", "NestedBlockDepth")
    fun isMediaOfType(fileName: String, type: Int) =
        queryAudioByName(fileName)?.let { cursor ->
            cursor.use {
                var found = false
                // Every row with that name is scanned; one row of the requested type is enough.
                while (cursor.moveToNext()) {
                    val isNotification =
                        cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.IS_NOTIFICATION)).parseBoolean()
                    val isRingtone =
                        cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.IS_RINGTONE)).parseBoolean()
                    // A type other than notification or ringtone never matches, so the result is
                    // false.
                    if (type == RingtoneManager.TYPE_NOTIFICATION && isNotification || type == RingtoneManager.TYPE_RINGTONE && isRingtone) {
                        found = true
                    }
                }
                found
            }
        } ?: false // If no cursor was returned then it is not a ringtone or notification file.
}
