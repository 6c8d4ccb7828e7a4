package com.galvidex.base.media.cache

import android.net.Uri
import com.galvidex.utilities.file.PingerFileProvider
import logging.Logger2 as Logger
import java.io.File
import javax.inject.Inject

/**
 * Provides file paths to where the files are temporarily cached,
 * both for document and media files.
 *
 * @property pingerFileProvider Interface for retrieving Pinger files.
 * @property mediaTempFileNameProvider Interface for providing media's temporary file names.
 * @property documentTempFileNameProvider Interface for providing document's temporary file names.
 */
class TempFilePathProvider @Inject constructor(
    private val pingerFileProvider: PingerFileProvider,
    private val mediaTempFileNameProvider: MediaTempFileNameProvider,
    private val documentTempFileNameProvider: DocumentTempFileNameProvider,
) {
    private fun buildDocumentPath(uri: Uri, fileSuffix: String): String {
        val tempCacheDirectory = pingerFileProvider.getDownloadDirectory()
        // A folder that cannot be created is only logged. The path is still built and returned.
        if (!tempCacheDirectory.exists() && !tempCacheDirectory.mkdirs()) {
            Logger.warn("folder could not be created: $tempCacheDirectory")
        }

        var tempFileName = documentTempFileNameProvider.fileNameFor(uri = uri)

        // The suffix check ignores case, so "Report.PDF" is kept as is for "pdf", while "report"
        // becomes "report.pdf".
        tempFileName = if (!tempFileName.endsWith(suffix = fileSuffix, ignoreCase = true)) {
            // A blank name falls back to getTempFileName, which still gets the suffix appended.
            if (tempFileName.isBlank()) {
                with(documentTempFileNameProvider) { uri.tempFileName }.plus(".$fileSuffix")
            } else {
                tempFileName.plus(".$fileSuffix")
            }
        } else {
            tempFileName
        }

        // Every document name gets the "._" prefix, for example "<download dir>/._report.pdf".
        return tempCacheDirectory.path
            .plus(File.separator)
            .plus("._")
            .plus(tempFileName)
    }

    private fun buildMediaPath(uri: Uri, fileSuffix: String): String {
        val tempCacheDirectory = pingerFileProvider.getDownloadDirectory()
        if (!tempCacheDirectory.exists() && !tempCacheDirectory.mkdirs()) {
            Logger.warn("folder could not be created: $tempCacheDirectory")
        }

        // Media names always get the suffix appended, with no check for an existing extension.
        val tempFileName = with(mediaTempFileNameProvider) { uri.baseName }

        return tempCacheDirectory.path
            .plus(File.separator)
            .plus("._")
            .plus(tempFileName)
            .plus(".$fileSuffix")
    }

    /**
     * Creates and returns a file path for a gif image.
     *
     * @param uri The media URI.
     * @return A string with the path to the gif media file.
     */
    fun gifPath(uri: Uri) = buildMediaPath(uri, "gif")

    /**
     * Creates and returns a file path for a png image.
     *
     * @param uri The media URI.
     * @return A string with the path to the png media file.
     */
    fun pngPath(uri: Uri) = buildMediaPath(uri, "png")

    /**
     * Creates and returns a file path for a pdf file.
     *
     * @param uri The document URI.
     * @return A string with the path to the pdf document file.
     */
    fun pdfPath(uri: Uri) = buildDocumentPath(uri, "pdf")

    /**
     * Creates and returns a file path for an mp4 video.
     *
     * @param uri The media URI.
     * @return A string with the path to the mp4 media file.
     */
    fun mp4Path(uri: Uri) = buildMediaPath(uri, "mp4")

    private companion object
}
