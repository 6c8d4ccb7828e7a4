/*
 * WorkManager worker that copies the main database file, found by its configured name, to the
 * backup path. doWork injects its dependencies from the application context's scope, runs the
 * copy, logs the outcome, then maps the boolean result to a WorkManager Result.
 */
package com.galvidex.common.db

import android.content.Context
import androidx.work.WorkerParameters
import androidx.work.Worker
import com.galvidex.common.logger.PingerLogger
import com.galvidex.textfree.call.db.backup.BackupDatabasePathProvider
import com.galvidex.textfree.call.db.backup.DatabaseFileHandler
import com.galvidex.utilities.file.FileHandler
import java.util.logging.Level
import javax.inject.Inject
import toothpick.Toothpick

/**
 * Worker that take database backup of the main database.
 */
class DatabaseBackupWorker(
    private val appContext: Context,
    workerParams: WorkerParameters
) : Worker(appContext, workerParams) {

    @Inject
    lateinit var backupDatabasePathProvider: BackupDatabasePathProvider

    @Inject
    lateinit var databaseFileHandler: DatabaseFileHandler

    @Inject
    lateinit var databaseNameProvider: DatabaseNameProvider

    @Inject
    lateinit var fileHandler: FileHandler

    @Inject
    lateinit var pingerLogger: PingerLogger

    override fun doWork(): Result {
        // Must run before any injected field is read, because the lateinit properties throw if
        // they are used while unset.
        Toothpick.inject(this, Toothpick.openScope(appContext))
        val wasDbBackupSuccessful = databaseFileHandler.backupDatabase(
            appContext.getDatabasePath(databaseNameProvider.databaseName),
            backupDatabasePathProvider.getBackupPath(),
        )
        pingerLogger.logToUnifiedLogger(
            logLevel = Level.INFO,
            message = "DatabaseBackupWorker: wasDbBackupSuccessful: $wasDbBackupSuccessful",
        )

        return if (wasDbBackupSuccessful) {
            Result.success()
        } else {
            // Failure rather than retry means WorkManager does not rerun this request on its own.
            Result.failure()
        }
    }
}
