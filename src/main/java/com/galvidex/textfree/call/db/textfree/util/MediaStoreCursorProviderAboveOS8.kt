/*
 * Reads the newest images and videos from the shared MediaStore through the Bundle-based
 * ContentResolver query and copies each row into an in-memory matrix cursor, which is what callers
 * get. Both queries ask for at most ten rows in descending _ID order, and the image query also
 * leaves out GIFs. The source cursor is closed before returning, so the returned cursor does not
 * depend on it. An SQLException is sent to both loggers, and whatever rows were copied before it
 * are kept.
 */
package com.galvidex.textfree.call.db.textfree.util

import android.content.ContentResolver
import android.content.Context
import android.database.Cursor
import android.database.SQLException
import android.provider.MediaStore
import com.galvidex.base.util.CrashlyticsLogger
import com.galvidex.common.logger.PingerLogger
import com.galvidex.textfree.call.util.providers.BundleProvider
import com.galvidex.utilities.time.TimeLogger
import java.util.logging.Level
import javax.inject.Singleton
import toothpick.InjectConstructor

/**
 * The query overload that takes a Bundle exists only from Android O, so the creator picks this
 * class by SDK level.
 */
@Singleton
@InjectConstructor
class MediaStoreCursorProviderAboveOS8(
    private val bundleProvider: BundleProvider,
    context: Context,
    pingerLogger: PingerLogger,
    timeLogger: TimeLogger,
    crashlyticsLogger: CrashlyticsLogger,
    matrixCursorProvider: MatrixCursorProvider
) : MediaStoreCursorProvider(context, pingerLogger, timeLogger, crashlyticsLogger, matrixCursorProvider) {
    override fun queryImages(): Cursor {
        val mergeCursor = matrixCursorProvider.createMatrixCursor()
        val bundle = bundleProvider.createBundle()

        bundle.apply {
            // Limit and sort are passed as query arguments rather than as a SQL sort string; with
            // descending _ID, the ten rows returned are those with the highest ids.
            putInt(ContentResolver.QUERY_ARG_LIMIT, 10)
            putStringArray(ContentResolver.QUERY_ARG_SORT_COLUMNS, arrayOf(MediaStore.MediaColumns._ID))
            putInt(ContentResolver.QUERY_ARG_SORT_DIRECTION, ContentResolver.QUERY_SORT_DIRECTION_DESCENDING)
            // One placeholder, bound to image/gif just below, excludes GIF images.
            putString(ContentResolver.QUERY_ARG_SQL_SELECTION, "${MediaStore.MediaColumns.MIME_TYPE} NOT IN (?)")
            putStringArray(ContentResolver.QUERY_ARG_SQL_SELECTION_ARGS, arrayOf("image/gif"))
        }

        var cursor: Cursor? = null
        try {
            cursor = context.contentResolver.query(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                GalleryPreviewUtils.ImageProjection.columns(),
                bundle,
                null
            )

            // The query may return null, and then the result stays empty.
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    val imageRow = toImageRow(cursor)
                    mergeCursor.addRow(imageRow)
                }
            }
        } catch (e: SQLException) {
            crashlyticsLogger.logException(e, "[OS 8+] Failed to query media store images")
            pingerLogger.log(Level.WARNING, e)
        } finally {
            // The source cursor is closed on every path; its rows already live in the matrix
            // cursor.
            cursor?.close()
        }

        return mergeCursor
    }

    override fun queryVideos(): Cursor {
        val mergeCursor = matrixCursorProvider.createMatrixCursor()
        var cursor: Cursor? = null

        val bundle = bundleProvider.createBundle()
        bundle.apply {
            putInt(ContentResolver.QUERY_ARG_LIMIT, 10)
            putStringArray(ContentResolver.QUERY_ARG_SORT_COLUMNS, arrayOf(MediaStore.MediaColumns._ID))
            // Unlike images, no selection is set here, so every video MIME type qualifies.
            putInt(ContentResolver.QUERY_ARG_SORT_DIRECTION, ContentResolver.QUERY_SORT_DIRECTION_DESCENDING)
        }

        try {
            cursor = context.contentResolver.query(
                MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                GalleryPreviewUtils.VideoProjection.columns(),
                bundle,
                null
            )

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
