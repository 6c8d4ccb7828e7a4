/*
 * Classifies an SQLite database file as healthy, corrupted, missing or uncheckable. A missing file
 * gets NON_EXISTENT_DB_FILE without being opened. Otherwise the file is opened, checked and
 * closed. Corruption, other SQLite exceptions and security exceptions are each sent to the crash
 * logger and mapped to a status.
 */
package com.galvidex.textfree.call.db

import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteDatabaseCorruptException
import android.database.sqlite.SQLiteException
import com.galvidex.base.util.CrashlyticsLogger
import java.io.File
import javax.inject.Inject

internal class DatabaseIntegrityChecker @Inject constructor(
    private val crashlyticsLogger: CrashlyticsLogger
) {

    /**
     * Passed as the open call's error handler. Doing nothing here stops Android's default handler
     * from deleting a file found to be corrupt.
     */
    private fun configureDatabase(database: SQLiteDatabase?) {
        // No-op error handler
    }

    fun checkIntegrity(dbFile: File): DatabaseIntegrityStatus = try {
        val databaseIntegrityStatus = if (dbFile.exists()) {
            val readableDatabase = SQLiteDatabase.openDatabase(
                dbFile.path,
                null,
                SQLiteDatabase.OPEN_READWRITE or SQLiteDatabase.CREATE_IF_NECESSARY,
                ::configureDatabase
            )
            val isDatabaseIntegrityOk = readableDatabase.use { it.isDatabaseIntegrityOk }
            if (isDatabaseIntegrityOk) {
                DatabaseIntegrityStatus.OK
            } else {
                DatabaseIntegrityStatus.CORRUPTED
            }
        } else {
            DatabaseIntegrityStatus.NON_EXISTENT_DB_FILE
        }
        databaseIntegrityStatus
    } catch (databaseCorruptException: SQLiteDatabaseCorruptException) {
        // Database is corrupted.
        crashlyticsLogger.recordException(databaseCorruptException)
        DatabaseIntegrityStatus.CORRUPTED
    } catch (sqLiteException: SQLiteException) {
        // Corruption exceptions are SQLiteException subclasses, so the catch above must stay first
        // or they would end up here as UNDETECTED.
        crashlyticsLogger.recordException(sqLiteException)
        DatabaseIntegrityStatus.UNDETECTED
    } catch (securityException: SecurityException) {
        crashlyticsLogger.recordException(securityException)
        DatabaseIntegrityStatus.UNDETECTED
    }
}
