/*
 * Builds the file paths for temporary media copies. Each path is the temp cache folder, created on
 * demand, plus a name the name provider derives from the source Uri, plus an extension fixed per
 * media kind. The three public getters differ only in the extension they pass to the shared
 * builder.
 */
package com.galvidex.textfree.call.filecache

import android.net.Uri
import com.galvidex.common.logger.PingerLogger
import com.galvidex.utilities.file.PingerFileProvider
import java.io.File
import java.util.logging.Level
import javax.inject.Inject

/**
 * Gives the paths the temporary media savers write to: one file per source [Uri], named by
 * [TempFileNameProvider], inside the temporary file cache directory that [TempFileCache] prunes.
 */
class TempFilePathProvider @Inject constructor(
    private val pingerFileProvider: PingerFileProvider,
    private val pingerLogger: PingerLogger,
    private val tempFileNameProvider: TempFileNameProvider,
) {

    fun getTempImagePath(uri: Uri): String = getTempPath(uri, IMAGE_EXTENSION)

    fun getTempGifPath(uri: Uri): String = getTempPath(uri, GIF_EXTENSION)

    fun getTempVideoPath(uri: Uri): String = getTempPath(uri, VIDEO_EXTENSION)

    private fun getTempPath(uri: Uri, extension: String): String {
        val directory = pingerFileProvider.getTempFileCacheDir()
        // exists() is checked first because mkdirs() also returns false for a folder that is
        // already there. A real failure is only logged, and the path is still returned.
        if (!directory.exists() && !directory.mkdirs()) {
            pingerLogger.log(Level.WARNING, "TempFilePathProvider: could not create ${directory.path}")
        }
        // Example: a name of abc with the image extension gives cache/temp/abc.png.
        return File(directory, tempFileNameProvider.getTempFileName(uri) + extension).path
    }

    private companion object {
        const val IMAGE_EXTENSION = ".png"
        const val GIF_EXTENSION = ".gif"
        const val VIDEO_EXTENSION = ".mp4"
    }
}
