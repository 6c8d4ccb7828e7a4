/*
 * Copies the database file named "tfa" to a backup location in the background and, on success,
 * records how far the backup reaches. doWork first fills its fields from the Toothpick scope
 * opened for the application context. It then asks DatabaseFileHandler to copy the file to the
 * path from BackupDatabasePathProvider and logs the outcome. Only on success does it move the
 * pending backup marker into the confirmed one in PersistentCommunicationPreferences.
 */
package com.galvidex.textfree.call.db.backup

import android.content.Context
import androidx.work.Worker
import androidx.work.WorkerParameters
import com.galvidex.common.logger.PingerLogger
import com.galvidex.common.store.preferences.persistent.PersistentCommunicationPreferences
import com.galvidex.utilities.file.FileHandler
import java.util.logging.Level
import javax.inject.Inject
import toothpick.Toothpick

/**
 * Background worker that backs up the database.
 *
 */
class DatabaseBackupWorker(private val appContext: Context, workerParams: WorkerParameters) :
    Worker(appContext, workerParams) {

    @Inject
    lateinit var fileHandler: FileHandler

    @Inject
    lateinit var persistentCommunicationPreferences: PersistentCommunicationPreferences

    @Inject
    lateinit var databaseFileHandler: DatabaseFileHandler

    @Inject
    lateinit var pingerLogger: PingerLogger

    @Inject
    lateinit var backupDatabasePathProvider: BackupDatabasePathProvider

    override fun doWork(): Result {
        // This must run before any injected field is read, because the fields are lateinit and
        // reading one that is still unset throws.
        Toothpick.inject(this, Toothpick.openScope(appContext))

        val wasDbBackupSuccessful =
            databaseFileHandler.backupDatabase(
                appContext.getDatabasePath("tfa"),
                backupDatabasePathProvider.getBackupPath()
            )

        pingerLogger.log(
            Level.INFO,
            "DatabaseBackupWorker: wasDbBackupSuccessful: $wasDbBackupSuccessful"
        )

        return if (wasDbBackupSuccessful) {
            // The pending value becomes the confirmed one only after a successful copy, so a
            // failed run leaves the earlier confirmed value as it was.
            persistentCommunicationPreferences.setBackupSince(persistentCommunicationPreferences.getPendingBackupSince())
            pingerLogger.log(
                Level.INFO,
                "DatabaseBackupWorker: backed up since: ${persistentCommunicationPreferences.getBackupSince()}"
            )
            Result.success()
        } else {
            // Preferences are left untouched, and WorkManager does not retry work that returns a
            // failure result.
            Result.failure()
        }
    }
}
