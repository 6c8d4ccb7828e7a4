/*
 * Gives the same image and video previews as the O-and-later variant, but through the older query
 * signature, where limit and order are packed into the sortOrder string. Rows are copied into a
 * matrix cursor and the source cursor is closed. An SQLException is logged, and any rows already
 * copied are kept.
 */
package com.galvidex.textfree.call.db.textfree.util

import android.content.Context
import android.database.Cursor
import android.database.SQLException
import android.provider.MediaStore
import com.galvidex.base.util.CrashlyticsLogger
import com.galvidex.common.logger.PingerLogger
import com.galvidex.utilities.time.TimeLogger
import java.util.logging.Level
import javax.inject.Singleton
import toothpick.InjectConstructor

@Singleton
@InjectConstructor
class MediaStoreCursorProviderBelowOS8(
    context: Context,
    pingerLogger: PingerLogger,
    timeLogger: TimeLogger,
    crashlyticsLogger: CrashlyticsLogger,
    matrixCursorProvider: MatrixCursorProvider
) : MediaStoreCursorProvider(context, pingerLogger, timeLogger, crashlyticsLogger, matrixCursorProvider) {
    override fun queryImages(): Cursor {
        var cursor: Cursor? = null
        val mergeCursor = matrixCursorProvider.createMatrixCursor()
        try {
            cursor = context.contentResolver.query(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                GalleryPreviewUtils.ImageProjection.columns(),
                "${MediaStore.MediaColumns.MIME_TYPE} NOT IN (?)",
                arrayOf("image/gif"),
                "${MediaStore.MediaColumns._ID} DESC LIMIT 10"
            )

            if (cursor != null) {
                while (cursor.moveToNext()) {
                    val imageRow = toImageRow(cursor)
                    mergeCursor.addRow(imageRow)
                }
            }
        } catch (e: SQLException) {
            crashlyticsLogger.logException(e, "[Below OS 8] Failed to query media store images")
            pingerLogger.log(Level.WARNING, e)
        } finally {
            // Closed in finally so the cursor is released even when the query or the row copying
            // throws.
            cursor?.close()
        }

        return mergeCursor
    }

    override fun queryVideos(): Cursor {
        var cursor: Cursor? = null
        val mergeCursor = matrixCursorProvider.createMatrixCursor()
        try {
            cursor = context.contentResolver.query(
                MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                GalleryPreviewUtils.VideoProjection.columns(),
                null,
                null,
                "${MediaStore.MediaColumns._ID} DESC LIMIT 10"
            )

            // A null cursor leaves the returned cursor empty.
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    val videoRow = toVideoRow(cursor)
                    mergeCursor.addRow(videoRow)
                }
            }
        } catch (e: SQLException) {
            crashlyticsLogger.logException(e, "Failed to query media store videos")
            pingerLogger.log(Level.WARNING, e)
        } finally {
            cursor?.close()
        }

        return mergeCursor
    }
}
