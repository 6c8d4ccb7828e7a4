package com.galvidex.textfree.call.util.file

import android.app.Application
import com.galvidex.utilities.file.FileHandler
import com.galvidex.utilities.file.PingerFileProvider
import java.io.File
import javax.inject.Inject

/**
 * Copies the app's files to the external storage ("SD card") for debugging.
 */
class SDCardHandler @Inject constructor(
    private val application: Application,
    private val pingerFileProvider: PingerFileProvider,
    private val fileHandler: FileHandler,
) {

    /**
     * Copies the database [databaseName] into the app's directory on the external storage.
     *
     * @return true when the copy was written, false when the database or the storage is missing
     */
    fun backupDatabase(databaseName: String): Boolean {
        val directory = pingerFileProvider.getPingerDirectory()
        if (directory.isEmpty()) {
            return false
        }
        val database = application.getDatabasePath(databaseName)
        return fileHandler.copyFile(database, File(directory, databaseName)) != null
    }
}
