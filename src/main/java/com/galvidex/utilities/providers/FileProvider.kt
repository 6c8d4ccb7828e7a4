package com.galvidex.utilities.providers

import com.galvidex.utilities.file.FileValidator

import java.io.File

import javax.inject.Inject
import javax.inject.Singleton

@Singleton
class FileProvider @Inject constructor(private val fileValidator: FileValidator) {
    /**
     * Without a parent, the name is resolved as given, relative or absolute.
     */
    fun resolveFile(fileName: String, parent: File? = null): File =
        parent?.let { File(parent, fileName) } ?: File(fileName)

    /**
     * The results of delete and createNewFile are ignored, and createNewFile can throw
     * IOException.
     */
    fun recreateFile(file: File): File {
        if (file.exists()) {
            file.delete()
        }
        file.createNewFile()
        return file
    }

    fun normalizeFilePath(filePath: String): String =
        if (fileValidator.containsFileScheme(filePath)) {
            filePath.replace("file://", "")
        } else {
            filePath
        }

    fun toFile(filePath: String): File = File(normalizeFilePath(filePath))
}
