/*
 * Reference-counted holder for one writable database from a SupportSQLiteOpenHelper. Each open()
 * adds a reference and returns this instance as type E. Each close(true) removes one reference,
 * and the helper closes at zero, so the next open() reopens it.
 */
package com.galvidex.common.db

import androidx.sqlite.db.SupportSQLiteDatabase
import androidx.sqlite.db.SupportSQLiteOpenHelper
import config.BuildConfig
import debug.Preconditions
open class SupportCoreDb<E : SupportCoreDb<E>>(
    private val dbName: String,
    private val helper: SupportSQLiteOpenHelper
) {
    private var database: SupportSQLiteDatabase? = null

    private var openCount = 0
    private var deleted = false

    // Opens the writable database on first use
    @Synchronized
    @Suppress("UNCHECKED_CAST")
    fun open(): E {
        Preconditions.checkState(BuildConfig.DEBUG && !deleted, "Opening a deleted DB!")
        if (database == null) {
            database = helper.writableDatabase
            openCount = 0
        }
        openCount++
        return this as E
    }

    // Closes the helper only when a close is requested and the open count drops to zero
    @Synchronized
    fun close(closeRequested: Boolean = false) {
        // close() with the default false changes nothing. For example, two opens give a count of
        // 2; a first close(true) leaves 1 and keeps the database, and a second leaves 0 and closes
        // the helper.
        if (closeRequested && --openCount <= 0) {
            openCount = 0
            try {
                helper.close()
            } catch (e: Exception) {
                e.printStackTrace()
            }
            database = null
        }
    }

    protected fun getDatabase(): SupportSQLiteDatabase? {
        return database
    }

    fun <T> runInTransaction(transaction: () -> T): T {
        // The field is read once, so one instance begins, marks and ends the transaction. If the
        // block throws, setTransactionSuccessful is skipped and endTransaction rolls the
        // transaction back.
        val database = database
            ?: throw IllegalStateException("Attempting to runInTransaction with null DB")
        database.beginTransaction()
        return try {
            transaction().also {
                database.setTransactionSuccessful()
            }
        } finally {
            database.endTransaction()
        }
    }
}
