package com.galvidex.common.util

import com.galvidex.utilities.providers.FileProvider
import com.galvidex.utilities.providers.StreamProvider
import com.galvidex.utilities.stream.StreamUtils
import java.io.FileInputStream
import java.io.IOException
import java.io.OutputStream
import toothpick.InjectConstructor

/**
 * Class to handle file IO operations.
 */
@InjectConstructor
class FileHandlerUtil(
    private val streamProvider: StreamProvider,
    private val streamUtils: StreamUtils,
    private val fileProvider: FileProvider
) {

    /**
     * Copies the content of the file to a given output stream.
     * If the file exists and is readable, its content is copied to the provided outputStream and the outputStream is closed at the end.
     *
     * @param sourcePath The path to the file to copy from.
     * @param outputStream The outputStream to be written to.
     */
    fun copyFile(sourcePath: String, outputStream: OutputStream) {
        val file = fileProvider.toFile(sourcePath)
        // For a missing or unreadable file nothing is copied and outputStream is left open, so the
        // caller must close it.
        if (file.exists() && file.canRead()) {
            var fis: FileInputStream? = null
            try {
                fis = streamProvider.createFileInputStream(file)
                // Copies using a 128 KiB chunk size (1024 * 128 = 131072 bytes).
                streamUtils.copyStreamWithBuffer(fis, outputStream, 1024 * 128)
            } catch (e: IOException) {
                timber.log.Timber.e("Something went wrong while trying to copy a file")
                timber.log.Timber.e(e)
            } finally {
                // fis stays null if opening the stream threw, and outputStream is closed even
                // after a failed copy.
                fis?.close()
                outputStream.close()
            }
        }
    }
}
