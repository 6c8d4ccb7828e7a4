/*
 * Handles a corrupted main database as one link in a chain of DbCorruptionHandler objects. It logs
 * the start, passes the database path to the logger, closes the database and deletes its files. It
 * then saves logcat to a file, uploads logs when configuration enables it, and forwards the same
 * db to nextHandler. Only the close-and-delete step is skipped when db is null; every other step
 * runs.
 */
package com.galvidex.textfree.call.db.corruptionhandling

import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteException
import android.util.Pair
import com.galvidex.common.logger.LogcatToFileSaver
import com.galvidex.common.logger.PingerLogger
import com.galvidex.textfree.call.configuration.LoggingConfigurationProvider
import com.galvidex.utilities.providers.FileProvider
import androidx.sqlite.db.SupportSQLiteDatabase as MainDatabase
import java.util.logging.Level
import javax.inject.Inject

class AutoUploadDbCorruptionInfoHandler @Inject constructor(
    private val pingerLogger: PingerLogger,
    private val logcatToFileSaver: LogcatToFileSaver,
    private val fileProvider: FileProvider,
    private val loggingConfigurationProvider: LoggingConfigurationProvider
) : DbCorruptionHandler {

    /**
     * Set after construction to chain another handler; null ends the chain after this one.
     */
    var nextHandler: DbCorruptionHandler? = null

    override fun handle(db: MainDatabase?) {
        pingerLogger.logToUnifiedLogger(Level.INFO, "DbBackup-AutoUploadDbCorruptionInfoHandler: start handling")
        db?.let {
            pingerLogger.handleCorruptedDb(it.path)
            // Runs after the path has gone to the logger, so the file still exists when
            // handleCorruptedDb gets it.
            closeDatabaseSafely(it)
        }
        logcatToFileSaver.saveLogcatToFile()
        if (loggingConfigurationProvider.isAutomaticLogUploadOnDbCorruption()) {
            pingerLogger.uploadLogs("Database corruption detected")
        }
        nextHandler?.handle(db)
    }

    private fun deleteDatabaseFile(path: String?) {
        // A null path or an in-memory database has no file to delete; ":memory:" is matched
        // ignoring case.
        if (path == null || path.contains(":memory:", ignoreCase = true)) return
        // Strips every character up to and including space from both ends, so a path made only of
        // whitespace or control characters counts as empty.
        val trimmed = path.trim { it <= ' ' }
        if (trimmed.isEmpty()) return

        pingerLogger.logToUnifiedLogger(Level.WARNING, "DbBackup-AutoUploadDbCorruptionInfoHandler:deleting the database file: $path")
        try {
            SQLiteDatabase.deleteDatabase(fileProvider.resolveFile(path))
        } catch (e: Exception) {
            pingerLogger.logToUnifiedLogger(Level.WARNING, "DbBackup-AutoUploadDbCorruptionInfoHandler:delete failed: ${e.message}")
        }
    }

    private fun closeDatabaseSafely(db: MainDatabase) {
        // An already closed database skips listing attached databases, and only its main path is
        // deleted.
        if (!db.isOpen) {
            deleteDatabaseFile(db.path)
            return
        }

        var attachedDbs: List<Pair<String, String>>? = null

        try {
            try {
                attachedDbs = db.attachedDbs
            } catch (e: SQLiteException) {
                // Attached databases can't be listed; only the main file is deleted below
            }
            try {
                db.close()
            } catch (e: SQLiteException) {
                // Closing a corrupted database may fail; the files are deleted anyway
            }
        } finally {
            // Runs in finally, so files are deleted even if close throws something other than
            // SQLiteException; each pair's second element is a file path, and the main path is
            // used only when listing failed.
            if (attachedDbs != null) {
                for (attached in attachedDbs) {
                    deleteDatabaseFile(attached.second)
                }
            } else {
                deleteDatabaseFile(db.path)
            }
        }
    }

}
