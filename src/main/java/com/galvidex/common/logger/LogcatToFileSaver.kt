/*
 * Starts logcat writing to a fixed file in the logs folder under the files directory, and logs any
 * launch failure at SEVERE level.
 */
package com.galvidex.common.logger

import com.galvidex.utilities.file.PingerFileProvider
import java.io.IOException
import java.util.logging.Level
import javax.inject.Inject

class LogcatToFileSaver @Inject constructor(
    private val fileProvider: PingerFileProvider,
    private val pingerLogger: PingerLogger
) {
    /**
     * Saves logcat content to file.
     */
    fun saveLogcatToFile() {
        try {
            val filePath: String = fileProvider.getFilesDirectoryPath() + "/logs/" + LOGCAT_FILE_NAME
            // The returned Process is neither kept nor awaited, so this call returns once logcat
            // starts.
            Runtime.getRuntime().exec("logcat -f $filePath")
        } catch (illegalArgumentException: IllegalArgumentException) {
            // Each failure is logged and swallowed, so callers get no sign that capture did not
            // start.
            pingerLogger.logThrowable(Level.SEVERE, illegalArgumentException)
        } catch (securityException: SecurityException) {
            pingerLogger.logThrowable(Level.SEVERE, securityException)
        } catch (ioException: IOException) {
            pingerLogger.logThrowable(Level.SEVERE, ioException)
        }
    }

    companion object {
        private const val LOGCAT_FILE_NAME: String = "logcat_logs.txt"
    }
}
