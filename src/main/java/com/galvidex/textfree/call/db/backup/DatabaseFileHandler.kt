/*
 * Copies a database file to a backup path and deletes the backup at BackupDatabasePathProvider's
 * fixed location. A copy is made only when the parent directory exists or can be created and the
 * source file exists. Success means the file returned by the copy exists afterwards. Security
 * exceptions are logged rather than thrown.
 */
package com.galvidex.textfree.call.db.backup

import com.galvidex.base.util.CrashlyticsLogger
import com.galvidex.utilities.file.FileHandler
import com.galvidex.utilities.providers.FileProvider
import java.io.File
import javax.inject.Inject

class DatabaseFileHandler @Inject constructor(
    private val fileProvider: FileProvider,
    private val fileHandler: FileHandler,
    private val backupDatabasePathProvider: BackupDatabasePathProvider,
    private val crashlyticsLogger: CrashlyticsLogger
) {

    @Throws(SecurityException::class)
    private fun ensureDirectory(directory: File?): Boolean {
        // Returns true if the directory already exists or mkdirs creates it. A null parent, from a
        // path with no folder part, gives false.
        return if (directory != null && !directory.exists()) {
            directory.mkdirs()
        } else {
            directory?.exists() ?: false
        }
    }

    fun backupDatabase(toCopyDbFile: File, destinationDbPath: String): Boolean {
        val backupDbFile = fileProvider.resolveFile(destinationDbPath)
        val directory = backupDbFile.parentFile
        return try {
            if (ensureDirectory(directory) && toCopyDbFile.exists()) {
                val backup = fileHandler.copyFileTo(toCopyDbFile, destinationDbPath)
                //Check if the backup db location exists
                backup?.let {
                    // Non-local return out of let. A null copy result falls through to the false
                    // below.
                    return it.exists()
                }
            }
            false
        } catch (e: SecurityException) {
            crashlyticsLogger.logThrowable(e, "Error backing up db: ${toCopyDbFile.path} to path: $destinationDbPath")
            false
        }
    }

    fun deleteBackup() {
        val locationProvider = backupDatabasePathProvider.getBackupPath()
        val backupFile = fileProvider.resolveFile(locationProvider)
        try {
            backupFile.delete()
        } catch (e: SecurityException) {
            crashlyticsLogger.logThrowable(e, "Error deleting backup database file")
        }
    }
}
