/*
 * Gzips one file into another on the IO dispatcher: it checks both names, resolves the source
 * through the file provider, then streams the source through a gzip stream opened by the stream
 * provider. Bad names and a missing source throw before any stream opens. Read, write and security
 * errors are logged and give null. The finally block always closes whatever streams were opened.
 */
package com.galvidex.utilities.file

import com.galvidex.utilities.providers.FileProvider
import com.galvidex.utilities.providers.StreamProvider
import java.io.File
import java.io.FileInputStream
import java.io.FileNotFoundException
import java.io.FileOutputStream
import java.io.IOException
import java.util.zip.GZIPOutputStream
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import logging.Logger2 as Logger

/**
 * Archiver
 */
@Singleton
class FileArchiver @Inject constructor(
    private val streamProvider: StreamProvider,
    private val fileProvider: FileProvider,
    private val fileValidator: FileValidator
) {
    /**
     * Gzips a file at [sourceFileName], writing the result to [destinationFileName]
     *
     * @throws IllegalArgumentException If a file name is empty or not a valid path, or the source file is empty
     * @throws FileNotFoundException If there's no file
     * @return the gzipped file, or null if reading or writing failed.
     */
    @Throws(IllegalArgumentException::class, FileNotFoundException::class)
    suspend fun gzipFile(
        sourceFileName: String,
        destinationFileName: String
    ): File? = withContext(Dispatchers.IO) {
        // Both names must contain File.separator, since isValidPath throws
        // IllegalArgumentException when a path has none.
        if ((sourceFileName.isEmpty()) || (destinationFileName.isEmpty()) || !fileValidator.isValidPath(destinationFileName) || !fileValidator.isValidPath(sourceFileName)) {
            throw IllegalArgumentException("empty source file or empty destinationFile or destination file not valid")
        }
        val sourceFile = fileProvider.resolveFile(sourceFileName)
        if (!sourceFile.exists()) {
            throw FileNotFoundException("source file does not exist")
        }
        var fis: FileInputStream? = null
        var fos: FileOutputStream? = null
        var gzipOs: GZIPOutputStream? = null
        return@withContext try {
            fis = streamProvider.openInputStream(sourceFile)
            fos = streamProvider.openOutputStream(destinationFileName)
            gzipOs = streamProvider.gzipOutputStream(fos)
            // This IllegalArgumentException is not caught below, so it reaches the caller; the
            // finally block still closes the streams already opened.
            if (sourceFile.length() <= 0) {
                throw IllegalArgumentException("source file size is zero bytes")
            }
            val myByte = ByteArray(GZIP_ARCHIVE_BUFFER_SIZE)
            var len: Int
            // Each read returns a count of up to 16384 bytes, and only that many are written; -1
            // marks the end of input.
            while (fis.read(myByte).also { len = it } != -1) {
                gzipOs.write(myByte, 0, len)
            }
            // The result is a fresh File resolved from the destination name.
            fileProvider.resolveFile(destinationFileName)
        } catch (e: FileNotFoundException) {
            Logger.e(e)
            null
        } catch (e: IOException) {
            Logger.e(e)
            null
        } catch (e: SecurityException) {
            Logger.e(e)
            null
        } finally {
            // Flushing first pushes buffered compressed bytes out before the streams are closed.
            if (gzipOs != null) {
                gzipOs.flush()
            }
            fis?.close()
            gzipOs?.close()
            fos?.close()
        }
    }

    companion object {
        private const val GZIP_ARCHIVE_BUFFER_SIZE = 16384
    }
}
