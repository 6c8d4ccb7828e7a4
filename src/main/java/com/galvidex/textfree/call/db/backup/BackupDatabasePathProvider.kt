/*
 * Builds the fixed backup database path: tf_backup inside a backup folder under the file
 * provider's files directory.
 */
package com.galvidex.textfree.call.db.backup

import com.galvidex.utilities.file.PingerFileProvider
import javax.inject.Inject

class BackupDatabasePathProvider @Inject constructor(private val pingerFileProvider: PingerFileProvider) {
    
    fun getBackupPath(): String {
        return "${pingerFileProvider.getFilesDirectoryPath()}/backup/tf_backup"
    }
}
