/*
 * Builds the gallery preview cursor. It loads recent images and videos and merges them through a
 * sorted merge cursor keyed on column 3. It then copies at most 10 rows into a new image-layout
 * cursor and appends a placeholder row. The nested projection interfaces define the image and
 * video column sets that the cursor providers share.
 */
package com.galvidex.textfree.call.db.textfree.util

import android.database.Cursor
import android.provider.MediaStore
import javax.inject.Inject
import javax.inject.Singleton

@Singleton
class GalleryPreviewUtils @Inject constructor(
    private val mediaStoreCursorProvider: MediaStoreCursorProvider,
    private val matrixCursorProvider: MatrixCursorProvider
) {

    // Placeholder row appended after the preview items
    private fun createEmptyRow(columnCount: Int): Array<Any?> = arrayOfNulls<Any>(columnCount).apply {
        this[0] = -1
        this[1] = "empty"
        this[2] = 0
        this[3] = 0
    }

    /**
     * The result has at most 11 rows. For example, 10 images and 4 videos give 14 merged rows, of
     * which the first 10 are copied, followed by the placeholder. With no media, only the
     * placeholder remains.
     */
    private fun mergeCursors(cursorImage: Cursor, cursorVideo: Cursor): Cursor {
        val matrixCursor = matrixCursorProvider.createCursor()
        matrixCursorProvider.createCombinedCursor(cursorImage, cursorVideo)
            .use { combinedCursor ->
                combinedCursor.moveToPosition(-1)
                var addedRows = 0
                while (combinedCursor.moveToNext() && addedRows < MAX_ITEMS) {
                    val row = arrayOfNulls<Any>(combinedCursor.columnCount)
                    row[0] = combinedCursor.getInt(0)
                    row[1] = combinedCursor.getString(1)
                    row[2] = combinedCursor.getInt(2)
                    row[3] = combinedCursor.getInt(3)
                    matrixCursor.addRow(row)
                    addedRows++
                }
                matrixCursor.addRow(createEmptyRow(matrixCursor.columnCount))
            }
        return matrixCursor
    }

    fun getPreviewCursor(): Cursor {
        val imageCursor = mediaStoreCursorProvider.loadImages()
        val videoCursor = mediaStoreCursorProvider.loadVideos()
        return mergeCursors(imageCursor, videoCursor)
    }

    interface VideoProjections {

        companion object {
            private val COLUMNS = arrayOf(
                MediaStore.Video.Media._ID,
                MediaStore.Video.Media.DATA,
                MediaStore.Video.Media.DATE_ADDED
            )

            val columns get() = COLUMNS
        }
    }

    interface ImageProjections {

        companion object {
            private val COLUMNS = arrayOf(
                MediaStore.Images.Media._ID,
                MediaStore.Images.Media.DATA,
                MediaStore.Images.Media.ORIENTATION,
                MediaStore.Images.Media.DATE_ADDED
            )

            val columns get() = COLUMNS
        }
    }

    companion object
}

/**
 * This limit is private to this file, and MediaStoreCursorProvider keeps its own, so the two
 * change independently.
 */
private const val MAX_ITEMS = 10
