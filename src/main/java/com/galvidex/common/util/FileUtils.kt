/*
 * Copies an asset or an on-disk file into a caller-supplied output stream and reports file sizes,
 * getting descriptors, files and streams from injected providers. IO failures are logged through
 * Logger2 instead of thrown, so callers get no signal that a copy failed. Only copyFile closes the
 * caller's output stream afterwards; copyAsset leaves it open.
 */
package com.galvidex.common.util

import com.galvidex.textfree.call.util.providers.FileDescriptorProvider
import com.galvidex.utilities.providers.FileProvider
import com.galvidex.utilities.providers.StreamProvider
import com.galvidex.utilities.stream.StreamUtils
import java.io.FileInputStream
import java.io.IOException
import java.io.OutputStream
import javax.inject.Inject
import kotlin.io.use
import logging.Logger2

/**
 * Utility class for common file operation
 */
class FileUtils @Inject constructor(
    private val streamProvider: StreamProvider,
    private val streamUtils: StreamUtils,
    private val fileProvider: FileProvider,
    private val fileDescriptorProvider: FileDescriptorProvider,
) {
    fun copyAsset(
        assetFile: String,
        outputStream: OutputStream,
    ) {
        try {
            // Both the asset descriptor and its input stream are closed by use; if
            // createInputStream returns null, nothing is copied and no error is logged.
            fileDescriptorProvider.getAssetFileDescriptor(assetFile)
                .use { descriptor ->
                    descriptor.createInputStream()?.use { inputStream ->
                        streamUtils.copyStream(inputStream, outputStream)
                    }
                }
        } catch (e: IOException) {
            Logger2.logException(e)
        }
    }

    fun copyFile(
        sourcePath: String,
        outputStream: OutputStream,
    ) {
        if (sourcePath.isBlank()) return
        val file = fileProvider.toFile(sourcePath)
        // A missing or unreadable source returns before the try, so in this case the output stream
        // is left open.
        if (!file.exists() || !file.canRead()) return
        var inputStream: FileInputStream? = null
        try {
            inputStream = streamProvider.createFileInputStream(file)
            streamUtils.copyStreamWithBuffer(inputStream, outputStream,
                WRITE_BUFFER_SIZE
            )
        } catch (e: IOException) {
            Logger2.logMessage("Something went wrong while trying to copy a file")
            Logger2.logException(e)
        } finally {
            try {
                inputStream?.close()
            } catch (e: IOException) {
                Logger2.logException(e)
            }
            // The output stream is closed even after a failed copy, so the caller cannot write to
            // it once this returns.
            try {
                outputStream.close()
            } catch (e: IOException) {
                Logger2.logException(e)
            }
        }
    }

    fun getFileSize(sourcePath: String): Long {
        return if (sourcePath.isBlank()) {
            0
        } else {
            val file = fileProvider.resolveFile(sourcePath)
            // Directories and nonexistent paths report 0, the same as a blank path.
            if (file.isFile && file.exists()) file.length() else 0
        }
    }

    companion object {
        /**
         * 128 * 1024 gives a 131072-byte buffer per copy step.
         */
        private val WRITE_BUFFER_SIZE = 128 * 1024
    }
}
