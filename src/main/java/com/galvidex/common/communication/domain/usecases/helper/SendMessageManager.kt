/*
 * Sends one outgoing conversation item. send validates the address and marks the item SENDING,
 * then, on a coroutine launched on the messaging dispatcher, uploads any local image or audio
 * file, swaps in the returned backend URL and posts the message. A success response stores the
 * server id, server time and final media URL under the communication sync lock, refreshes blocked
 * contacts when the address is blocked, and deletes a local recording file. An error, or a failed
 * upload, marks the item FAILED with an error code unless it was already deleted. The passed item
 * is changed in place (addressType, mediaUrl, timestamp), so later steps see those changes.
 */
package com.galvidex.common.communication.domain.usecases.helper

import android.content.Context

import com.galvidex.base.media.helpers.BitmapUtils
import com.galvidex.base.sync.CommunicationSyncLock
import com.galvidex.base.util.AnalyticsLogger2 as AnalyticsLogger
import com.galvidex.base.util.stripFilePrefix
import com.galvidex.base.util.isFileUrl
import com.galvidex.common.account.domain.usecase.BlockOrUnblockAccountIfNeeded
import com.galvidex.common.communication.MessagingCoroutineDispatcherProvider
import com.galvidex.pingerrestrequest.message.SendMessageRequest
import com.galvidex.pingerrestrequest.request.RequestResult
import com.galvidex.textfree.call.beans.ConversationItem
import com.galvidex.textfree.call.communications.MessageSendingApi
import com.galvidex.textfree.call.contacts.ContactBlockingHandler
import com.galvidex.textfree.call.logging.DataWarehouseLogUtil
import com.galvidex.textfree.call.util.file.AudioFileHandler
import com.galvidex.utilities.date.DateTimeParseException
import com.galvidex.utilities.date.PingerDateUtils
import com.galvidex.utilities.file.FileHandler
import com.galvidex.utilities.media.MediaType
import com.galvidex.utilities.media.MediaUtils
import com.galvidex.utilities.phonenumber.PhoneNumberNormalizer
import com.galvidex.utilities.phonenumber.PhoneNumberValidator
import com.galvidex.utilities.phonenumber.ShortCodeUtils

import contacts.data.ContactRepository

import communications.ConversationItemDao

import account.api.AccountRepository

import app.conversation2.MessageState

import app.network.error.NetworkError

import app.upload.FileUploadRequest

import app.broadcast.SyncState2 as SyncState

import blocking.BlockStatus

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

import logging.Logger2 as Logger

import javax.inject.Inject

/**
 * Keeps no state beyond its injected collaborators; each call works only on the ConversationItem
 * passed in.
 */
class SendMessageManager @Inject constructor(
    private val context: Context,
    private val phoneNumberValidator: PhoneNumberValidator,
    private val phoneNumberNormalizer: PhoneNumberNormalizer,
    private val shortCodeUtils: ShortCodeUtils,
    private val contactRepository: ContactRepository,
    private val communicationsRepository: ConversationItemDao,
    private val bitmapUtils: BitmapUtils,
    private val dataWarehouseLogUtil: DataWarehouseLogUtil,
    private val analytics: AnalyticsLogger,
    private val messagingCoroutineDispatcherProvider: MessagingCoroutineDispatcherProvider,
    private val sendMessageNetworkAPI: MessageSendingApi,
    private val contactBlockingHandler: ContactBlockingHandler,
    private val retryDeletionAfterCommunicationSend: RetryDeletionAfterCommunicationSend,
    private val communicationSyncLock: CommunicationSyncLock,
    private val audioFileHandler: AudioFileHandler,
    private val fileHandler: FileHandler,
    private val pingerDateUtils: PingerDateUtils,
    private val accountRepository: AccountRepository,
    private val blockOrUnblockAccountIfNeeded: BlockOrUnblockAccountIfNeeded,
    private val mediaUtils: MediaUtils,
) {

    /**
     * Group items skip the phone number check; any other address that fails it gets error 2204 and
     * FAILED, and nothing is sent. send returns once the state is SENDING, because the upload and
     * send run in a new CoroutineScope not tied to the caller, so the caller being cancelled does
     * not stop them and the return of send does not mean the message went out.
     */
    suspend fun send(conversationItem: ConversationItem) {
        if (!(conversationItem.isGroup || isPhoneNumberValid(conversationItem.address))) {
            handleInvalidPhoneNumber(conversationItem.id)
            return
        }

        conversationItem.addressType = 1

        communicationsRepository.updateMessageState(
            conversationItem.id,
            MessageState.SENDING
        )

        // Captured before the upload step rewrites mediaUrl, so the success path can still find
        // and delete the original local file while the item carries the backend URL.
        val localMediaPath = conversationItem.mediaUrl

        CoroutineScope(messagingCoroutineDispatcherProvider.messagingDispatcher).launch {
            // A null result means the upload produced no URL, so no message is sent.
            uploadAndUpdateMediaIfNeeded(conversationItem)?.let {
                sendMessageToBackend(conversationItemToSend = it, localMediaPath = localMediaPath)
            }
        }
    }

    /**
     * Returns the item unchanged when it has no media, when the URL is not a file URL, or when the
     * path left after stripping the file prefix is already an http or https address. Otherwise it
     * uploads the file and returns the item holding the backend URL, or null when no URL came
     * back.
     */
    private suspend fun uploadAndUpdateMediaIfNeeded(conversationItem: ConversationItem): ConversationItem? {
        val mediaUrl = conversationItem.mediaUrl
        if (mediaUrl.isNullOrEmpty() || !mediaUrl.isFileUrl()) {
            return conversationItem
        }
        val localMediaUrl = mediaUrl.stripFilePrefix()
        if (localMediaUrl.startsWith("http://") || localMediaUrl.startsWith("https://")) {
            return conversationItem
        }

        // Written before the upload because sendUploadMediaRequest reads the path from the item;
        // if the upload fails, the item keeps this stripped path.
        conversationItem.mediaUrl = localMediaUrl
        val mediaUrlOnBackend = sendUploadMediaRequest(conversationItem)
        if (mediaUrlOnBackend != null) {
            // Preloads the remote copy at the available width before the message is sent.
            bitmapUtils.preloadMedia(
                mediaUrlOnBackend,
                bitmapUtils.getAvailableWidth(),
            )

            conversationItem.mediaUrl = mediaUrlOnBackend
            return conversationItem
        }
        return null
    }

    /**
     * Only a SendMessageResult success response is processed. An error is first sent to analytics
     * under the default "Send Message" label, then applied to the item.
     */
    private suspend fun sendMessageToBackend(
        conversationItemToSend: ConversationItem,
        localMediaPath: String?
    ) {
        when (val requestResult: RequestResult = sendMessageNetworkAPI.sendMessage(conversationItemToSend)) {
            is RequestResult.SuccessResult -> (requestResult.response as? SendMessageRequest.SendMessageResult)?.let { sendMessageResponse ->
                processSendMessageSuccessResponse(
                    conversationItemToSend,
                    localMediaPath,
                    sendMessageResponse
                )
            }

            is RequestResult.ErrorResult -> {
                requestResult.error.let {
                    reportServerError(it)
                    processSendMessageErrorResponse(conversationItemToSend, it)
                }
            }
        }
    }

    /**
     * The media type is taken from the local path. IMAGE and AUDIO each go through their own
     * upload call, and any other type returns null without recording an error.
     */
    private suspend fun sendUploadMediaRequest(conversationItem: ConversationItem): String? {
        val localMediaUrl = conversationItem.mediaUrl ?: return null
        return when (mediaUtils.getMediaType(localMediaUrl)) {
            MediaType.IMAGE -> processRequestResult(
                requestResult = sendMessageNetworkAPI.uploadImage(
                    context,
                    localMediaUrl
                ),
                conversationItem = conversationItem,
                mediaType = MediaType.IMAGE
            )

            MediaType.AUDIO -> processRequestResult(
                requestResult = sendMessageNetworkAPI.uploadAudio(
                    context,
                    localMediaUrl
                ),
                conversationItem = conversationItem,
                mediaType = MediaType.AUDIO
            )
            else -> null
        }
    }

    /**
     * The validator gets both the raw number and the filtered form (filterDigits with
     * justKeepDigits = false), plus whether the filtered form is a short code.
     */
    private fun isPhoneNumberValid(phoneNumber: String): Boolean {
        val filteredPhoneNumber: String =
            phoneNumberNormalizer.filterDigits(phoneNumber, justKeepDigits = false)
        return phoneNumberValidator.isValidForSending(
            phoneNumber,
            filteredPhoneNumber,
            shortCodeUtils.isShortCode(filteredPhoneNumber)
        )
    }

    private fun reportServerError(networkError: NetworkError, dataType: String = "Send Message") {
        // An error is logged only when it is a server error (5xx). dataType tells a send apart
        // from an image or audio upload.
        if (dataWarehouseLogUtil.isServerError(networkError))
            analytics.logEvent(
                AnalyticsLogger.AnalyticType.TECHNICAL,
                "Server Error",
                "Server Error" to dataType
            )
    }

    private suspend fun processSendMessageSuccessResponse(
        conversationItem: ConversationItem,
        localMediaPath: String?,
        sendMessageResponse: SendMessageRequest.SendMessageResult?
    ) {
        if (sendMessageResponse == null) {
            return
        }
        // An empty server id stops processing after logging, so nothing is stored and no deletion
        // retry runs.
        if (sendMessageResponse.data.id.isEmpty()) {
            Logger.logError("Sent message cannot have empty messageId : $conversationItem")
            return
        }

        // The timestamp parse, the database update and the deletion retry run as one block under
        // the communication sync lock, so other code holding that lock cannot interleave with
        // them.
        communicationSyncLock.runWithMutex(this) {
            try {
                // If parsing fails, the item keeps its existing timestamp, and that value is the
                // one stored.
                conversationItem.timestamp =
                    pingerDateUtils.parseServerTime(sendMessageResponse.data.timeCreated)
            } catch (e: DateTimeParseException) {
                Logger.logException(e, "Failed to parse server created date")
            }
            communicationsRepository.updateSentCommunicationItem(
                conversationItemId = conversationItem.id,
                accountId = accountRepository.getActiveAccount()?.id,
                timestamp = conversationItem.timestamp,
                serverCreationTime = sendMessageResponse.data.timeCreated,
                externalServerId = sendMessageResponse.data.id,
                mediaUrl = conversationItem.mediaUrl
            )
            // Runs only after the server id has been stored for the item, and is passed that same
            // id.
            retryDeletionAfterCommunicationSend(
                conversationItemId = conversationItem.id,
                serverId = sendMessageResponse.data.id
            )
        }

        // A null address skips the check. If any one of several comma-separated addresses is
        // blocked, the blocked contact list is fetched again.
        if (conversationItem.address?.let { doesBlockedAddressExists(it) } == true) {
            contactBlockingHandler.fetchBlockedContacts()
        }

        // Only recording files are deleted, using the path captured before the upload with its
        // file prefix stripped; other local media files are kept.
        if (localMediaPath != null) {
            if (audioFileHandler.isRecordingFile(localMediaPath)) {
                fileHandler.deleteFileByPath(localMediaPath.stripFilePrefix())
            }
        }
    }

    /**
     * An item already DELETED is marked sent rather than failed. The 2214 and 2217 codes are then
     * handled whatever the item's state: 2214 applies a TEMPORARY block status and 2217 reloads
     * accounts.
     */
    private suspend fun processSendMessageErrorResponse(
        conversationItem: ConversationItem,
        networkError: NetworkError?,
        mediaType: MediaType? = null
    ) {
        val syncState = communicationsRepository.getCommunicationItemWithStatus(conversationItem.id)
        when (syncState) {
            SyncState.DELETED -> communicationsRepository.markItemSent(conversationItem.id)
            else -> {
                processNonDeletedCommunicationItemError(conversationItem, networkError, mediaType)
            }
        }
        when (networkError?.code) {
            2214 -> {
                blockOrUnblockAccountIfNeeded.applyBlockStatus(BlockStatus.TEMPORARY)
            }

            2217 -> {
                accountRepository.loadAccounts()
            }
        }
    }

    private suspend fun processNonDeletedCommunicationItemError(
        conversationItem: ConversationItem,
        networkError: NetworkError?,
        mediaType: MediaType?
    ) {
        // FAILED is always set, but the error row is written only when a NetworkError is present.
        communicationsRepository.updateMessageState(conversationItem.id, MessageState.FAILED)

        networkError?.let {
            // An item without media stores the error's message, or an empty string if it has none.
            // An item with media stores the media type name. For example, a failed image upload
            // stores "image", while a failed send of an item whose image was already uploaded
            // stores "", because no media type is passed on that path.
            val text = if (conversationItem.mediaUrl.isNullOrEmpty()) it.message
                ?: "" else mediaTypeName(mediaType)

            communicationsRepository.markItemError(
                conversationItemId = conversationItem.id,
                errorMessage = text,
                errorCode = it.code
            )
        }
    }

    /**
     * Runs before any network call. It records error code 2204 with an empty message and then sets
     * FAILED.
     */
    private suspend fun handleInvalidPhoneNumber(conversationItemId: Long) {
        communicationsRepository.markItemError(
            conversationItemId = conversationItemId,
            errorMessage = "",
            errorCode = 2204
        )
        communicationsRepository.updateMessageState(conversationItemId, MessageState.FAILED)
    }

    /**
     * On error it logs analytics with an upload-specific label and marks the item through the same
     * error path as a send, passing the media type so the stored text names it. Either way the
     * result is null unless an uploaded URL comes back.
     */
    private suspend fun processRequestResult(
        requestResult: RequestResult,
        conversationItem: ConversationItem,
        mediaType: MediaType
    ): String? {
        when (requestResult) {
            is RequestResult.ErrorResult -> {
                when (mediaType) {
                    MediaType.IMAGE -> reportServerError(requestResult.error, "Upload Image")
                    MediaType.AUDIO -> reportServerError(requestResult.error, "Upload Audio")
                    else -> {
                        /* Nothing here */
                    }
                }

                processSendMessageErrorResponse(
                    conversationItem,
                    requestResult.error,
                    mediaType
                )
            }

            is RequestResult.SuccessResult -> {
                // A success whose response is not an UploadedUrl also yields null, which stops the
                // send without any error being recorded on the item.
                return (requestResult.response as? FileUploadRequest<*>.UploadedUrl)?.url
            }
        }
        return null
    }

    // A group address holds several comma-separated addresses
    private suspend fun doesBlockedAddressExists(conversationAddressE164: String): Boolean {
        // The addresses are checked in order and the method returns true at the first blocked one.
        // For example, "a,b" checks a and then checks b only if a is not blocked.
        val addresses = conversationAddressE164.split(Regex(","))
        addresses.apply {
            if (this.isNotEmpty()) {
                for (address in this) {
                    if (contactRepository.isAddressBlocked(address)) {
                        return true
                    }
                }
            } else {
                return false
            }
        }
        return false
    }

    /**
     * Provides the stored error text for media items; null or any other type gives an empty
     * string.
     */
    private fun mediaTypeName(mediaType: MediaType?): String {
        return when (mediaType) {
            MediaType.IMAGE -> "image"
            MediaType.AUDIO -> "audio"
            else -> ""
        }
    }
}
