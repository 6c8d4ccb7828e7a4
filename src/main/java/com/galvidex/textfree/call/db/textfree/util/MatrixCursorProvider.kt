/*
 * Creates gallery preview cursors.
 */
package com.galvidex.textfree.call.db.textfree.util

import android.database.Cursor
import android.database.MatrixCursor
import cursors.SortedMergeCursor
import javax.inject.Inject
import javax.inject.Singleton

@Singleton
class MatrixCursorProvider @Inject constructor() {

    /**
     * Index 3 is passed for both cursors; in the image layout both share, that position is
     * DATE_ADDED.
     */
    fun createCombinedCursor(cursorImage: Cursor, cursorVideo: Cursor): SortedMergeCursor {
        return SortedMergeCursor(
            arrayOf(cursorImage, cursorVideo),
            intArrayOf(3, 3)
        )
    }

    /**
     * Clones because columns returns the same array instance on every call.
     */
    fun createCursor() = MatrixCursor(GalleryPreviewUtils.ImageProjections.columns.clone())
}
