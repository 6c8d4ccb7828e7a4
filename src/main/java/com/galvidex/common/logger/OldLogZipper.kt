/*
 * Gzips the app's internal logs/appLog.log into PingerLogger.logDirectory as appLog.0.gz on a
 * background IO coroutine. zipFiles returns immediately. A FileNotFoundException or
 * IllegalArgumentException is logged at SEVERE through the injected PingerLogger, and other
 * exceptions are not caught here.
 */
package com.galvidex.common.logger

import android.content.Context
import com.galvidex.utilities.file.FileArchiver
import java.io.File
import java.io.FileNotFoundException
import java.util.logging.Level
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

@Singleton
class OldLogZipper @Inject constructor(
    private val context: Context,
    private val pingerLogger : PingerLogger,
    private val fileArchiver : FileArchiver
) {
    /**
     * This single scope lives as long as the singleton and is never cancelled, so launched jobs do
     * not depend on any caller's lifetime.
     */
    private val coroutineScope : CoroutineScope = CoroutineScope(Dispatchers.IO)

    /**
     * Each call launches its own job, so calls made close together can overlap and write the same
     * archive.
     */
    fun zipFiles() {
        coroutineScope.launch {
            // The source is taken from filesDir/logs, while the destination directory comes from
            // PingerLogger.logDirectory instead.
            val logDirectory = File(context.filesDir, "logs").absolutePath + File.separator
            val externalAppLogFilePath = logDirectory + "appLog.log"
            try {
                val externalAppLogLocation = PingerLogger.logDirectory + "appLog.0.gz"
                fileArchiver.gzipFile(externalAppLogFilePath, externalAppLogLocation)
            }
            catch (e : FileNotFoundException) {
                pingerLogger.logThrowable(Level.SEVERE, e)
            }
            catch (e : IllegalArgumentException) {
                pingerLogger.logThrowable(Level.SEVERE, e)
            }
        }
    }

    companion object
}
