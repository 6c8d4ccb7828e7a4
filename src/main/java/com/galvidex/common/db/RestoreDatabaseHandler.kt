/*
 * Handles a corrupt database by restoring it from a backup file. It checks the backup's integrity.
 * If the backup is OK, it calls backupDatabase with the backup file and the app's database path,
 * then logs the timing and triggers a communications refresh. A failed copy, or a backup that
 * fails the check, is logged with its duration and passed to fallbackHandler. A backup that fails
 * the check is deleted first.
 */
package com.galvidex.common.db

import android.app.Application
import androidx.sqlite.db.SupportSQLiteDatabase
import com.galvidex.common.logger.PingerLogger
import com.galvidex.textfree.call.db.DatabaseIntegrityChecker
import com.galvidex.textfree.call.db.DatabaseIntegrityStatus
import com.galvidex.textfree.call.db.backup.BackupDatabasePathProvider
import com.galvidex.textfree.call.db.backup.DatabaseFileHandler
import com.galvidex.textfree.call.db.corruptionhandling.DbCorruptionHandler
import com.galvidex.textfree.call.logging.RestoreDatabaseJsonEventLogger
import com.galvidex.utilities.providers.FileProvider
import com.galvidex.utilities.time.SystemTimeProvider
import java.util.logging.Level
import javax.inject.Inject
import app.messaging2.CommunicationsRefresher
import toothpick.Lazy

class RestoreDatabaseHandler @Inject internal constructor(
    private val appContext: Application,
    private val pingerLogger: PingerLogger,
    private val systemTimeProvider: SystemTimeProvider,
    private val fileProvider: FileProvider,
    private val backupDatabasePathProvider: BackupDatabasePathProvider,
    private val databaseFileHandler: DatabaseFileHandler,
    private val databaseIntegrityChecker: DatabaseIntegrityChecker,
    private val restoreDatabaseJsonEventLogger: RestoreDatabaseJsonEventLogger,
    private val pingerCommunicationsModel: Lazy<CommunicationsRefresher>,
    private val databaseNameProvider: DatabaseNameProvider,
) : DbCorruptionHandler {

    /**
     * The next handler, used after either kind of failure. When it is null, the failure is only
     * logged.
     */
    var fallbackHandler: DbCorruptionHandler? = null

    override fun handle(database: SupportSQLiteDatabase?) {
        pingerLogger.logToUnifiedLogger(Level.INFO, "DbBackup-RestoreDatabaseHandler: start handling")

        // Durations are measured from this point, so they include the integrity check. For
        // example, a start of 1000 and an end of 1250 is logged as 250 ms.
        val start = systemTimeProvider.currentTimeMillis()
        val backupPathString = backupDatabasePathProvider.getBackupPath()
        val dbBackupFile = fileProvider.resolveFile(backupPathString)

        val databaseIntegrityStatus = databaseIntegrityChecker.checkIntegrity(dbBackupFile)

        if (databaseIntegrityStatus == DatabaseIntegrityStatus.OK) {
            // getDatabasePath turns the provider's name, such as tfa, into a file in the app's
            // databases directory, and that path is the copy target.
            val realDbPath = appContext.getDatabasePath(databaseNameProvider.databaseName).path
            val success = databaseFileHandler.backupDatabase(dbBackupFile, realDbPath)

            if (success) {
                val durationMillis = systemTimeProvider.currentTimeMillis() - start
                // pingerCommunicationsModel is a Lazy, so it is resolved only on this success
                // path.
                restoreDatabaseJsonEventLogger.logRestoreSuccess(restoreDurationInMillis = durationMillis)
                // A full refresh with runImmediatelyForRealTime = true runs only after a successful copy.
                pingerCommunicationsModel.get().refreshCommunications(runImmediatelyForRealTime = true)
                pingerLogger.logToUnifiedLogger(Level.INFO, "DbBackup-RestoreDatabaseHandler: restore was successful, starting retrieving items")
            } else {
                val durationMillis = systemTimeProvider.currentTimeMillis() - start

                restoreDatabaseJsonEventLogger.logRestoreFailure(
                    failingReason = "copy_backup_file_failed",
                    restoreDurationInMillis = durationMillis,
                )
                pingerLogger.logToUnifiedLogger(Level.INFO, "DbBackup-RestoreDatabaseHandler: error while copying backup db")
                // The same database handed in is passed to the fallback unchanged.
                fallbackHandler?.handle(database)
            }
        } else {
            // Whether the deletion worked is only logged. The fallback runs either way.
            val deleteResult = dbBackupFile.delete()
            val durationMillis = systemTimeProvider.currentTimeMillis() - start
            restoreDatabaseJsonEventLogger.logRestoreState(databaseIntegrityStatus, durationMillis)
            pingerLogger.logToUnifiedLogger(Level.INFO, "DbBackup-RestoreDatabaseHandler: backup db integrity is not ok, backup file deleted: $deleteResult")

            fallbackHandler?.handle(database)
        }
    }
}
