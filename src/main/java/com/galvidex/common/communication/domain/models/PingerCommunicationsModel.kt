/*
 * Sends outgoing messages, retries them, syncs read and delete status with the backend, saves
 * drafts and schedules background refresh jobs. A new message is inserted by sendMessage and then
 * classified in sendConversationItem. Video goes to the video model. A group or a valid number
 * gets a recipient list and is handed to a single-thread executor, which runs sendWithRecipients.
 * That method may upload an image first, then sends, and every callback ends in handleSendResponse
 * or handleUploadError. Status sync runs on the IO scope in a fixed order: query rows, apply the
 * local change, call the backend, then run the success or failure step.
 */
package com.galvidex.common.communication.domain.models

import android.content.Context
import android.database.Cursor
import android.text.TextUtils
import androidx.work.Constraints
import androidx.work.ExistingWorkPolicy
import androidx.work.NetworkType
import androidx.work.OneTimeWorkRequest
import androidx.work.OutOfQuotaPolicy
import androidx.work.WorkManager
import com.galvidex.common.app.state.domain.AppStateRepository
import assertions.Asserts
import com.galvidex.analytics.base.Analytics
import com.galvidex.base.coroutines.CoroutineDispatcherProvider
import com.galvidex.base.media.helpers.ImageHelper
import com.galvidex.common.app.state.domain.entities.SyncState
import com.galvidex.common.bean.FlavorProfile
import com.galvidex.common.communication.domain.workers.RefreshBSMWorker
import com.galvidex.common.communication.domain.workers.RefreshCommunicationsWorker
import com.galvidex.common.logger.PingerLogger
import com.galvidex.pingerrestrequest.PRRRequestProvider
import com.galvidex.pingerrestrequest.message.CommunicationStatusRequest
import com.galvidex.pingerrestrequest.message.SendMessageRequest
import com.galvidex.pingerrestrequest.message.model.SendMessageRecipient
import com.galvidex.pingerrestrequest.request.RequestResult
import com.galvidex.textfree.R
import com.galvidex.textfree.call.beans.ConversationItem
import com.galvidex.textfree.call.communications.MessageSender
import com.galvidex.textfree.call.communications.executor.SingleThreadExecutorService
import com.galvidex.textfree.call.contacts.ContactBlockingHandler
import com.galvidex.textfree.call.conversation.domain.usecases.InsertConversationItems
import com.galvidex.textfree.call.db.textfree.SendMessageGateway
import com.galvidex.textfree.call.db.textfree.TextfreeGateway
import com.galvidex.textfree.call.logging.DataWarehouseLogUtil
import com.galvidex.textfree.call.util.group.GroupUtils
import com.galvidex.textfree.call.util.helpers.PhoneNumberHelper
import com.galvidex.utilities.media.MediaUtils
import com.galvidex.utilities.phonenumber.PhoneNumberNormalizer
import com.galvidex.utilities.phonenumber.PhoneNumberValidator
import com.galvidex.utilities.phonenumber.ShortCodeUtils
import communication.CommunicationsModel
import java.util.logging.Level
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import logging.VoLog
import requests.RequestCallback
import requests.RequestError
import requests.RequestResponse
import statusrequest.PutCommunicationsStatusBody
import toothpick.Lazy
import tracking.Destination
import app.upload.UploadMediaRequest
/**
 * One shared instance holds every collaborator; all methods funnel through the same gateways,
 * executor and WorkManager, so writes from the send path and the status-sync path reach the same
 * tables.
 */
@Singleton


class PingerCommunicationsModel @Inject constructor(



    private val workManager: WorkManager, private val context: Context,
    private val singleThreadExecutorService: SingleThreadExecutorService,
    private val flavorProfile: FlavorProfile,
    private val contactBlockingHandler: ContactBlockingHandler, private val imageHelper: ImageHelper,
    private val groupUtils: GroupUtils, private val dataWarehouseLogUtil: DataWarehouseLogUtil,
    private val phoneNumberNormalizer: PhoneNumberNormalizer,
    private val phoneNumberHelper: PhoneNumberHelper, private val textfreeGateway: TextfreeGateway,
    private val prrRequestProvider: PRRRequestProvider, private val pingerLogger: PingerLogger,
    private val sendMessageGateway: SendMessageGateway, private val messageSender: MessageSender,
    private val insertConversationItems: InsertConversationItems, private val analytics: Analytics,
    private val mediaUtils: MediaUtils, private val shortCodeUtils: ShortCodeUtils,
    private val phoneNumberValidator: PhoneNumberValidator, private val appStateRepository: AppStateRepository,
    private val videoCommunicationsModel: Lazy<PingerVideoCommunicationsModel>,
    //Coroutine provider
    private val coroutineDispatcherProvider: CoroutineDispatcherProvider,
) : CommunicationsModel {

    /**
     * Built on first access, which happens only in updateCommunicationsStatus; coroutines launched
     * here run on the IO dispatcher from the provider.
     */
    private val scope: CoroutineScope by lazy {
        CoroutineScope(
            coroutineDispatcherProvider.io()
        )
    }

    /**
     * Shared failure path for both media upload errors and send errors. A null item changes
     * nothing. A null error still writes status 4 but saves no error details.
     */
    private fun handleUploadError(
        conversationItem: ConversationItem?,
        error: RequestError?,
        gateway: SendMessageGateway,
    ) {
        if (conversationItem != null) {
            gateway.updateMessageStatus(
                listOf(conversationItem.id), 4
            )
        }

        // The saved error type depends on media: a text-only item stores error.errorType(), while
        // any item with a mediaUrl stores the literal "image", even when the send step failed
        // rather than the upload.
        if (conversationItem != null && error != null) {
            gateway.saveMessageError(
                conversationItem.id,
                if (TextUtils.isEmpty(conversationItem.mediaUrl)) {
                    error.errorType()
                } else "image", error.errorMessage()
            )
        }
    }

    /**
     * A null response writes nothing, and that includes a response that failed the `as?
     * SendMessageRequest.Response` cast. The row then keeps whatever status was written before the
     * send.
     */
    private fun handleSendResponse(
        response: SendMessageRequest.Response?,
        conversationItem: ConversationItem,
        gateway: SendMessageGateway,
        mediaPath: String?,
    ) {
        if (response != null) {
            val messageId = response.message().id

            // Only a non-empty server id marks the row sent. The group flag passed to the gateway
            // is groupLocalId > 0; for example, groupLocalId 0 marks it as a one-to-one send.
            if (!TextUtils.isEmpty(messageId)) {
                val address = conversationItem.address

                gateway.markMessageSent(
                    address,
                    conversationItem.id,
                    conversationItem.timestamp,
                    response.message().id,
                    conversationItem.groupLocalId,
                    conversationItem.groupLocalId.toInt() > 0,
                    mediaPath
                )

                // Let the blocking handler refresh when a recipient matches the gateway's address check
                if (addressMatches(conversationItem.address, gateway)) {
                    contactBlockingHandler.refresh()
                }
            } else {
                // The assertion is given a constant false, so it fires every time this branch
                // runs; the severe log that follows records the same text.
                Asserts.assertTrue(false, "Sent message cannot have empty messageId : $conversationItem")
                pingerLogger.log(
                    Level.SEVERE,
                    "Sent message cannot have empty messageId : $conversationItem"
                )
            }
        }
    }

    /**
     * Classification order matters. Video is checked first, so a video goes to the video model
     * even when the address would fail validation. A messageType of 5 forces group handling;
     * otherwise any comma in the address makes it a group. For example,
     * "+15551234567,+15557654321" is a group and skips number validation.
     */
    private fun sendConversationItem(conversationItem: ConversationItem) {
        val isVideo = mediaUtils.isVideo(conversationItem.mediaUrl)
        val isGroup = if (conversationItem.messageType != 5.toByte()) {
            conversationItem.address.contains(",")
        } else true

        when {
            isVideo -> {
                videoCommunicationsModel.get().sendVideo(conversationItem)
            }
            isGroup || isValidNumber(conversationItem.address) -> {
                val messageText =
                    if (TextUtils.isEmpty(conversationItem.messageText)) null else conversationItem.messageText
                // addressType is set on the in-memory item before it is captured by the executor
                // task below.
                conversationItem.addressType = 1

                // Status 1 is written synchronously, before any background work, so the row's
                // status changes even if the task below has not started.
                sendMessageGateway.updateMessageStatus(
                    listOf(conversationItem.id), 1
                )
                // For a group with a known pinger number, the list is whatever excludeNumber
                // returns for that number, split on commas. When the pinger number is null or
                // empty, the whole address string becomes one entry, commas included.
                val pingerNumber = flavorProfile.getPingerNumber()
                // obtaining list of recipient for group messages
                val addresses: List<String> = if (isGroup && !pingerNumber.isNullOrEmpty()) {
                    groupUtils.excludeNumber(conversationItem.address, pingerNumber).split(",")
                } else {
                    listOf(conversationItem.address)
                }

                // Each entry is trimmed and normalized, then looked up as a contact by its key.
                // The recipient's display name is null when no contact is found.
                val recipients: Array<SendMessageRecipient> = addresses.map { addr ->
                    val formattedAddress = phoneNumberNormalizer.normalize(addr.trim(), true)
                    val phoneNumberKey = phoneNumberHelper.getContactKey(formattedAddress)
                    val contact = textfreeGateway.getContact(phoneNumberKey)
                    SendMessageRecipient(formattedAddress, contact?.displayName)
                }.toTypedArray()

                // mediaUrl is read here, on the caller's thread, and passed into the task as a
                // fixed value.
                val mediaUrl = conversationItem.mediaUrl
                // Sending runs on the single-thread executor under the given task name, so network
                // calls do not block the caller.
                singleThreadExecutorService.submit(
                    {
                        sendWithRecipients(
                            mediaUrl, recipients, messageText, conversationItem
                        )
                    }, "Sending message thread"
                )
            }

            else -> {
                // A single recipient whose number fails isValidNumber is marked failed without any
                // network call.
                markSendFailed(conversationItem.id)
            }
        }
    }

    /**
     * There are three paths. A local image is uploaded, then sent with the returned URL. An image
     * whose prepared path is already http(s) is sent as is. Anything else is sent with null media,
     * so non-image media paths are not attached here.
     */
    private fun sendWithRecipients(
        mediaPathArg: String?,
        recipients: Array<SendMessageRecipient>,
        text: String?,
        conversationItem: ConversationItem,
    ) {
        var mediaPath = mediaPathArg
        // The `!!` comes after TextUtils.isEmpty, which returns true for null, so the non-null
        // assertion only runs on a non-empty path.
        if (!TextUtils.isEmpty(mediaPath) && imageHelper.isImage(mediaPath!!)) {
            // The scheme check below looks at the path returned by prepareImage, not at the
            // original argument.
            mediaPath = imageHelper.prepareImage(mediaPath!!)
            // Local files are uploaded first; remote URLs are sent as they are
            if (!mediaPath.startsWith("http://") && !mediaPath.startsWith("https://")) {

                // Only an UploadMediaSuccessResponse continues to the send. Any other successful
                // response type ends here with no status change.
                messageSender.uploadMedia(context, mediaPath, object : RequestCallback {
                    override fun onSuccess(response: RequestResponse?) {
                        if (response is UploadMediaRequest.UploadMediaSuccessResponse) {
                            val imageUrl = response.mediaUrl()
                            // The uploaded URL is used both as the message media and as the
                            // mediaPath stored by markMessageSent.
                            messageSender.sendMessage(
                                recipients, text, imageUrl, null, conversationItem.messageType,
                                conversationItem.isMessageEdited, object : RequestCallback {
                                    override fun onSuccess(response: RequestResponse?) {
                                        handleSendResponse(
                                            response as? SendMessageRequest.Response, conversationItem, sendMessageGateway, imageUrl
                                        )
                                    }

                                    override fun onError(error: RequestError?) {
                                        // Server errors are logged to the data warehouse with a
                                        // "Send Message" label; the upload failure handler below
                                        // uses "Upload Image" instead.
                                        if (dataWarehouseLogUtil.isServerError(error)) {
                                            analytics.event("Server Error")
                                                .into(Destination.DATA_WAREHOUSE)
                                                .param(
                                                    "Server Error",
                                                    "Send Message"
                                                )
                                                .log()
                                        }
                                        // A send failure after a successful upload also goes
                                        // through handleUploadError, and because mediaUrl is set
                                        // it stores the type "image".
                                        handleUploadError(
                                            conversationItem, error, sendMessageGateway
                                        )
                                    }
                                })
                        }
                    }

                    override fun onError(error: RequestError?) {
                        if (dataWarehouseLogUtil.isServerError(error)) {
                            analytics.event("Server Error")
                                .into(Destination.DATA_WAREHOUSE)
                                .param(
                                    "Server Error",
                                    "Upload Image"
                                )
                                .log()
                        }
                        handleUploadError(
                            conversationItem, error, sendMessageGateway
                        )
                    }
                }, null)

            } else {
                // For a remote URL there is no upload step; the prepared path is sent and stored
                // directly.
                messageSender.sendMessage(
                    recipients, text, mediaPath, null, conversationItem.messageType,
                    conversationItem.isMessageEdited, object : RequestCallback {
                        override fun onSuccess(response: RequestResponse?) {
                            handleSendResponse(
                                response as? SendMessageRequest.Response, conversationItem, sendMessageGateway, mediaPath
                            )
                        }

                        override fun onError(error: RequestError?) {
                            if (dataWarehouseLogUtil.isServerError(error)) {
                                analytics.event("Server Error")
                                    .into(Destination.DATA_WAREHOUSE)
                                    .param(
                                        "Server Error",
                                        "Send Message"
                                    )
                                    .log()
                            }
                            handleUploadError(
                                conversationItem, error, sendMessageGateway
                            )
                        }
                    })
            } // end of else
        } else {
            // Text-only path. Null media is both sent and stored, and messageType plus the edited
            // flag are passed through unchanged.
            messageSender.sendMessage(
                recipients, text, null, null, conversationItem.messageType,
                conversationItem.isMessageEdited, object : RequestCallback {
                    override fun onSuccess(response: RequestResponse?) {
                        handleSendResponse(
                            response as? SendMessageRequest.Response, conversationItem, sendMessageGateway, null
                        )
                    }

                    override fun onError(error: RequestError?) {
                        if (dataWarehouseLogUtil.isServerError(error)) {
                            analytics.event("Server Error")
                                .into(Destination.DATA_WAREHOUSE)
                                .param(
                                    "Server Error",
                                    "Send Message"
                                )
                                .log()
                        }
                        handleUploadError(
                            conversationItem, error, sendMessageGateway
                        )
                    }
                })
        }
    }

    /**
     * Runs only after the backend accepts the request. READ needs nothing more because
     * applyLocalStatus already wrote it. DELETE removes rows only now, once the server has
     * confirmed, and skips an empty id list.
     */
    private suspend fun applyStatusSuccess(
        action: CommunicationsModel.StatusAction, updatedCommunicationLocalIds: ArrayList<Long>
    ) {
        when (action) {
            CommunicationsModel.StatusAction.READ -> {
                // No-op.
            }

            CommunicationsModel.StatusAction.DELETE -> {
                if (updatedCommunicationLocalIds.size > 0) {
                    textfreeGateway.deleteCommunications(updatedCommunicationLocalIds)
                }
            }
        }
    }

    /**
     * Optimistic step that runs before the network call. READ writes read state 1 at once, while
     * DELETE waits for the backend result.
     */
    private suspend fun applyLocalStatus(
        action: CommunicationsModel.StatusAction, updatedCommunicationLocalIds: ArrayList<Long>
    ) {
        when (action) {
            CommunicationsModel.StatusAction.READ -> {
                if (updatedCommunicationLocalIds.size > 0) {
                    textfreeGateway.updateReadState(
                        updatedCommunicationLocalIds, 1
                    )
                }
            }

            CommunicationsModel.StatusAction.DELETE -> {
                // Nothing to do here.
            }
        }
    }

    /**
     * READ failures overwrite the optimistic value with read state 2. DELETE calls
     * resetDeleteStatus even when the id list is empty, unlike the other branches.
     */
    private suspend fun applyStatusFailure(
        action: CommunicationsModel.StatusAction, updatedCommunicationLocalIds: ArrayList<Long>
    ) {
        when (action) {
            CommunicationsModel.StatusAction.READ -> {
                if (updatedCommunicationLocalIds.size > 0) {
                    textfreeGateway.updateReadState(
                        updatedCommunicationLocalIds, 2
                    )
                }
            }

            CommunicationsModel.StatusAction.DELETE -> {
                textfreeGateway.resetDeleteStatus()
            }
        }
    }

    companion object {}

    /**
     * Checks if any of the comma-separated conversation addresses is matched by the gateway.
     *
     * @param conversationAddressE164 conversation address in E.164, comma-separated for groups
     * @param gateway The gateway used for the check
     * @return true if one of the addresses matches, else false
     */
    private fun addressMatches(conversationAddressE164: String, gateway: SendMessageGateway) =
        conversationAddressE164.split(Regex(",")).any(gateway::containsAddress)

    /**
     * Reads from the cursor's current position up to its end, by column index 0 to 3, so it relies
     * on the column order of the queries in updateCommunicationsStatus. An empty cursor yields an
     * empty list. Closing the cursor is left to the caller.
     */
    private fun Cursor.toConversationItems(): List<ConversationItem> {
        val items = mutableListOf<ConversationItem>()
        while (moveToNext()) {
            val id = getLong(0)
            val serverExternalId = getString(1)

            items.add(
                ConversationItem(
                    id,
                    serverExternalId,
                    getInt(2).toByte(),
                    getInt(3).toByte()
                )
            )
        }
        return items
    }

    /**
     * Writes error code 2204 with an empty message string, then status 4, the same status
     * handleUploadError writes.
     */
    private fun markSendFailed(id: Long) {
        textfreeGateway.updateErrorCode(id, "", 2204)
        textfreeGateway.updateMessageStatus(listOf(id), 4)
    }

    /**
     * The validator receives both the raw and the normalized number, along with the short-code
     * result computed from the normalized form.
     */
    private fun isValidNumber(phoneNumber: String): Boolean {
        val normalized = phoneNumberNormalizer.normalize(phoneNumber, true)
        val isShortCode = shortCodeUtils.isShortCode(normalized)
        return phoneNumberValidator.isValid(phoneNumber, normalized, isShortCode)
    }

    /**
     * Sync the read or delete status of messages with the backend
     */
    override fun updateCommunicationsStatus(action: CommunicationsModel.StatusAction) {
        // 1. Apply the status locally
        // 2. Send the current status to the backend
        // 3. On success finish the local update, on failure roll it back
        scope.launch(coroutineDispatcherProvider.io()) {

            // The cursor is declared outside the try block so the finally block can close it even
            // when the conversion throws.
            var cursor: Cursor? = null
            val items = try {
                // READ and DELETE select different rows; DELETE picks the rows whose status is 4.
                cursor = when (action) {
                    CommunicationsModel.StatusAction.READ -> textfreeGateway.queryCommunications(
                        2,
                        2, false, false
                    )

                    CommunicationsModel.StatusAction.DELETE -> textfreeGateway.queryCommunicationsByStatus(4)
                }
                cursor.toConversationItems()
            } finally {
                cursor?.close()
            }

            // Local ids cover every row, while external ids keep only non-null, non-empty values.
            // For example, rows with external ids "a", null and "" give three local ids but an
            // extIds list of just ["a"].
            val localIds = items.map(ConversationItem::id)
            val extIds = items.mapNotNull { it.serverExternalId }.filter(String::isNotEmpty)

            // The local change is applied before the network call, so the UI sees READ state
            // before the server answers.
            applyLocalStatus(action, ArrayList(localIds))

            // 2. Send the current status to the backend
            val bulkAction = when (action) {
                CommunicationsModel.StatusAction.READ -> CommunicationStatusRequest.CommunicationAction.READ
                CommunicationsModel.StatusAction.DELETE -> CommunicationStatusRequest.CommunicationAction.DELETE
            }

            // The request is built and sent even when extIds is empty.
            val request = PutCommunicationsStatusBody(bulkAction, extIds)
            val response = prrRequestProvider.executeRequest("put_communications_status", request)
            // Each branch gets a fresh ArrayList copy of the same local ids.
            when (response) {
                is RequestResult.Success -> applyStatusSuccess(action, ArrayList(localIds))
                is RequestResult.Failure -> applyStatusFailure(action, ArrayList(localIds))
            }
        }
    }

    /**
     * Schedule a worker to refresh BSM
     */
    override fun refreshBsm() {
        // The job requires a connected network before WorkManager runs it.
        @Suppress("EXPERIMENTAL_API_USAGE")
        var builder = OneTimeWorkRequest.Builder(RefreshBSMWorker::class.java).setConstraints(
            Constraints.Builder().setRequiredNetworkType(NetworkType.CONNECTED).build()
        )
        // When the resource flag is on, the job is expedited and falls back to regular work if the
        // expedited quota is used up.
        if (context.resources.getBoolean(R.bool.allow_expedited_workers)) {
            builder = builder.setExpedited(OutOfQuotaPolicy.RUN_AS_NON_EXPEDITED_WORK_REQUEST)
        }

        // KEEP means that while a job with this unique name is pending or running, a new request
        // is dropped.
        workManager.enqueueUniqueWork(
            "CommunicationsModel.RefreshBSM",
            ExistingWorkPolicy.KEEP, builder.build()
        )
    }

    /**
     * Send a message
     *
     * @param conversationItem the message to insert and send
     */
    override fun sendMessage(conversationItem: ConversationItem) {
        // The row is inserted before sendConversationItem writes status and error values keyed by
        // the item's id.
        insertConversationItems(listOf(conversationItem), false)
        sendConversationItem(conversationItem)
    }

    /**
     * Update the draft column of the conversation table with the supplied draft message and/or image paths
     *
     * @param threadId         - thread id of associated communications
     * @param draftMessage     - text to be used as draft message
     * @param draftImagePath    - image uri as string(or null) to be attached with draft
     */
    override suspend fun saveDraft(threadId: Long, draftMessage: String?, draftImagePath: String?) {
        // The database write runs on the IO dispatcher, and the caller suspends until it finishes.
        withContext(coroutineDispatcherProvider.io()) {
            var isUpdated = false
            // A threadId of zero or below skips the update, and the log line then reports ERROR.
            if (threadId > 0) {
                isUpdated =
                    textfreeGateway.updateDraft(threadId, draftMessage, draftImagePath)
            }
            VoLog.log("saveDraft " + (if (isUpdated) "SUCCESS" else "ERROR") + ": for thread: " + threadId + ", msg: " + draftMessage + ", pic: " + draftImagePath)
        }
    }

    /**
     * Mark messaging as needing a sync and schedule a WorkManager job to refresh communications
     */
    override fun refreshCommunications(force: Boolean) {
        // NEEDS_SYNC is written to app state before the worker is enqueued, so observers see it
        // even if the job is dropped by KEEP.
        val appState = appStateRepository.getState()
        appStateRepository.setState(
            appState.copy(
                overallMessagingSyncState = appState.overallMessagingSyncState.copy(syncState = SyncState.NEEDS_SYNC),
            )
        )
        @Suppress("EXPERIMENTAL_API_USAGE")
        var builder = OneTimeWorkRequest.Builder(
            RefreshCommunicationsWorker::class.java
        ).setConstraints(
            Constraints.Builder().setRequiredNetworkType(NetworkType.CONNECTED).build()
        )
        if (context.resources.getBoolean(R.bool.allow_expedited_workers)) {
            builder = builder.setExpedited(OutOfQuotaPolicy.RUN_AS_NON_EXPEDITED_WORK_REQUEST)
        }

        // force uses REPLACE, which cancels any pending or running refresh and enqueues this one;
        // otherwise an existing job is kept.
        workManager.enqueueUniqueWork(
            "CommunicationsModel.Refresh",
            if (force) ExistingWorkPolicy.REPLACE else ExistingWorkPolicy.KEEP, builder.build()
        )
    }

    /**
     * Retry sending the message. Video messages are handed to the video model; a single recipient
     * with an invalid number is marked as failed.
     *
     * @param conversationItem conversation item to be resent
     */
    override fun retryMessage(conversationItem: ConversationItem) {
        // This is the same video and group classification as sendConversationItem. Unlike
        // sendMessage, nothing is inserted, so the item must already exist.
        val isVideo = mediaUtils.isVideo(conversationItem.mediaUrl)
        val isGroup = when (conversationItem.messageType) {
            5.toByte() -> true
            else -> conversationItem.address.contains(",")
        }
        when {
            isVideo -> {
                videoCommunicationsModel.get().retryVideo(conversationItem)
            }
            isGroup || isValidNumber(conversationItem.address) -> {
                // sendConversationItem classifies again and sets status 1 before resending.
                sendConversationItem(conversationItem)
            }

            else -> markSendFailed(conversationItem.id)

        }
    }
}
