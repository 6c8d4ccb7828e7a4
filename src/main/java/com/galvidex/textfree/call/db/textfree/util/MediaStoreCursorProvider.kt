/*
 * Queries the media store for the newest images and videos and copies each result into an
 * in-memory cursor with the image column layout, so the two can be merged later. Each query asks
 * for at most 10 rows sorted by _ID descending, and GIF images are excluded. Video rows get a zero
 * orientation column inserted. A failed query or a null result yields an empty cursor rather than
 * an exception. Each public load call is wrapped in timing logs.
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
import javax.inject.Inject

class MediaStoreCursorProvider @Inject constructor(
    private val bundleProvider: BundleProvider,
    private val context: Context,
    private val pingerLogger: PingerLogger,
    private val timeLogger: TimeLogger,
    private val crashlyticsLogger: CrashlyticsLogger,
    private val matrixCursorProvider: MatrixCursorProvider,
) {

    private fun queryImages(): Cursor {
        // Created before the query, so a failure or a null result still returns an empty cursor
        // with the right columns.
        val imageCursor = matrixCursorProvider.createCursor()
        var cursor: Cursor? = null
        try {
            // These Bundle arguments are read by the Bundle-based ContentResolver.query overload,
            // added in API level 26.
            val query = bundleProvider.createBundle().apply {
                putInt(ContentResolver.QUERY_ARG_LIMIT, MAX_ITEMS)
                putStringArray(ContentResolver.QUERY_ARG_SORT_COLUMNS, arrayOf(MediaStore.Images.Media._ID))
                putInt(ContentResolver.QUERY_ARG_SORT_DIRECTION, ContentResolver.QUERY_SORT_DIRECTION_DESCENDING)
                putString(
                    ContentResolver.QUERY_ARG_SQL_SELECTION,
                    "${MediaStore.Images.Media.MIME_TYPE} NOT IN (?)"
                )
                // Bound argument for the placeholder above, so GIFs are left out of the preview.
                putStringArray(ContentResolver.QUERY_ARG_SQL_SELECTION_ARGS, arrayOf("image/gif"))
            }
            cursor = context.contentResolver.query(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                GalleryPreviewUtils.ImageProjections.columns,
                query,
                null
            )
            // A provider may return null, in which case no rows are copied.
            cursor?.let {
                while (it.moveToNext()) {
                    imageCursor.addRow(it.toImageRow())
                }
            }
        } catch (e: SQLException) {
            // Only SQLException is caught; other exceptions reach the caller.
            crashlyticsLogger.logThrowable(e, "Failed to query media store images")
            pingerLogger.logThrowable(Level.WARNING, e)
        } finally {
            // Closes the media store cursor; the returned MatrixCursor holds copied values and
            // stays usable.
            cursor?.close()
        }
        return imageCursor
    }


    private fun Cursor.toImageRow(): Array<Any?> = arrayOfNulls<Any>(columnCount).apply {
        this[0] = getInt(0)
        this[1] = getString(1)
        this[2] = getInt(2)
        this[3] = getInt(3)
    }

    // Video rows get a zero orientation so they line up with the image columns
    private fun Cursor.toVideoRow() = arrayOfNulls<Any>(columnCount + 1).apply {
        this[0] = getInt(0)
        this[1] = getString(1)
        this[2] = 0
        // DATE_ADDED moves from index 2 to 3. For example, video (55, path, 1700) becomes (55,
        // path, 0, 1700), matching the sort column used for images.
        this[3] = getInt(2)
    }

    private fun queryVideos(): Cursor {
        val videoCursor = matrixCursorProvider.createCursor()
        var cursor: Cursor? = null
        try {
            val query = bundleProvider.createBundle().apply {
                putInt(ContentResolver.QUERY_ARG_LIMIT, MAX_ITEMS)
                // Unlike images, videos have no MIME filter.
                putStringArray(ContentResolver.QUERY_ARG_SORT_COLUMNS, arrayOf(MediaStore.Video.Media._ID))
                putInt(ContentResolver.QUERY_ARG_SORT_DIRECTION, ContentResolver.QUERY_SORT_DIRECTION_DESCENDING)
            }
            cursor = context.contentResolver.query(
                MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                GalleryPreviewUtils.VideoProjections.columns,
                query,
                null
            )
            cursor?.let {
                while (it.moveToNext()) {
                    videoCursor.addRow(it.toVideoRow())
                }
            }
        } catch (e: SQLException) {
            crashlyticsLogger.logThrowable(e, "Failed to query media store videos")
            pingerLogger.logThrowable(Level.WARNING, e)
        } finally {
            cursor?.close()
        }
        return videoCursor
    }

    fun loadImages(): Cursor {
        timeLogger.startTiming("MediaStoreImageQuery")
        timeLogger.log("Start")
        val cursor = queryImages()
        timeLogger.log("Done")
        return cursor
    }

    fun loadVideos(): Cursor {
        // startTiming comes before the Start and Done marks that bracket the query.
        timeLogger.startTiming("MediaStoreVideoQuery")
        timeLogger.log("Start")
        val cursor = queryVideos()
        timeLogger.log("Done")
        return cursor
    }
}

private const val MAX_ITEMS = 10
