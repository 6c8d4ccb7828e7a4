/*
 * Cursor helpers: a null column value reads as an empty string, and hasRows is false for a null,
 * closed or empty cursor.
 */
package com.galvidex.textfree.call.util.coredb

import android.database.Cursor
import javax.inject.Inject
import javax.inject.Singleton

@Singleton
class CursorController @Inject constructor() {

    fun getStringOrEmpty(cursor: Cursor, columnIndex: Int): String = cursor.getString(columnIndex).orEmpty()

    fun hasRows(cursor: Cursor?): Boolean = cursor != null && !cursor.isClosed && cursor.count > 0
}
