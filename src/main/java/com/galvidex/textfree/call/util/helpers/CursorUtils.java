package com.galvidex.textfree.call.util.helpers;

import android.database.Cursor;

/**
 * Static helpers for reading and closing database cursors.
 */
public final class CursorUtils {

    private CursorUtils() {
    }

    /**
     * Closes the cursor; a null or already closed cursor is left as it is.
     */
    public static void close(Cursor cursor) {
        if (cursor != null && !cursor.isClosed()) {
            cursor.close();
        }
    }

    /**
     * The string in the given column of the current row, or null when that column holds null.
     */
    public static String getString(Cursor cursor, int columnIndex) {
        return cursor.isNull(columnIndex) ? null : cursor.getString(columnIndex);
    }
}
