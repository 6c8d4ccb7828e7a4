/*
 * Packs the app database, a corrupted database copy if one exists and a saved logcat file if one
 * exists into gzip archives under PingerLogger.logDirectory, then starts UnifiedLogger. The three
 * archives are built concurrently on the injected dispatcher, and unifiedLogger.init runs only
 * after all three finish. A failure in any one cancels the others and skips init; it is passed to
 * crashlyticsLogger when logging is enabled.
 */
package com.galvidex.common.logger

import android.app.Application
import app.resources.AppConfig
import com.galvidex.base.util.CrashlyticsLogger
import com.galvidex.common.db.DatabaseNameProvider
import com.galvidex.unifiedlogger.LogMessageBuilder
import com.galvidex.unifiedlogger.logging.UnifiedLogger
import com.galvidex.utilities.file.PingerFileProvider
import com.galvidex.utilities.providers.FileProvider
import javax.inject.Inject
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.async
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.launch
import qualifier.ConnectionQualifier

class LogsUploader @Inject constructor(
    @ConnectionQualifier private val coroutineDispatcher: CoroutineDispatcher,
    private val application: Application,
    private val fileZipper: FileZipper,
    private val pingerFileProvider: PingerFileProvider,
    private val fileProvider: FileProvider,
    private val crashlyticsLogger: CrashlyticsLogger,
    private val databaseNameProvider: DatabaseNameProvider,
) {

    /**
     * Returns at once: the work runs in a new CoroutineScope that is not stored, so callers can
     * neither cancel nor await it. source defaults to an empty string and goes to init unchanged.
     */
    fun invoke(unifiedLogger: UnifiedLogger, uploadCallback: LogMessageBuilder, source: String = "") {
        CoroutineScope(coroutineDispatcher).launch {
            try {
                // coroutineScope links the three async jobs, so an exception in one cancels its
                // siblings and is rethrown here into the catch below.
                coroutineScope {
                val databaseZip = async {
                    val database = application.getDatabasePath(databaseNameProvider.databaseName)
                    fileZipper.zip(database, PingerLogger.logDirectory + "appLog.database.gz")
                }
                // Only if corrupted_db exists in the files directory is its archive made;
                // otherwise this job finishes without writing anything.
                val corruptDatabaseZip = async {
                    val corruptDatabase = fileProvider.resolveFile("${pingerFileProvider.getFilesDirectoryPath()}/corrupted_db")
                    if (corruptDatabase.exists()) {
                        fileZipper.zip(corruptDatabase, PingerLogger.logDirectory + "appLog.corrupt_database.gz")
                    }
                }
                val logcatZip = async {
                    val logcat = fileProvider.resolveFile("${pingerFileProvider.getFilesDirectoryPath()}/logs/logcat_logs.txt")
                    if (logcat.exists()) {
                        // Deleted only after a successful zip; if zipping fails, the logcat file
                        // stays.
                        if (fileZipper.zip(logcat, PingerLogger.logDirectory + "appLog.logcat_logs.gz")) {
                            logcat.delete()
                        }
                    }
                }
                // Each await rethrows its job's failure, and waiting for all three means every
                // archive is complete before the logger starts.
                databaseZip.await()
                corruptDatabaseZip.await()
                logcatZip.await()
                unifiedLogger.init(uploadCallback, source)
                }
            } catch (e: Exception) {
                // Errors are dropped silently unless AppConfig.IS_LOGGING_ENABLED is set.
                if (AppConfig.IS_LOGGING_ENABLED) {
                    crashlyticsLogger.recordException2(e)
                }
            }
        }

    }
}
