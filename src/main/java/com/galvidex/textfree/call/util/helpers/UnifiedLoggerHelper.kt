/*
 * Limits log uploads to one a day using a stored timestamp, and packs a single log file into a zip
 * at the path from logger preferences. zipLogFile replaces any earlier zip, copies the log into
 * one entry and closes every stream, then deletes the source log.
 */
package com.galvidex.textfree.call.util.helpers

import com.galvidex.common.logger.PingerLogger
import com.galvidex.common.store.preferences.ApplicationPreferences
import com.galvidex.common.store.preferences.LoggerPreferences
import com.galvidex.utilities.date.PingerDateUtils
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.IOException
import java.util.concurrent.TimeUnit
import java.util.zip.ZipEntry
import java.util.zip.ZipOutputStream
import javax.inject.Inject
import javax.inject.Singleton

/**
 * This helper class encapsulates any functionality intended to assist in the uploading of unified logs.
 */
@Singleton
class UnifiedLoggerHelper @Inject constructor(
    private val pingerLogger: PingerLogger,
    private val applicationPreferences: ApplicationPreferences,
    private val loggerPreferences: LoggerPreferences,
    private val pingerDateUtils: PingerDateUtils
) {

    companion object {
        const val MAX_LOG_FILES = 8
    }

    /**
     * Starts a log upload unless the last one happened less than a day ago.
     */
    fun uploadLogIfAllowed(tag: String, source: String) {
        // Despite its name, this value is used as epoch milliseconds and compared against
        // System.currentTimeMillis().
        val lastLogUploadTimestampInHours = applicationPreferences.lastUserAuthLogTimestamp
        // For example, a last upload 20 hours ago is under 24 hours, so the call only logs when
        // the next upload will be allowed and then returns.
        if (System.currentTimeMillis() - lastLogUploadTimestampInHours < TimeUnit.DAYS.toMillis(1)) {
            val nextLogUploadTimestamp = lastLogUploadTimestampInHours + TimeUnit.DAYS.toMillis(1)
            pingerLogger.logInfo("$tag $source, but not starting log upload. Next upload will be allowed after " +
                "${pingerDateUtils.formatServerTime(nextLogUploadTimestamp)} (UTC)")
            return
        }

        // This method does not update the stored timestamp.
        pingerLogger.uploadLogs(source)
    }

    /**
     * Specifically zips log files for use with the unified logger. The original log file is deleted afterwards.
     *
     * @param logFilePath The path to the log file itself
     */
    @Throws(IOException::class)
    fun zipLogFile(logFilePath: String): File {
        val fis: FileInputStream
        val zos: ZipOutputStream
        val fos: FileOutputStream
        val logFile = File(logFilePath)
        // The log is opened first, so a missing log file throws before the old zip is touched.
        fis = logFile.inputStream()

        val zipFile = File(loggerPreferences.getFileLogZipPath())
        if (zipFile.exists()) {
            zipFile.delete()
        }
        if (zipFile.parentFile?.exists() == false) {
            zipFile.parentFile?.mkdirs()
        }

        // If the zip cannot be created, the open input stream is closed before the error
        // propagates.
        fos = try {
            zipFile.createNewFile()
            FileOutputStream(zipFile)
        } catch (e: Exception) {
            fis.close()
            throw e
        }
        zos = ZipOutputStream(fos)
        try {
            // The entry is always named pinger.log, whatever the source file is called.
            val zipEntry = ZipEntry("pinger.log")
            zos.putNextEntry(zipEntry)

            // Copies in 128 KB chunks until read returns -1 at the end of the file.
            val bytes = ByteArray(1024 * 128)
            fis.use {
                var length: Int = it.read(bytes)
                while (length != -1) {
                    zos.write(bytes, 0, length)
                    length = it.read(bytes)
                }
            }
            zos.closeEntry()
        } finally {
            // On success, use has already closed fis; closing it here covers a failure in
            // putNextEntry before use ran.
            fis.close()
            try {
                zos.close()
            } finally {
                fos.close()
            }
        }
        // Reached only when the copy succeeded, so any exception leaves the original log in place.
        logFile.delete()
        return zipFile
    }
}
