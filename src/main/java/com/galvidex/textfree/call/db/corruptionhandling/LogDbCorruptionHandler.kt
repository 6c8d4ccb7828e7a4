/*
 * Logs and reports a corrupted database, then passes it on. When the database and its path are
 * both non-null, it writes a warning and records a structured corruption event with available
 * storage, install location and path type. It also records a non-thrown SQLiteException with the
 * crash reporter. Otherwise only the start message is logged. Forwarding to nextHandler happens in
 * both cases.
 */
package com.galvidex.textfree.call.db.corruptionhandling

import android.database.sqlite.SQLiteException
import com.galvidex.base.util.CrashlyticsLogger
import com.galvidex.common.logger.PingerLogger
import com.galvidex.textfree.call.logging.JSONEventLogger
import com.galvidex.textfree.call.util.device.DeviceUtils
import com.galvidex.textfree.call.util.file.PathUtils
import com.galvidex.textfree.call.util.providers.InstallLocationProvider
import androidx.sqlite.db.SupportSQLiteDatabase as MainDatabase
import java.util.logging.Level
import javax.inject.Inject
import toothpick.Lazy

class LogDbCorruptionHandler @Inject constructor(
    private val pingerLogger: PingerLogger,
    private val jsonEventLogger: JSONEventLogger,
    private val installLocationProvider: InstallLocationProvider,
    private val crashlyticsLogger: CrashlyticsLogger,
    private val pathUtils: PathUtils,
    private val deviceUtils: Lazy<DeviceUtils>
) : DbCorruptionHandler {

    /**
     * The setter is public; CoreDbCorruptionChain assigns the upload handler here when it is
     * built.
     */
    var nextHandler: DbCorruptionHandler? = null

    override fun handle(database: MainDatabase?) {
        pingerLogger.logToUnifiedLogger(logLevel = Level.INFO, message = "$TAG: start handling")
        database?.path?.let { path ->
            pingerLogger.logToUnifiedLogger(logLevel = Level.WARNING, message = "$TAG: DB corruption detected at path: $path")
            jsonEventLogger.logDatabaseCorruption(
                deviceUtils.get().getAvailableStorage().toInt(),
                installLocationProvider.getInstallLocation(),
                pathUtils.getPathType(path)
            )
            reportCorruption(path)
        }
        // Runs even when the database or its path is null.
        nextHandler?.handle(database)
    }

    private fun reportCorruption(path: String) {

        crashlyticsLogger.recordException(SQLiteException("$TAG: DB corruption detected path: $path"))
    }

    companion object {
        private const val TAG = "DbBackup-LogDbCorruptionHandler"
    }
}
