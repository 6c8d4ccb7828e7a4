package com.galvidex.textfree.call.util.coredb

import android.database.sqlite.SQLiteDatabase
import com.galvidex.common.db.SupportCoreDb
import javax.inject.Inject
import javax.inject.Singleton

@Singleton
class CoreDbHandler @Inject constructor() {

    /**
     * The callback reruns on a newly opened database only when the first attempt throws
     * IllegalStateException. Other exceptions propagate, and release runs in every case.
     */
    fun <D : SupportCoreDb<D>, T> executeWithRetry(db: SupportCoreDb<D>, callback: (db: D) -> T): T {
        return try {
            callback(db.open())
        } catch (exception: IllegalStateException) {
            // Retry once when the database is in an illegal state
            callback(db.open())
        } finally {
            db.close()
        }
    }

    fun <D : SupportCoreDb<D>, T> runTransaction(db: SupportCoreDb<D>, transaction: (db: D) -> T): T {
        // The transaction sits inside the retry, so a retry reruns the whole transaction.
        return executeWithRetry(db) { openedDb -> openedDb.runInTransaction { transaction(openedDb) } }
    }

    /** Same as [executeWithRetry]. */
    fun <D : SupportCoreDb<D>, T> execute(db: SupportCoreDb<D>, callback: (db: D) -> T): T = executeWithRetry(db, callback)

    /** Same as [runTransaction]. */
    fun <D : SupportCoreDb<D>, T> executeInTransaction(db: SupportCoreDb<D>, transaction: (db: D) -> T): T =
        runTransaction(db, transaction)

    /** Runs block on the opened database, as [executeWithRetry] does. */
    fun <D : SupportCoreDb<D>, T> withSyncDatabase(db: SupportCoreDb<D>, block: D.() -> T): T =
        executeWithRetry(db) { it.block() }

    /**
     * Whether [table] has a column named [column]; reads the table's columns from a query that
     * returns no rows.
     */
    fun columnExists(db: SQLiteDatabase, table: String, column: String): Boolean =
        db.query(table, null, null, null, null, null, null, "0").use { cursor ->
            cursor.getColumnIndex(column) != -1
        }

}
