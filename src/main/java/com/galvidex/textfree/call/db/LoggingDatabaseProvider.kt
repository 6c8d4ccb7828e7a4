/*
 * Builds the Room logging database, stored under "logging_db", once on the first get() call and
 * gives that same instance to every later caller.
 */
package com.galvidex.textfree.call.db

import android.content.Context
import androidx.room.Room
import javax.inject.Inject
import javax.inject.Provider

class LoggingDatabaseProvider @Inject constructor(
    context: Context,
) : Provider<LoggingDatabase> {

    /**
     * SYNCHRONIZED mode makes concurrent first callers wait, so the builder runs only once.
     */
    private val lazyDatabase: Lazy<LoggingDatabase> = lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
        Room.databaseBuilder(context, LoggingDatabase::class.java, "logging_db").build()
    }

    private fun resolveDatabase(): LoggingDatabase = lazyDatabase.value

    override fun get(): LoggingDatabase = resolveDatabase()

}
