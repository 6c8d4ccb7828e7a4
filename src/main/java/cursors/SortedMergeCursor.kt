package cursors

import android.database.AbstractCursor
import android.database.Cursor

/**
 * One cursor over the rows of several cursors, newest first: each row is ordered by the numeric
 * value of its cursor's sort column (for example a date added), largest first. The rows are read
 * when this cursor is built, and the given cursors are closed with it. Column names are those of
 * the first cursor; rows of the other cursors keep their column positions.
 */
class SortedMergeCursor(
    private val cursors: Array<Cursor>,
    sortColumns: IntArray,
) : AbstractCursor() {

    private val columns: Array<String> = cursors.firstOrNull()?.columnNames ?: emptyArray()

    private val rows: List<Array<Any?>>

    init {
        val collected = mutableListOf<Pair<Long, Array<Any?>>>()
        cursors.forEachIndexed { index, cursor ->
            val sortColumn = sortColumns.getOrElse(index) { 0 }
            cursor.moveToPosition(-1)
            while (cursor.moveToNext()) {
                val row = arrayOfNulls<Any>(cursor.columnCount)
                for (column in 0 until cursor.columnCount) {
                    row[column] = readValue(cursor, column)
                }
                val sortValue = if (sortColumn < cursor.columnCount && !cursor.isNull(sortColumn)) cursor.getLong(sortColumn) else 0L
                collected.add(sortValue to row)
            }
        }
        rows = collected.sortedByDescending { it.first }.map { it.second }
    }

    private fun readValue(cursor: Cursor, column: Int): Any? = when (cursor.getType(column)) {
        Cursor.FIELD_TYPE_NULL -> null
        Cursor.FIELD_TYPE_INTEGER -> cursor.getLong(column)
        Cursor.FIELD_TYPE_FLOAT -> cursor.getDouble(column)
        Cursor.FIELD_TYPE_BLOB -> cursor.getBlob(column)
        else -> cursor.getString(column)
    }

    private fun value(column: Int): Any? = rows[position].getOrNull(column)

    override fun getCount(): Int = rows.size

    override fun getColumnNames(): Array<String> = columns

    override fun getString(column: Int): String? = value(column)?.toString()

    override fun getShort(column: Int): Short = (value(column) as? Number)?.toShort() ?: getString(column)?.toShortOrNull() ?: 0

    override fun getInt(column: Int): Int = (value(column) as? Number)?.toInt() ?: getString(column)?.toIntOrNull() ?: 0

    override fun getLong(column: Int): Long = (value(column) as? Number)?.toLong() ?: getString(column)?.toLongOrNull() ?: 0L

    override fun getFloat(column: Int): Float = (value(column) as? Number)?.toFloat() ?: getString(column)?.toFloatOrNull() ?: 0f

    override fun getDouble(column: Int): Double = (value(column) as? Number)?.toDouble() ?: getString(column)?.toDoubleOrNull() ?: 0.0

    override fun isNull(column: Int): Boolean = value(column) == null

    override fun close() {
        super.close()
        cursors.forEach { it.close() }
    }
}
