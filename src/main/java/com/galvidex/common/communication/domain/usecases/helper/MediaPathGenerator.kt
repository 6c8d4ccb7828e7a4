/*
 * Builds the absolute path where a media file is stored in the media folder under the directory
 * from getPingerDirectory, keeping the name and extension parts from splitNameAndExtension. If the
 * file at the local path already holds data, an index from nextCopyIndex is appended to the name.
 * Only unindexed paths cause the media folder to be created.
 */
package com.galvidex.common.communication.domain.usecases.helper

import com.galvidex.textfree.call.util.file.PathUtils
import com.galvidex.utilities.file.FileHandler
import com.galvidex.utilities.file.PingerFileProvider
import com.galvidex.utilities.providers.FileProvider
import java.io.File
import javax.inject.Inject

class MediaPathGenerator @Inject constructor(
    private val fileProvider: FileProvider,
    private val fileHandler: FileHandler,
    private val pingerFileProvider: PingerFileProvider,
    private val pathUtils: PathUtils,
) {

    /**
     * Resolved again on each read, and used only to find the next copy index.
     */
    private val mediaDirectory: File
        get() = fileProvider.resolveFile("${pingerFileProvider.getPingerDirectory()}${File.separator}media")

    fun buildMediaPath(mediaPath: String, localPath: String): String {
        val (encodification, spec) = pathUtils.splitNameAndExtension(mediaPath)
        // An existing local file gets an index appended to the new file name
        val suffix = if (fileHandler.hasNonEmptyFile(localPath)) {
            // With index 2 and parts name and jpg, the result ends in media/name(2).jpg.
            val index = fileHandler.nextCopyIndex(mediaDirectory, encodification)
            "($index)"
        } else {
            ""
        }

        return if (suffix.isEmpty()) {
            val separator = File.separator
            val pathString = "${pingerFileProvider.getPingerDirectory()}${separator}media$separator"
            val directory = fileProvider.resolveFile(pathString)
            if (!directory.exists()) {
                directory.mkdirs()
            }
            "$pathString$encodification.$spec"
        } else {
            "${pingerFileProvider.getPingerDirectory()}${File.separator}media${File.separator}$encodification$suffix.$spec"
        }
    }

    companion object
}
