/*
 * Contract for one step that reacts to a corrupted database, which may be null.
 */
package com.galvidex.textfree.call.db.corruptionhandling

import androidx.sqlite.db.SupportSQLiteDatabase as MainDatabase

interface DbCorruptionHandler {
    fun handle(database: MainDatabase?)
}
