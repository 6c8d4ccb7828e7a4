/*
 * Sends a video message: it checks the stored state, compresses the video, uploads one or two
 * renditions, sends the message with the uploaded links, and then reconciles the local
 * conversation item with the server's reply. sendVideoMessage is the entry point, and
 * resendVideoMessage first moves the item into a retry state and then goes through the same path.
 * Control runs from compression to handleMediaPathList, then to uploadVideo or
 * uploadBothFilesAndSend, then to sendMessage, and ends in either processSendVideoMessageResponse
 * or processSendVideoErrorMessageResponse. Progress is tracked per conversation item id in
 * ProgressHelper, and the message state is written to ConversationItemDao at each stage so that a
 * concurrent send can be refused.
 */
package com.galvidex.common.communication.domain.usecases.helper

import android.content.Context
import resources.R
import app.conversation2.MessageState
import app.network.error.NetworkError
import app.upload.FileUploadRequest
import app.broadcast.SyncState2 as SyncState
import account.api.AccountRepository
import blocking.BlockStatus
import communications.ConversationItemDao
import contacts.data.ContactRepository
import item.ItemType
import com.galvidex.base.media.helpers.BitmapUtils
import com.galvidex.base.sync.CommunicationSyncLock
import com.galvidex.base.util.AnalyticsLogger2 as AnalyticsLogger
import com.galvidex.common.account.domain.usecase.BlockOrUnblockAccountIfNeeded
import com.galvidex.common.communication.MessagingCoroutineDispatcherProvider
import com.galvidex.common.communication.domain.util.ProgressHelper
import com.galvidex.common.communication.domain.util.VideoProgressUploadListenerProvider
import com.galvidex.common.media.video.sending.CompressionStageManager
import com.galvidex.pingerrestrequest.message.SendMessageRequest
import com.galvidex.pingerrestrequest.request.RequestResult
import com.galvidex.textfree.call.beans.ConversationItem
import com.galvidex.textfree.call.communications.MessageSendingApi
import com.galvidex.textfree.call.contacts.ContactBlockingHandler
import com.galvidex.textfree.call.conversation.domain.usecases.UpdateOrInsertConversationItemsUseCase
import com.galvidex.textfree.call.logging.DataWarehouseLogUtil
import com.galvidex.textfree.call.util.video.VideoUtils
import com.galvidex.utilities.date.DateTimeParseException
import com.galvidex.utilities.date.PingerDateUtils
import com.galvidex.utilities.file.FileHandler
import com.galvidex.utilities.media.MediaUtils
import logging.Logger2 as Logger
import java.io.File
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.async
import kotlinx.coroutines.withContext

/**
 * Holds no mutable state of its own, so one instance can serve every send, and all per-message
 * data lives in the DAO and ProgressHelper keyed by conversation item id.
 */
@Singleton
class SendVideoMessageManager @Inject constructor(
    private val context: Context,
    private val contactBlockingHandler: ContactBlockingHandler,
    private val videoUtils: VideoUtils,
    private val fileHandler: FileHandler,
    private val dataWarehouseLogUtil: DataWarehouseLogUtil,
    private val compressionStageManager: CompressionStageManager,
    private val progressHelper: ProgressHelper,
    private val mediaUtils: MediaUtils,
    private val updateOrInsertConversationItemsUseCase: UpdateOrInsertConversationItemsUseCase,
    private val analytics: AnalyticsLogger,
    private val sendMessageNetworkAPI: MessageSendingApi,
    private val contactRepository: ContactRepository,
    private val communicationsRepository: ConversationItemDao,
    private val messagingCoroutineDispatcherProvider: MessagingCoroutineDispatcherProvider,
    private val videoProgressUploadListenerProvider: VideoProgressUploadListenerProvider,
    private val retryDeletionAfterCommunicationSend: RetryDeletionAfterCommunicationSend,
    private val communicationSyncLock: CommunicationSyncLock,
    private val bitmapUtils: BitmapUtils,
    private val pingerDateUtils: PingerDateUtils,
    private val accountRepository: AccountRepository,
    private val blockOrUnblockAccountIfNeeded: BlockOrUnblockAccountIfNeeded,
) {
    /**
     * Runs on the messaging dispatcher and reads the message state fresh from the DAO, not from
     * the passed item, so a state written by another send is seen.
     */
    suspend fun sendVideoMessage(conversationItem: ConversationItem) {
        withContext(messagingCoroutineDispatcherProvider.messagingDispatcher) {
            val messageState = communicationsRepository.getMessageState(conversationItem.id)
            val mediaPath = conversationItem.mediaUrl
            // A null or empty path, a non-video path, a missing state or an in-progress state all
            // stop the send here before any compression or upload.
            if (!canSend(messageState, mediaPath)) {
                Logger.log("VIDEO SENDING invalid state when attempting to send a message")
                return@withContext
            }

            val compressedFiles = compressionStageManager.getMediaUrlsFromVideos(
                originalVideoPath = mediaPath,
                conversationItemId = conversationItem.id
            )
            // An empty compression result list ends the send silently, leaving the state as it
            // was.
            if (compressedFiles.isNotEmpty()) {
                // Only delete the temp file for shared media
                if (videoUtils.isShareImagePath(mediaPath)) {
                    Logger.e("VIDEO SENDING Deleting temp file $mediaPath")
                    // The temp file is deleted only after compression has produced its own output
                    // files.
                    fileHandler.deleteFileByPath(mediaPath.orEmpty())
                }
                // Clears any stale progress before handleMediaPathList initialises upload progress
                // for the new file list.
                progressHelper.clearProgress(conversationItem.id)
                handleMediaPathList(compressedFiles, conversationItem)
            }
        }
    }

    suspend fun resendVideoMessage(conversationItem: ConversationItem) {
        // The state is written before sendVideoMessage so that canSend reads the retry state
        // rather than the old one.
        conversationItem.addressType = 1
        // For example, a stored UPLOAD_FAILED becomes UPLOAD_RETRY, which isInProgress does not
        // list, so canSend lets the resend proceed.
        val resendStateValue = mapToRetryState(conversationItem.messageState.toInt())

        communicationsRepository.updateMessageState(
            conversationItemId = conversationItem.id,
            messageState = resendStateValue
        )
        sendVideoMessage(conversationItem)
    }

    private suspend fun handleMediaPathList(
        compressionResults: List<CompressionStageManager.CompressionResult>,
        conversationItem: ConversationItem
    ) {
        // Sets UPLOADING_VIDEO before uploading, and canSend then rejects any other send of this
        // item until the state changes.
        progressHelper.initUploadProgress(conversationItem.id, filePathList = compressionResults.map { it.file })
        communicationsRepository.updateMessageState(conversationItem.id, MessageState.UPLOADING_VIDEO)

        when {
            compressionResults.size == 1 -> {
                val file = compressionResults.first().file
                // uploadVideo returns a (url, failed) pair, and takeIf drops it when failed is
                // true, so a failed upload never reaches sendMessage; its error state was already
                // recorded inside uploadVideo.
                uploadVideo(file, conversationItem.id)
                    .takeIf { !it.second }
                    ?.let {
                        sendMessage(conversationItem, it.first)
                    }
            }

            // Expects at least one high-res and one low-res result, because first throws
            // NoSuchElementException when neither matches.
            compressionResults.size >= 2 -> {
                val highResVideoFile = compressionResults.first { it.isHighRes }.file
                val lowResVideoFile = compressionResults.first { !it.isHighRes }.file

                uploadBothFilesAndSend(lowResVideoFile, highResVideoFile, conversationItem)
            }
        }
    }

    private suspend fun uploadVideo(
        videoFile: File,
        conversationItemId: Long
    ): Pair<String, Boolean> {
        // These stay "" and false unless one branch below changes them.
        var mediaUrl: String = ""
        var uploadFailed: Boolean = false

        sendMessageNetworkAPI.uploadVideo(
            videoFile.absolutePath,
            videoProgressUploadListenerProvider.createUploadListener(conversationItemId)
        ).apply {
           // Applied to the upload result, so `this` is the RequestResult and `error` is that
           // result's error.
           when (this) {
                is RequestResult.SuccessResult -> {
                    val uploadedUrl = this.response
                    if (uploadedUrl is FileUploadRequest<*>.UploadedUrl) {
                        mediaUrl = uploadedUrl.url
                    }
                }

                is RequestResult.ErrorResult -> {
                    if (dataWarehouseLogUtil.isServerError(error)) {
                        analytics.logEvent(
                            type = AnalyticsLogger.AnalyticType.TECHNICAL,
                            eventName = "Server Error",
                            "Server Error" to "Upload Video"
                        )
                    }
                    // Marks the item UPLOAD_FAILED and handles the error codes before the failure
                    // flag is returned to the caller.
                    processSendVideoErrorMessageResponse(
                        conversationItemId,
                        error
                    )
                    uploadFailed = true
                }
            }
        }
        return Pair(mediaUrl, uploadFailed)
    }

    private suspend fun uploadBothFilesAndSend(
        lowResVideoFile: File,
        highResVideoFile: File,
        conversationItem: ConversationItem,
    ) = withContext(messagingCoroutineDispatcherProvider.messagingDispatcher) {
        // Both uploads run concurrently on the IO dispatcher, and each one reports its own
        // progress and its own failure handling.
        val lowVideoUploadResultJob = async(messagingCoroutineDispatcherProvider.ioDispatcher) {
            uploadVideo(lowResVideoFile, conversationItem.id)
        }
        val highVideoUploadResultJob = async(messagingCoroutineDispatcherProvider.ioDispatcher) {
            uploadVideo(highResVideoFile, conversationItem.id)
        }

        // Both results are awaited, even if the first upload failed, so both uploads always finish
        // before this returns.
        val lowResUrlAndStatus = lowVideoUploadResultJob.await()
        val hiResUrlAndStatus = highVideoUploadResultJob.await()

        // The message is sent only when both uploads succeed, and if both fail the error
        // processing has already run twice, once per upload.
        if (!lowResUrlAndStatus.second && !hiResUrlAndStatus.second) {
            val lowResUrl = lowResUrlAndStatus.first
            val hiResUrl = hiResUrlAndStatus.first

            sendMessage(conversationItem, lowResUrl, hiResUrl)
        }
    }

    private suspend fun processSendVideoErrorMessageResponse(
        conversationItemId: Long,
        networkError: NetworkError?,
    ) {
        val communicationItemState = communicationsRepository.getCommunicationItemWithStatus(conversationItemId)

        // If the item was marked deleted, it is marked sent instead of being flagged as failed,
        // and progress and error codes are left untouched.
        if (communicationItemState == SyncState.DELETED) {
            communicationsRepository.markItemSent(conversationItemId = conversationItemId)
            return
        }

        communicationsRepository.updateMessageState(conversationItemId, MessageState.UPLOAD_FAILED)
        progressHelper.clearProgress(conversationItemId)
        // A null error still leaves the item in UPLOAD_FAILED with its progress cleared, but no
        // error code is recorded.
        if (networkError == null) return

        handleSendVideoError(conversationItemId, networkError)
    }

    private suspend fun processSendVideoMessageResponse(
        medialUrlList: List<String?>,
        sendMessageResponse: SendMessageRequest.SendMessageResult,
        conversationItem: ConversationItem,
        updateOrInsertConversationItemsUseCase: UpdateOrInsertConversationItemsUseCase
    ) {
        // A reply without a server id leaves the local item unchanged.
        if (sendMessageResponse.data.id.isEmpty()) {
            return
        }

        // The value read by getServerExternalId is used as the local HD video path, and an empty
        // value disables the HD save from the start.
        val localVideoPath = communicationsRepository.getServerExternalId(conversationItem.id).orEmpty()
        var shouldSaveHDPath = localVideoPath.isNotEmpty()

        // Holding the sync lock keeps a concurrent sync from inserting the same server message
        // between the lookup and the update below.
        communicationSyncLock.runWithMutex(this) {
            val existingId = communicationsRepository.getItemIdByExternalId(sendMessageResponse.data.id) ?: 0L

            // Another item already has this server id, so that item is kept and marked SENT, takes
            // the video path, and the local item is marked sent.
            if (existingId > 0) {
                if (localVideoPath.isNotEmpty()) communicationsRepository.updateVideoPath(existingId, localVideoPath)
                communicationsRepository.updateMessageState(existingId, MessageState.SENT)
                communicationsRepository.markItemSent(conversationItem.id)
            } else {
                try {
                    // On a parse failure the item keeps its local timestamp.
                    conversationItem.timestamp =
                        pingerDateUtils.parseServerTime(sendMessageResponse.data.timeCreated)
                } catch (e: DateTimeParseException) {
                    Logger.d(e, "Failed to parse server created date")
                }
                val account = accountRepository.getActiveAccount()
                communicationsRepository.updateSentCommunicationItem(
                    conversationItem.id,
                    account?.id,
                    conversationItem.timestamp,
                    sendMessageResponse.data.timeCreated,
                    sendMessageResponse.data.id,
                    null,
                    false
                )
                // The HD save stays on only if retryDeletionAfterCommunicationSend returns false
                // and a path exists; for example, a path of "x" with a false return keeps it true.
                shouldSaveHDPath = !retryDeletionAfterCommunicationSend(
                    conversationItem.id,
                    sendMessageResponse.data.id
                ) && shouldSaveHDPath
            }
        }

        // The blocked-contact list is refreshed only for one-to-one items whose address matches a
        // saved contact.
        if (shouldRetrieveBlockedStatus(conversationItem)) {
            contactBlockingHandler.fetchBlockedContacts()
        }

        if (shouldSaveHDPath) {
            saveHDVideoLocally(
                localVideoPath,
                conversationItem,
                medialUrlList,
                sendMessageResponse,
                updateOrInsertConversationItemsUseCase
            )
        }

        // Progress is cleared last, after any HD save, so the item shows as processing until the
        // local bookkeeping is done.
        progressHelper.clearProgress(conversationItem.id)
    }

    private suspend fun saveHDVideoLocally(
        localVideoPath: String,
        conversationItem: ConversationItem,
        medialUrlList: List<String?>,
        sendMessageResponse: SendMessageRequest.SendMessageResult,
        updateOrInsertConversationItemsUseCase: UpdateOrInsertConversationItemsUseCase
    ) {
        videoUtils.deleteHdVideo(localVideoPath)
        // Builds a separate SENT item whose body is the hi_res_link string formatted with the last
        // link, which is the high-res URL when two files were uploaded and null for a single
        // upload.
        val localMessage = ConversationItem(
            conversationItem.address,
            conversationItem.addressType,
            1,
            2,
            context.getString(R.string.hi_res_link, medialUrlList.last()),
            conversationItem.timestamp + 1,
            null,
            MessageState.SENT.value.toByte()
        )
        localMessage.serverTime = sendMessageResponse.data.timeCreated
        // The "vid" suffix keeps this item's external id distinct from the id of the sent video
        // message.
        localMessage.serverExternalId = sendMessageResponse.data.id + "vid"
        updateOrInsertConversationItemsUseCase(
            listOf(localMessage),
            false,
            false,
            accountRepository.getActiveAccount() ?: return
        )

        // The original item's media URL is replaced only when the last link is non-null.
        medialUrlList.last()?.let { communicationsRepository.updateMediaUrl(conversationItem.id, it) }
    }

    /**
     * With one upload, highUploadVideoLink is null, and that becomes the second entry of the link
     * list passed on below.
     */
    private suspend fun sendMessage(
        conversationItem: ConversationItem,
        lowUploadVideoLink: String?,
        highUploadVideoLink: String? = null
    ) {
        val sendMessageResponse =
            sendMessageNetworkAPI.sendVideoMessage(conversationItem, lowUploadVideoLink, highUploadVideoLink)

        when (sendMessageResponse) {
            is RequestResult.SuccessResult -> {
                val maxSize = bitmapUtils.getAvailableWidth()
                (highUploadVideoLink ?: lowUploadVideoLink)?.let { bitmapUtils.preloadMedia(it, maxSize) }
                progressHelper.reportProcessing(conversationItem.id, ItemType.MEDIA)

                processSendVideoMessageResponse(
                    listOf(lowUploadVideoLink, highUploadVideoLink),
                    sendMessageResponse.response as SendMessageRequest.SendMessageResult,
                    conversationItem,
                    updateOrInsertConversationItemsUseCase
                )
            }

            is RequestResult.ErrorResult -> {
                // Server errors are logged to analytics, and then the same failure path used for
                // upload errors runs.
                if (dataWarehouseLogUtil.isServerError(sendMessageResponse.error)) {
                    analytics.logEvent(
                        type = AnalyticsLogger.AnalyticType.TECHNICAL,
                        eventName = "Server Error",
                        "Server Error" to "Send Message"
                    )
                }
                processSendVideoErrorMessageResponse(
                    conversationItem.id,
                    networkError = sendMessageResponse.error
                )
            }
        }
    }

    private suspend fun handleSendVideoError(conversationItemId: Long, networkError: NetworkError) {
        // The error code is stored on the item before any code-specific action runs.
        communicationsRepository.markItemError(conversationItemId, "video", networkError.code)

        // Only codes 2214 and 2217 trigger extra work, and any other code is only recorded.
        when (networkError.code) {
            2214 -> blockOrUnblockAccountIfNeeded.applyBlockStatus(BlockStatus.TEMPORARY)
            2217 -> {
                accountRepository.loadAccounts()
            }
        }
    }

    private fun canSend(messageState: MessageState?, mediaPath: String?): Boolean {
        // For example, a state of LOW_IN_PROGRESS returns false even for a valid video path.
        return mediaPath.isNullOrEmpty().not() &&
            mediaUtils.isVideo(mediaPath) &&
            messageState != null && !messageState.isInProgress()
    }

    /**
     * LOW_ERROR maps to LOW_RETRY and UPLOAD_FAILED maps to UPLOAD_RETRY, and every other state,
     * including unrelated ones, maps to HD_RETRY.
     */
    private fun mapToRetryState(oldState: Int): MessageState = when (oldState) {
        MessageState.LOW_ERROR.value -> MessageState.LOW_RETRY
        MessageState.UPLOAD_FAILED.value -> MessageState.UPLOAD_RETRY
        else -> MessageState.HD_RETRY
    }

    private fun MessageState.isInProgress() = when (this) {
        MessageState.HD_IN_PROGRESS,
        MessageState.LOW_IN_PROGRESS,
        MessageState.UPLOADING_VIDEO -> true
        else -> false
    }

    /**
     * Returns false for groups and for items with a null address, and true only when a contact
     * exists for the address.
     */
    private suspend fun shouldRetrieveBlockedStatus(conversationItem: ConversationItem): Boolean {
        if (conversationItem.isGroup) {
            return false
        }
        val address = conversationItem.address ?: return false
        return contactRepository.getContactByAddress(
            address
        ) != null
    }

    companion object
}
