/*
 * Links four corruption handlers into one chain at construction, and each run starts that chain at
 * the logging handler. Logging passes to auto-upload, auto-upload passes to restore, and restore
 * falls back to entering startup mode.
 */
package com.galvidex.common.db

import com.galvidex.textfree.call.db.corruptionhandling.AutoUploadDbCorruptionInfoHandler
import com.galvidex.textfree.call.db.corruptionhandling.EnterStartupModeHandler
import com.galvidex.textfree.call.db.corruptionhandling.LogDbCorruptionHandler
import androidx.sqlite.db.SupportSQLiteDatabase as MainDatabase
import javax.inject.Inject

/**
 * chain of responsibility implementation
 */
internal class MainDbCorruptionChainImpl @Inject constructor(
    private val logDbCorruptionHandler: LogDbCorruptionHandler,
    autoUploadDbCorruptionInfoHandler: AutoUploadDbCorruptionInfoHandler,
    restoreDatabaseHandler: RestoreDatabaseHandler,
    enterStartupModeHandler: EnterStartupModeHandler
) : DatabaseTask {

    /**
     * The links are set in init so they exist before run can be called. Only the logging handler
     * is kept as a field, because it is the chain's entry point.
     */
    init {
        logDbCorruptionHandler.nextHandler = autoUploadDbCorruptionInfoHandler
        autoUploadDbCorruptionInfoHandler.nextHandler = restoreDatabaseHandler
        restoreDatabaseHandler.fallbackHandler = enterStartupModeHandler
    }

    override fun run(database: MainDatabase?) {
        logDbCorruptionHandler.handle(database)
    }

}
