/*
 * Entry point for database corruption: it logs a warning and then hands the possibly null database
 * to TextfreeDbCorruptionChain, which runs the handler sequence.
 */
package com.galvidex.textfree.call.db.textfree

import com.galvidex.common.logger.PingerLogger
import com.galvidex.textfree.call.db.corruptionhandling.textfree.TextfreeDbCorruptionChain
import androidx.sqlite.db.SupportSQLiteDatabase
import java.util.logging.Level
import javax.inject.Inject

/**
 * Receives corrupted database cases and forwards them to database corruption chain.
 *
 */
class TextfreeDatabaseErrorHandler @Inject constructor(
    private val textfreeDbCorruptionChain: TextfreeDbCorruptionChain,
    private val pingerLogger: PingerLogger
) {
    fun handleCorruption(databaseCorruptionInfo: SupportSQLiteDatabase?) {
        // The warning is written before the chain runs, so detection is recorded even if a later
        // handler throws.
        pingerLogger.log(Level.WARNING, "TextfreeDatabaseErrorHandler: corruption detected")
        textfreeDbCorruptionChain.handleCorruption(databaseCorruptionInfo)
    }
}
