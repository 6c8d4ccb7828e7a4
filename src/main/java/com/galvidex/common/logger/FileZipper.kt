package com.galvidex.common.logger

import com.galvidex.base.util.CrashlyticsLogger
import com.galvidex.utilities.file.FileArchiver
import java.io.File
import java.io.FileNotFoundException
import javax.inject.Inject

/**
 * A simple helper class that abstracts the zip logic of a file.
 */
class FileZipper @Inject constructor(
    private val archiver: FileArchiver,
    private val crashlyticsLogger: CrashlyticsLogger,
) {

    /**
     * Responsible to zip a file.
     *
     * @param dbFile the file to be zipped.
     * @param destinationFilePath the path of the result zipped file.
     * @return true when the archive was written.
     */
    suspend fun zip(
        dbFile: File,
        destinationFilePath: String,
    ): Boolean {
        // Only these two failure types are caught and reported to Crashlytics, and then the call
        // returns false; any other exception from the archiver propagates out of this suspend call.
        return try {
            archiver.gzipFile(dbFile.absolutePath, destinationFilePath) != null
        } catch (e: IllegalArgumentException) {
            crashlyticsLogger.logThrowable(e, "Could not zip file from path: ${dbFile.absolutePath}")
            false
        } catch (e: FileNotFoundException) {
            crashlyticsLogger.logThrowable(e, "Could not zip file from path: ${dbFile.absolutePath}")
            false
        }
    }
}
