/*
 * Links the corruption handlers into one chain at construction: logging, then auto-upload of
 * corruption info, then restore, with entering startup mode set as the restore step's fallback.
 * handleCorruption hands the database only to the logging handler, so how far it travels depends
 * on those handlers.
 */
package com.galvidex.textfree.call.db.corruptionhandling.textfree

import com.galvidex.textfree.call.db.corruptionhandling.AutoUploadDbCorruptionInfoHandler
import com.galvidex.textfree.call.db.corruptionhandling.EnterStartupModeHandler
import com.galvidex.textfree.call.db.corruptionhandling.LogDbCorruptionHandler
import com.galvidex.common.db.RestoreDatabaseHandler
import androidx.sqlite.db.SupportSQLiteDatabase
import javax.inject.Inject

/**
 * A chain of responsibility used to handle the corruption
 * for communication database.
 *
 */
class TextfreeDbCorruptionChain @Inject constructor(
    private val logDbCorruptionHandler: LogDbCorruptionHandler,
    autoUploadDbCorruptionInfoHandler: AutoUploadDbCorruptionInfoHandler,
    restoreDatabaseHandler: RestoreDatabaseHandler,
    enterStartupModeHandler: EnterStartupModeHandler,
) {

    /**
     * The links are set once here, so every call follows the same order, and the fallback is a
     * separate link from nextHandler.
     */
    init {
        logDbCorruptionHandler.nextHandler = autoUploadDbCorruptionInfoHandler
        autoUploadDbCorruptionInfoHandler.nextHandler = restoreDatabaseHandler
        restoreDatabaseHandler.fallbackHandler = enterStartupModeHandler
    }
    /**
     * The database may be null and is passed on unchanged.
     */
    fun handleCorruption(databaseCorruptionInfo: SupportSQLiteDatabase?) {
        logDbCorruptionHandler.handle(databaseCorruptionInfo)
    }
}
