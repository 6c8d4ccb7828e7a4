package com.galvidex.utilities.file

import android.graphics.BitmapFactory
import com.galvidex.utilities.providers.FileProvider
import com.galvidex.utilities.providers.PatternProvider
import com.galvidex.utilities.providers.StreamProvider
import com.galvidex.utilities.stream.StreamUtils
import com.galvidex.utilities.time.SystemTimeProvider
import java.io.DataInputStream
import java.io.File
import java.io.IOException
import java.io.InputStream
import java.io.OutputStream
import javax.inject.Inject
import javax.inject.Singleton
import logging.Logger2 as Logger

/**
 * File utils
 */
@Singleton
class FileHandler @Inject constructor(
    private val streamProvider: StreamProvider,
    private val streamUtils: StreamUtils,
    private val patternProvider: PatternProvider,
    private val pingerFileProvider: PingerFileProvider,
    private val fileProvider: FileProvider,
    private val systemTimeProvider: SystemTimeProvider
) {

    /**
     * Any name that contains the base counts. With "photo.jpg" and "photo(2).jpg" present, the
     * result is 2, and names with no "(n)" add 0.
     */
    private fun findHighestCopyIndex(files: Array<File>, fileNameWithoutExtension: String): Int {
        var highestIndex = 0
        for (file in files) {
            if (file.name.contains(fileNameWithoutExtension)) {
                val index = extractCopyIndex(file.name)
                if (index > highestIndex) highestIndex = index
            }
        }
        return highestIndex
    }

    /**
     * A null path gives null. Normalization happens only when checkFileScheme is true.
     */
    private fun resolveFile(filePath: String?, checkFileScheme: Boolean): File? {
        var normalizedFilePath = filePath
        if (checkFileScheme && normalizedFilePath != null) {
            normalizedFilePath = fileProvider.normalizeFilePath(normalizedFilePath)
        }
        return normalizedFilePath?.let { fileProvider.toFile(it) }
    }

    /**
     * Copies [sourceFile] into [destFile] if the source exists and is readable.
     *
     * @return [destFile], or null if the source can't be read
     */
    fun copyFile(
        sourceFile: File,
        destFile: File,
        bufferSize: Int = DEFAULT_FILE_COPY_BUFFER_SIZE
    ): File? {
        if (!sourceFile.exists() || !sourceFile.canRead()) {
            return null
        }

        var inputStream: InputStream? = null
        var outputStream: OutputStream? = null
        try {
            // createNewFile leaves an existing file in place.
            destFile.createNewFile()
            inputStream = streamProvider.openInputStream(sourceFile)
            outputStream = streamProvider.openOutputStream(destFile)
            streamUtils.copyStreamWithBuffer(inputStream, outputStream, bufferSize)
        } catch (e: IOException) {
            Logger.e("Something went wrong while trying to copy a file")
            Logger.e(e)
        } finally {
            inputStream?.close()
            outputStream?.close()
        }
        return destFile
    }

    /**
     * Copies [sourceFile] to the file at [destPath].
     */
    fun copyFileTo(sourceFile: File, destPath: String): File? {
        return copyFile(sourceFile, fileProvider.toFile(destPath))
    }

    /**
     * Copies the file at [sourcePath] to the file at [destPath].
     */
    fun copyFileByPath(sourcePath: String, destPath: String): File? {
        return copyFile(fileProvider.toFile(sourcePath), fileProvider.toFile(destPath))
    }

    /**
     * Deletes [file] if it exists; when [deleteParent] is true its parent directory is deleted as well.
     *
     * Returns true if and only if the file is successfully deleted, false otherwise
     */
    fun deleteFile(file: File?, deleteParent: Boolean): Boolean {
        val deletedOk = if (file == null || !file.exists()) {
            false
        } else {
            // The parent is tried whether or not the file was deleted. File.delete removes only an
            // empty directory. The result reflects the file alone.
            file.delete().also {
                if (deleteParent) {
                    val parentDir = file.parentFile
                    if (parentDir != null && parentDir.exists()) {
                        parentDir.delete()
                    }
                }
            }
        }

        return deletedOk
    }

    /**
     * Deletes [file], leaving its parent directory.
     */
    fun delete(file: File?): Boolean = deleteFile(file, false)

    /**
     * Deletes the file at [path], leaving its parent directory.
     */
    fun deleteFileByPath(path: String): Boolean {
        return deleteFileOrParentByPath(path)
    }

    /**
     * Deletes the file at [path], and its parent directory if [shouldDeleteParent] is true.
     */
    fun deleteFileOrParentByPath(path: String, shouldDeleteParent: Boolean = false): Boolean {
        return if (path.isNotEmpty()) {
            // An empty path gives false without touching the file system.
            deleteFile(File(path), shouldDeleteParent)
        } else {
            false
        }
    }

    /**
     * Deletes a file, or a directory with all its contents.
     */
    fun deleteRecursively(fileOrDirectory: File) {
        if (fileOrDirectory.isDirectory) {
            // Children go first because File.delete cannot remove a non-empty directory.
            for (child in fileOrDirectory.listFiles().orEmpty()) {
                deleteRecursively(child)
            }
        }
        fileOrDirectory.delete()
    }

    /**
     * Checks if file exists
     *
     * @return true if it exists and false if not
     */
    fun fileExists(path: String?): Boolean {
        return fileExists(path, true)
    }

    /**
     * Checks if file exists, normalizing the path first when [checkFileScheme] is true
     *
     * @return true if it exists and false if not
     */
    fun fileExists(path: String?, checkFileScheme: Boolean = true): Boolean {
        val resolvedFile = resolveFile(path, checkFileScheme)
        return (resolvedFile != null) && resolvedFile.exists()
    }

    /**
     * Checks if path resolves to a valid non-empty file
     */
    fun hasNonEmptyFile(path: String?, checkFileScheme: Boolean = true): Boolean {
        val resolvedFile = resolveFile(path, checkFileScheme)
        return resolvedFile?.exists() == true && resolvedFile.length() > 0
    }

    /**
     * Returns the number in parentheses within [fileName], such as 2 for "name(2).jpg", or 0 if there is none.
     */
    fun extractCopyIndex(fileName: String): Int {
        // Only the first "(digits)" group counts. A number too large for Int, such as
        // "(99999999999)", gives 0.
        val matcher = patternProvider.compilePattern("\\(([0-9]+)\\)").matcher(fileName)
        return if (matcher.find()) {
            try {
                matcher.group(1).toInt()
            } catch (e: NumberFormatException) {
                0
            }
        } else {
            0
        }
    }

    /**
     * Returns the next copy index for [fileName] inside [parent], or 0 if [parent] has no files.
     */
    fun nextCopyIndex(parent: File, fileName: String): Int {
        val files = parent.listFiles()
        // A name with no '.' is used whole.
        val fileNameWithoutExtension = fileName.substringBeforeLast('.')
        // A null or empty listing gives 0. A folder with files but no "(n)" match gives 1.
        return if (files.isNullOrEmpty()) {
            0
        } else {
            val highestIndex = findHighestCopyIndex(files, fileNameWithoutExtension)
            highestIndex + 1
        }
    }

    /**
     * Builds a path for a temporary photo in the download directory, creating the directory if needed.
     */
    fun createTempPhotoPath(fileSuffix: String): String {
        val photoFolder = pingerFileProvider.getDownloadDirectory()
        // Creation failure is only logged, and the path is still returned.
        if (!photoFolder.exists() && !photoFolder.mkdirs()) {
            Logger.w("folder could not be created: $photoFolder")
        }
        val filename = "photos_tmp_" + systemTimeProvider.currentTimeMillis() + "." + fileSuffix
        // The result looks like "<download dir>/._photos_tmp_<millis>.<fileSuffix>".
        return photoFolder.path + File.separator + "._" + filename
    }

    /**
     * Builds a file name from the current time with the given extension, like "<millis>.mp4".
     */
    fun createFileName(extension: String): String {
        return systemTimeProvider.currentTimeMillis().toString() + "." + extension
    }

    /**
     * Moves [sourceFile] to [destFile]: renamed where possible, else copied and the source
     * deleted.
     *
     * @return [destFile], or null if the source can't be read or the copy is incomplete
     */
    fun moveFile(sourceFile: File, destFile: File): File? {
        if (!sourceFile.exists() || !sourceFile.canRead()) {
            return null
        }
        destFile.parentFile?.let { if (!it.exists()) it.mkdirs() }
        if (sourceFile.renameTo(destFile)) {
            return destFile
        }
        return copyFile(sourceFile, destFile)
            ?.takeIf { it.length() == sourceFile.length() }
            ?.also { sourceFile.delete() }
    }

    /**
     * Checks if [path] (with or without a file scheme) is a file that decodes as an image.
     */
    fun isImage(path: String?): Boolean {
        val file = resolveFile(path, true)
        if (file == null || !file.exists()) {
            return false
        }
        val options = BitmapFactory.Options()
        options.inJustDecodeBounds = true
        BitmapFactory.decodeFile(file.path, options)
        return options.outWidth > 0 && options.outHeight > 0
    }

    /**
     * Reads the whole file into a byte array.
     */
    @Throws(IOException::class)
    fun readBytes(file: File): ByteArray {
        // The byte array is indexed by Int, so files longer than Int.MAX_VALUE bytes are rejected.
        if (file.length() > Int.MAX_VALUE) {
            throw IOException("File too long: ${file.length()}")
        }

        val bytes = ByteArray(file.length().toInt())
        val stream = streamProvider.openInputStream(file)
        var dataStream: DataInputStream? = null
        try {
            dataStream = streamProvider.dataInputStream(stream)
            // readFully throws EOFException if the file holds fewer bytes than its length said.
            dataStream.readFully(bytes)
        } finally {
            stream.close()
            dataStream?.close()
        }
        return bytes
    }

    /**
     * Writes [bytes] to [file]; does nothing if either is missing or the path is empty.
     */
    @Throws(IOException::class)
    fun writeBytes(bytes: ByteArray?, file: File?) {
        // Null or empty input returns without writing or throwing.
        if (bytes == null || file == null || file.path.isNullOrEmpty()) return
        val stream = streamProvider.openOutputStream(file)
        try {
            stream.write(bytes)
        } finally {
            stream.close()
        }
    }

    companion object {
        /**
         * 131072 bytes is 128 KiB.
         */
        private const val DEFAULT_FILE_COPY_BUFFER_SIZE = 131072
    }
}
