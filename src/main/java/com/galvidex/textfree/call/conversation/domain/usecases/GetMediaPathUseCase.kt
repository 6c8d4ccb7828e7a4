/*
 * Resolves a media URL to a local path on the injected dispatcher, trying in order: recording
 * files pass through unchanged, then an existing external-storage path, then a temp media path
 * resolved from the parsed URI.
 */
package com.galvidex.textfree.call.conversation.domain.usecases

import com.galvidex.base.media.ExternalStoragePathProvider
import com.galvidex.base.media.GetTempMediaPath
import com.galvidex.textfree.call.util.file.AudioFileHandler
import com.galvidex.utilities.providers.UriProvider
import javax.inject.Inject
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.withContext
import qualifier.ConnectionQualifier

class GetMediaPathUseCase @Inject constructor(
    @param:ConnectionQualifier private val coroutineDispatcher: CoroutineDispatcher,
    private val getTempMediaPath: GetTempMediaPath,
    private val externalStoragePathProvider: ExternalStoragePathProvider,
    private val uriProvider: UriProvider,
    private val audioFileHandler: AudioFileHandler
) {
    suspend fun resolveMediaPath(mediaUrl: String): String? {
        return withContext(coroutineDispatcher) {
            // Empty input returns null without consulting any provider.
            if (mediaUrl.isEmpty()) {
                null
            } else if (audioFileHandler.isRecordingFile(mediaUrl)) {
                mediaUrl
            } else {
                val existingFilePath = externalStoragePathProvider.findExistingPath(mediaUrl)
                // An empty string from findExistingPath counts as not found, just like null, so
                // the URL falls through to the temp path lookup.
                if (existingFilePath.isNullOrEmpty()) {
                    val pathUri = uriProvider.parse(mediaUrl)
                    getTempMediaPath.resolve(pathUri)
                } else {
                    existingFilePath
                }
            }
        }
    }
}
