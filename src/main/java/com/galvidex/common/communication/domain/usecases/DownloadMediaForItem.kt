/*
 * Downloads an item's media file to a local path, tracking the item's state in the supplied
 * ItemStateStore and reporting progress. invoke records the current state, marks the item
 * DOWNLOADING_MEDIA, builds a local path and, if one is produced, issues the download request with
 * a progress listener. The outcome handlers restore the earlier state; on success they also save
 * the path and add the file to the media store. The caller's callback receives every percentage,
 * while broadcast and stored progress only change in steps of at least 5 points.
 */
package com.galvidex.common.communication.domain.usecases

import com.galvidex.base.util.OperationResult
import com.galvidex.common.communication.domain.usecases.helper.MediaPathGenerator
import com.galvidex.common.communication.domain.util.ProgressHelper
import com.galvidex.common.media.MediaSaver2
import com.galvidex.common.store.preferences.ProgressPreferences
import com.galvidex.textfree.call.net.PingerRequestProvider
import com.galvidex.textfree.call.util.ProgressListener
import com.galvidex.utilities.media.MediaUtils
import app.conversation2.MessageState
import item.ItemStateStore
import item.ItemType
import kotlinx.coroutines.runBlocking
import logging.Logger2
import params.BinaryDownloadParam
import app.requests.RequestResult
import javax.inject.Inject
import kotlin.math.abs
import kotlin.math.min

class DownloadMediaForItem @Inject constructor(
    private val requestProvider: PingerRequestProvider,
    private val progressPreferences: ProgressPreferences,
    private val progressHelper: ProgressHelper,
    private val insertIntoMediaStoreUseCase: MediaSaver2,
    private val mediaUtils: MediaUtils,
    private val mediaPathGenerator: MediaPathGenerator
) {
    /**
     * Wraps the URL and destination path with a listener that turns byte counts into percentages.
     * A new listener is created on each call, so its throttling state is never shared between
     * downloads.
     */
    private fun createMediaDownloadRequestParam(
        mediaUrl: String,
        localMediaGeneratedPath: String,
        communicationItemId: Long,
        isBsm: Boolean,
        onProgressUpdated: suspend (progress: Int) -> Unit
    ): BinaryDownloadParam {
        return BinaryDownloadParam(
            mediaUrl,
            localMediaGeneratedPath,
            object : ProgressListener {

                // Last percentage that was broadcast and persisted; it starts at 0, so the first
                // update goes out once progress reaches 5 or 100.
                private var lastReportedProgress: Int = 0

                /**
                 * Callback for progress updates that come as part of the request.
                 *
                 * @param bytesTransferred - reference used to indicate how many bytes have been transferred.
                 * @param maxContentLength - reference used to store the total content length.
                 */
                override fun onProgressUpdate(bytesTransferred: Long, maxContentLength: Long) {
                    Logger2.e(
                        "Media DOWNLOAD - PROGRESS bytes:" + bytesTransferred + " maxContentLength: " + maxContentLength
                    )
                    // Too low to send progress update, exit with no update.

                    val currentProgress = min((bytesTransferred * 100 / maxContentLength).toInt(), 100)
                    // The caller's suspend callback runs synchronously here, blocking the
                    // listener's thread, and it receives every value, including the ones the
                    // throttle below skips.
                    runBlocking { onProgressUpdated(currentProgress) }
                    // Throttle example: with 40 last reported, 43 is skipped but 45 is sent. 100
                    // always passes, so completion is never lost to the threshold.
                    if (abs(currentProgress - lastReportedProgress) < 5 && currentProgress != 100) {
                        return
                    }

                    Logger2.e("Media DOWNLOAD - PROGRESS:$currentProgress%")
                    // Broadcasts the throttled percentage for this item as a file transfer,
                    // passing the isBsm flag along.
                    progressHelper.sendProgressMessage(
                        4039, ItemType.FILE, communicationItemId, currentProgress, isBsm
                    )

                    // The stored value is kept only until the request returns, because invoke
                    // clears the download progress after either outcome.
                    progressPreferences.setDownloadProgress(currentProgress, communicationItemId) // keep progress and pref id

                    lastReportedProgress = currentProgress
                }

                override fun onComplete() {
                }
            }
        )
    }

    private suspend fun downloadLocalMedia(
        initialState: MessageState,
        localMediaGeneratedPath: String,
        communicationItemId: Long,
        downloadingMediaRepository: ItemStateStore,
        param: BinaryDownloadParam
    ): OperationResult<Unit> {
        // Suspends until the named request finishes; both result branches restore the item's
        // earlier state.
        val result = requestProvider.awaitCallRequest(DOWNLOAD_MEDIA_REQUEST, param)
        return when (result) {
            is RequestResult.ErrorResult -> {
                // A missing error object maps to code -1, which falls into the Success branch
                // below.
                handleFailureDownload(
                    result.error?.code ?: -1,
                    communicationItemId,
                    initialState,
                    downloadingMediaRepository
                )
            }

            is RequestResult.SuccessResult -> {
                handleSuccessDownload(
                    localMediaGeneratedPath,
                    communicationItemId,
                    initialState,
                    downloadingMediaRepository
                )
            }
        }
    }

    private suspend fun handleFailureDownload(
        errorCode: Int,
        itemId: Long,
        initialState: MessageState,
        downloadingMediaRepository: ItemStateStore
    ): OperationResult<Unit> {
        Logger2.e("Download failed for media from item $itemId")
        downloadingMediaRepository.setItemState(itemId, initialState)
        // Only codes -12 and -2 yield Failure; any other code, including the -1 default, yields
        // Success with no file saved.
        return if (errorCode == -12 || errorCode == -2) {
            OperationResult.Failure()
        } else {
            OperationResult.Success(Unit)
        }
    }

    private suspend fun handleSuccessDownload(
        localMediaGeneratedPath: String,
        communicationItemId: Long,
        initialState: MessageState,
        downloadingMediaRepository: ItemStateStore
    ): OperationResult<Unit> {
        Logger2.e("Download finished for media from item $communicationItemId")
        // The path is saved before the state is restored, so the item already has its new file
        // path when it leaves DOWNLOADING_MEDIA.
        downloadingMediaRepository.saveItemPath(communicationItemId, localMediaGeneratedPath)
        downloadingMediaRepository.setItemState(communicationItemId, initialState)
        val mediaType = mediaUtils.getMediaType(localMediaGeneratedPath)
        // The insert result is only logged; the method returns Success whatever it is.
        val contentValuesInsertResult = insertIntoMediaStoreUseCase.save(localMediaGeneratedPath, mediaType)
        Logger2.e("Media download saved with $localMediaGeneratedPath to media store with status $contentValuesInsertResult")
        return OperationResult.Success(Unit)
    }

    suspend operator fun invoke(
        mediaUrl: String,
        communicationItemId: Long,
        downloadingMediaRepository: ItemStateStore,
        isBsm: Boolean,
        onProgressUpdated: suspend (progress: Int) -> Unit
    ): OperationResult<Unit> {
        // The state is captured before it is overwritten below, so every exit can put it back; an
        // item with no stored state is restored to READ.
        val initialState = downloadingMediaRepository.getItemState(communicationItemId) ?: MessageState.READ
        val savedLocalPath = downloadingMediaRepository.getItemPath(communicationItemId)

        downloadingMediaRepository.setItemState(communicationItemId, MessageState.DOWNLOADING_MEDIA)

        // A missing saved path is passed as an empty string; an empty result means no download is
        // attempted.
        val localPath = mediaPathGenerator.buildMediaPath(mediaUrl, savedLocalPath ?: "")
        if (localPath.isNotEmpty()) {
            val param =
                createMediaDownloadRequestParam(mediaUrl, localPath, communicationItemId, isBsm, onProgressUpdated)

            Logger2.e("Starting download for media from item $communicationItemId")

            return downloadLocalMedia(
                initialState,
                localPath,
                communicationItemId,
                downloadingMediaRepository,
                param
            ).also {
                // Runs after either request outcome.
                progressPreferences.clearDownloadProgress()
            }
        } else {
            // With no path, the DOWNLOADING_MEDIA mark is undone and Success is returned without
            // downloading anything.
            downloadingMediaRepository.setItemState(communicationItemId, initialState)
        }
        return OperationResult.Success(Unit)
    }

    companion object {
        private const val DOWNLOAD_MEDIA_REQUEST = "download_media_request"
    }
}
