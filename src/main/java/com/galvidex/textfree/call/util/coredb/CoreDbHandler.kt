package com.galvidex.textfree.call.util.coredb

import com.galvidex.common.db.RefCountedDatabase
import javax.inject.Inject
import javax.inject.Singleton

@Singleton
class CoreDbHandler @Inject constructor() {

    /**
     * The callback reruns on a newly opened database only when the first attempt throws
     * IllegalStateException. Other exceptions propagate, and release runs in every case.
     */
    fun <D : RefCountedDatabase<D>, T> executeWithRetry(db: RefCountedDatabase<D>, callback: (db: D) -> T): T {
        return try {
            callback(db.open())
        } catch (exception: IllegalStateException) {
            // Retry once when the database is in an illegal state
            callback(db.open())
        } finally {
            db.release()
        }
    }

    fun <D : RefCountedDatabase<D>, T> runTransaction(db: RefCountedDatabase<D>, transaction: (db: D) -> T): T {
        // The transaction sits inside the retry, so a retry reruns the whole transaction.
        return executeWithRetry(db) { openedDb -> openedDb.runInTransaction { transaction(openedDb) } }
    }

}
