// Stand-in for Room's paging source (androidx.room:room-paging), which Maven Central here does not serve at a
// version beside room-runtime 2.6.1. Written from the generated DAO that calls it: it pages a Room query with
// LIMIT and OFFSET, counts the rows first, and invalidates itself when one of the query's tables changes.
package androidx.room.paging

import android.database.Cursor
import androidx.paging.PagingSource
import androidx.paging.PagingState
import androidx.room.InvalidationTracker
import androidx.room.RoomDatabase
import androidx.room.RoomSQLiteQuery
import java.util.concurrent.atomic.AtomicBoolean
import kotlinx.coroutines.asCoroutineDispatcher
import kotlinx.coroutines.withContext

abstract class LimitOffsetPagingSource<Value : Any>(
    private val sourceQuery: RoomSQLiteQuery,
    private val db: RoomDatabase,
    vararg tables: String,
) : PagingSource<Int, Value>() {

    private val observerRegistered = AtomicBoolean(false)

    private val observer = object : InvalidationTracker.Observer(tables) {
        override fun onInvalidated(tables: Set<String>) {
            invalidate()
        }
    }

    init {
        registerInvalidatedCallback { db.invalidationTracker.removeObserver(observer) }
    }

    override val jumpingSupported: Boolean
        get() = true

    /** Turns the rows of one page into values. */
    protected abstract fun convertRows(cursor: Cursor): List<Value>

    override suspend fun load(params: LoadParams<Int>): LoadResult<Int, Value> =
        withContext(db.queryExecutor.asCoroutineDispatcher()) {
            if (observerRegistered.compareAndSet(false, true)) {
                db.invalidationTracker.addObserver(observer)
            }
            try {
                loadPage(params)
            } catch (e: Exception) {
                LoadResult.Error(e)
            }
        }

    private fun loadPage(params: LoadParams<Int>): LoadResult<Int, Value> {
        // Counts the rows again for every page and runs the count and the page query with no
        // transaction around them, unlike Room's class, which counts once on its first load inside
        // a transaction and reuses that count for later pages.
        val itemCount = countRows()
        val key = params.key ?: 0
        var limit = params.loadSize
        var offset = when (params) {
            is LoadParams.Prepend -> {
                limit = minOf(key, params.loadSize)
                maxOf(0, key - params.loadSize)
            }
            is LoadParams.Append -> key
            is LoadParams.Refresh -> if (key >= itemCount) maxOf(0, itemCount - params.loadSize) else key
        }
        if (offset < 0) offset = 0
        val data = queryPage(limit, offset)
        if (invalid) {
            return LoadResult.Invalid()
        }
        val nextPosition = offset + data.size
        return LoadResult.Page(
            data = data,
            prevKey = if (offset <= 0) null else offset,
            nextKey = if (data.isEmpty() || nextPosition >= itemCount) null else nextPosition,
            itemsBefore = offset,
            itemsAfter = maxOf(0, itemCount - nextPosition),
        )
    }

    private fun countRows(): Int {
        val countQuery = RoomSQLiteQuery.acquire("SELECT COUNT(*) FROM ( ${sourceQuery.sql} )", sourceQuery.argCount)
        countQuery.copyArgumentsFrom(sourceQuery)
        try {
            db.query(countQuery, null).use { cursor -> return if (cursor.moveToFirst()) cursor.getInt(0) else 0 }
        } finally {
            countQuery.release()
        }
    }

    private fun queryPage(limit: Int, offset: Int): List<Value> {
        val argCount = sourceQuery.argCount
        val pageQuery = RoomSQLiteQuery.acquire("SELECT * FROM ( ${sourceQuery.sql} ) LIMIT ? OFFSET ?", argCount + 2)
        pageQuery.copyArgumentsFrom(sourceQuery)
        pageQuery.bindLong(argCount + 1, limit.toLong())
        pageQuery.bindLong(argCount + 2, offset.toLong())
        try {
            db.query(pageQuery, null).use { cursor -> return convertRows(cursor) }
        } finally {
            pageQuery.release()
        }
    }

    override fun getRefreshKey(state: PagingState<Int, Value>): Int? {
        val anchor = state.anchorPosition ?: return null
        return maxOf(0, anchor - state.config.initialLoadSize / 2)
    }
}
