package com.galvidex.textfree.call.util.media

import android.net.Uri
import com.galvidex.common.logger.PingerLogger
import file.download.FileDownloader
import com.galvidex.base.providers.ContentResolverStreamProvider
import com.galvidex.utilities.file.FileHandler
import com.galvidex.utilities.providers.FileProvider
import com.galvidex.utilities.providers.StreamProvider
import com.galvidex.utilities.stream.StreamUtils
import java.io.File
import java.io.FileNotFoundException
import java.io.IOException
import java.util.logging.Level
import javax.inject.Inject

class MediaSaver @Inject constructor(
    private val contentResolverStreamProvider: ContentResolverStreamProvider,
    private val streamUtils: StreamUtils,
    private val fileProvider: FileProvider,
    private val streamProvider: StreamProvider,
    private val fileHandler: FileHandler,
    private val mediaScanner: MediaScanner,
    private val pingerLogger: PingerLogger,
    private val cachedGifSaver: CachedGifSaver,
    private val cachedImageSaver: CachedImageSaver,
    private val mediaPathUtils: MediaPathUtils,
    private val binaryDownloadRepository: FileDownloader,
) {

    /**
     * Saves a local file to the filePathToBeSaved.
     *
     * @param localPath file to be moved
     * @param filePathToBeSaved destination path of the file
     * @return the path of the file
     */
    fun copyLocalFile(localPath: String?, filePathToBeSaved: String): String? {
        // A null or empty source returns null before any file is moved or scanned.
        if (localPath.isNullOrEmpty()) {
            return null
        }

        val lastDestination = fileProvider.toFile(filePathToBeSaved)
        val moveFile = fileHandler.moveFile(fileProvider.toFile(localPath), lastDestination)
        mediaScanner.scanSavedFile(lastDestination)
        return moveFile?.path
    }

    /**
     * Saves a link to a binary resource on disk.
     *
     * @param fileLinkToBeSaved link to fetch the file from
     * @param fileDestinationPathToBeSaved destination path of the file
     * @return the path of the file
     */
    suspend fun saveHttpsLinkToFile(
        fileLinkToBeSaved: String?,
        fileDestinationPathToBeSaved: String?
    ): String? {
        if (fileLinkToBeSaved == null || fileDestinationPathToBeSaved == null) return null
        // GIF links go to the GIF saver, all other links to the image saver.
        val url: String? = if (mediaPathUtils.isGif(fileLinkToBeSaved)) {
            cachedGifSaver.saveGif(fileLinkToBeSaved, fileDestinationPathToBeSaved)
        } else {
            cachedImageSaver.saveImage(fileLinkToBeSaved, fileDestinationPathToBeSaved)
        }

        // An empty result from either cached saver counts as no copy, the same as null.
        if (url != null && url.isNotEmpty()) {
            return url
        }

        // Fall back to downloading the binary directly when no cached copy was saved
        val result = binaryDownloadRepository.downloadFile(fileLinkToBeSaved, fileDestinationPathToBeSaved)
        // Only a successful download is scanned and returned; a failed one yields null.
        if (result) {
            mediaScanner.scanFilePath(fileDestinationPathToBeSaved)
            return fileDestinationPathToBeSaved
        }
        return null
    }

    /** Same as [saveHttpsLinkToFile]. */
    suspend fun downloadToPath(fileLinkToBeSaved: String?, fileDestinationPathToBeSaved: String?): String? =
        saveHttpsLinkToFile(fileLinkToBeSaved, fileDestinationPathToBeSaved)

    /**
     * Saves a local binary object to disk.
     *
     * @param uriToSave source uri of the file to be saved
     * @param filePathToBeSaved destination path of the file
     * @return the path of the file
     */
    fun saveUriToFile(uriToSave: Uri, filePathToBeSaved: String): String? {
        return try {
            val file = fileProvider.toFile(filePathToBeSaved)
            // Missing parent folders are created first, since File.createNewFile throws
            // IOException when the parent directory does not exist.
            if (file.parentFile?.exists() == false) {
                file.parentFile?.mkdirs()
            }

            val inputStream = contentResolverStreamProvider.openStream(uriToSave)
            // Bytes are copied and scanned only when this call created the file and the provider
            // gave a stream; otherwise the destination path is still returned.
            inputStream.use {
                if (file.createNewFile() && inputStream != null) {
                    val outputStream = streamProvider.createFileOutputStream(file)
                    streamUtils.copyStream(inputStream, outputStream)
                    mediaScanner.scanSavedFile(file)
                }
            }

            filePathToBeSaved
        } catch (exception: SecurityException) {
            pingerLogger.logException(Level.SEVERE, exception)
            null
        } catch (exception: FileNotFoundException) {
            pingerLogger.logException(Level.SEVERE, exception)
            null
        } catch (exception: IOException) {
            pingerLogger.logException(Level.SEVERE, exception)
            null
        }
    }

    /** Same as [saveUriToFile]. */
    fun copyToPath(uriToSave: Uri, filePathToBeSaved: String): String? = saveUriToFile(uriToSave, filePathToBeSaved)
}
