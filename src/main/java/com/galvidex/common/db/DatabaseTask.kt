/*
 * Callback with one method that receives a database, which may be null.
 */
package com.galvidex.common.db

import androidx.sqlite.db.SupportSQLiteDatabase

fun interface DatabaseTask {
    fun run(database: SupportSQLiteDatabase?)
}
