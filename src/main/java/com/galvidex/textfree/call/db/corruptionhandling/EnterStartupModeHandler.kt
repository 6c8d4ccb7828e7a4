/*
 * On corruption, logs the start, clears all stored accounts, requests an immediate communications
 * refresh, then hands the same database to the next handler if one is set. Both lazy dependencies
 * are resolved only when handle runs.
 */
package com.galvidex.textfree.call.db.corruptionhandling

import app.messaging2.CommunicationsRefresher
import com.galvidex.common.logger.PingerLogger
import communications.AccountDao
import androidx.sqlite.db.SupportSQLiteDatabase as MainDatabase
import java.util.logging.Level
import javax.inject.Inject
import kotlinx.coroutines.runBlocking
import toothpick.Lazy

class EnterStartupModeHandler @Inject constructor(
    private val accountCommunicationsMetadataRepository: Lazy<AccountDao>,
    private val communicationsModel: Lazy<CommunicationsRefresher>,
    private val pingerLogger: PingerLogger
) : DbCorruptionHandler {
    
    /**
     * Only this class can set it; while it is null, handling ends after this step.
     */
    var nextHandler: DbCorruptionHandler? = null
        private set

    override fun handle(database: MainDatabase?) {
        pingerLogger.logToUnifiedLogger(logLevel = Level.INFO, message = "$TAG: start handling")
        // runBlocking waits for the clear to finish before the refresh is requested.
        runBlocking { accountCommunicationsMetadataRepository.get().clearAccounts() }
        communicationsModel.get().refreshCommunications(runImmediatelyForRealTime = true)
        nextHandler?.handle(database)
    }

    companion object {
        private const val TAG = "DbBackup-EnterStartupModeHandler"
    }
}
