/*
 * Logs a corruption event and passes the database, possibly null, to the injected corruption
 * DatabaseTask.
 */
package com.galvidex.common.db

import androidx.sqlite.db.SupportSQLiteDatabase as MainDatabase
import javax.inject.Inject
import logging.Logger2

/**
 * Main database error handler
 */
class MainDatabaseErrorHandler @Inject constructor(
    private val textfreeDbCorruptionChain: DatabaseTask,
) {

    fun handleCorruption(dbErr: MainDatabase?) {
        Logger2.logEvent("MainDatabaseErrorHandler: corruption detected")
        textfreeDbCorruptionChain.run(dbErr)
    }

}
