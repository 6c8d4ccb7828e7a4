/*
 * Copies each given media URL into a unique location on external storage and then passes the
 * stored path to the injected MediaSaver2 for registration with its media type. File URIs are
 * copied from their decoded path, HTTPS URIs are downloaded, and any other scheme is logged and
 * counted as unsupported. The per-URL results are then folded into one SaveResult for the whole
 * batch.
 */
package com.galvidex.textfree.call.media.domain.usecases

import com.galvidex.base.media.ExternalStoragePathProvider
import com.galvidex.base.media.MediaSaver
import com.galvidex.base.util.decodedPath
import com.galvidex.base.util.isFileUri
import com.galvidex.base.util.isHttpsUri
import com.galvidex.common.logger.PingerLogger
import com.galvidex.common.media.MediaSaver2
import com.galvidex.utilities.file.PingerFileProvider
import com.galvidex.utilities.media.MediaUtils
import com.galvidex.utilities.providers.UriProvider
import app.storage.SaveResult
import java.util.logging.Level
import javax.inject.Inject
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.withContext
import qualifier.ConnectionQualifier

class SaveMediaToExternalStorageUseCase @Inject constructor(
    @ConnectionQualifier private val coroutineDispatcher: CoroutineDispatcher,
    private val pingerFileProvider: PingerFileProvider,
    private val uriProvider: UriProvider,
    private val mediaSaver: MediaSaver,
    private val externalStoragePathProvider: ExternalStoragePathProvider,
    private val pingerLogger: PingerLogger,
    private val mediaUtils: MediaUtils,
    private val insertIntoMediaStoreUseCase: MediaSaver2,
) {
    /**
     * The whole batch runs on the injected dispatcher, and it stops with
     * EXTERNAL_STORAGE_NOT_MOUNTED before any URL is parsed or any file is written.
     */
    suspend operator fun invoke(mediaUrlList: List<String>): SaveResult = withContext(coroutineDispatcher) {
        if (pingerFileProvider.isExternalStorageMounted().not()) {
            return@withContext SaveResult.EXTERNAL_STORAGE_NOT_MOUNTED
        }

        // Each URL is handled on its own, so a failure on one entry does not stop the entries
        // after it from being saved.
        val results = mediaUrlList.map { mediaUrl ->
            val uri = uriProvider.parse(mediaUrl)

            when {
                uri.isFileUri() -> {
                    // The destination comes from the original mediaUrl string, while the source is
                    // the URI's decoded path, so escaped characters in the URL do not break the
                    // copy.
                    val path = mediaSaver.copyMediaToFile(uri.decodedPath(), externalStoragePathProvider.resolveUniquePath(mediaUrl))

                    // A null or empty path from the copy counts as a failure, and nothing is
                    // passed to the media store for that entry.
                    if (!path.isNullOrEmpty()) {
                        insertIntoMediaStoreUseCase.save(path, mediaUtils.getMediaType(path))
                    } else {
                        pingerLogger.logToUnifiedLogger(Level.WARNING, "SaveMediaToExternalStorage: Uri $uri could not be saved to path")
                        SaveResult.NOT_SUPPORTED
                    }
                }

                uri.isHttpsUri() -> {
                    // HTTPS links are downloaded directly to a freshly resolved unique local path,
                    // and the same empty-path rule decides between success and failure.
                    val localeUrl = externalStoragePathProvider.resolveUniquePath(mediaUrl)

                    val path = mediaSaver.saveHttpsLinkToFile(mediaUrl, localeUrl)

                    if (!path.isNullOrEmpty()) {
                        insertIntoMediaStoreUseCase.save(path, mediaUtils.getMediaType(path))
                    } else {
                        pingerLogger.logToUnifiedLogger(Level.WARNING, "SaveMediaToExternalStorage: Uri $uri could not be saved to path")
                        SaveResult.NOT_SUPPORTED
                    }
                }

                else -> {
                    pingerLogger.logToUnifiedLogger(Level.WARNING, "SaveMediaToExternalStorage: Uri does not have handled scheme: $uri")
                    SaveResult.NOT_SUPPORTED
                }
            }
        }

        // Only NOT_SUPPORTED counts as a failure here. For example, three URLs where one uses an
        // unhandled scheme give NOT_SUPPORTED overall, even though the other two files were saved.
        // An empty list gives SAVED.
        if (results.contains(SaveResult.NOT_SUPPORTED).not()) {
            SaveResult.SAVED
        } else {
            SaveResult.NOT_SUPPORTED
        }
    }
}
