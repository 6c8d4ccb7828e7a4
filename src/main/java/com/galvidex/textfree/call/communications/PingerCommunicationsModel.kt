/*
 * Runs the REST side of communications: starting syncs, sending messages with optional media,
 * saving drafts and pushing read or delete status changes. startSync either hands work to
 * StartupSyncManager or schedules a FetchCommunicationsTask with the stored nextSince. The
 * syncRequested flag, together with the startup manager's own state, stops overlapping syncs until
 * resetSyncRequested clears it. Sends, drafts, status updates and fetches are all submitted to one
 * SingleThreadExecutorService, and their outcomes go through RequestCallback objects to local
 * gateway updates and then to the optional BsmCallback. handleCommunicationsResponse passes
 * fetched items on to CommunicationsResponseHandler and then advances the stored nextSince.
 */
package com.galvidex.textfree.call.communications

import com.galvidex.textfree.call.analytics.AnalyticsProviderId
import android.content.Context
import android.database.Cursor
import android.text.TextUtils
import debug.Assertions
import com.galvidex.analytics.base.Analytics
import com.galvidex.base.media.helpers.ImageHelper
import com.galvidex.common.bean.FlavorProfile
import com.galvidex.common.logger.PingerLogger
import com.galvidex.common.messaging.RequestService
import com.galvidex.common.store.preferences.persistent.PersistentCommunicationPreferences
import com.galvidex.pingerrestrequest.PRRRequestProvider
import com.galvidex.pingerrestrequest.communications.model.GetCommunicationsObject
import com.galvidex.pingerrestrequest.communications.model.GetCommunicationsResponse
import com.galvidex.pingerrestrequest.message.model.SendMessageRecipient
import com.galvidex.textfree.call.analytics.AnalyticsWrapper
import com.galvidex.textfree.call.beans.ConversationItem
import com.galvidex.textfree.call.communications.executor.SingleThreadExecutorService
import com.galvidex.textfree.call.communications.startup.StartupListener
import com.galvidex.textfree.call.communications.startup.StartupSyncManager
import com.galvidex.textfree.call.configuration.StartupModeConfigurationProvider
import com.galvidex.textfree.call.configuration.SyncUpModeConfigurationProvider
import com.galvidex.textfree.call.contacts.ContactBlockingHandler
import com.galvidex.textfree.call.conversation.domain.usecases.InsertConversationItems
import com.galvidex.textfree.call.db.textfree.MessageGateway
import com.galvidex.textfree.call.db.textfree.TextfreeGateway
import com.galvidex.textfree.call.logging.DataWarehouseLogUtil
import com.galvidex.textfree.call.logging.FmsLiteJSONEventLogger
import com.galvidex.textfree.call.util.communication.CommunicationsTimingAgregator
import com.galvidex.textfree.call.util.group.GroupUtils
import com.galvidex.textfree.call.util.helpers.InfobarController
import com.galvidex.textfree.call.util.helpers.PhoneNumberHelper
import com.galvidex.utilities.network.NetworkUtils
import com.galvidex.utilities.phonenumber.PhoneNumberNormalizer
import communicationsrequest.CommunicationsRequest
import communicationsrequest.LegacyCommunicationsRequest
import org.json.JSONException
import requestcallback.ErrorResponse
import requestcallback.RequestCallback
import requestcallback.RequestResponse
import restrequest.CommunicationsStatus.StatusAction
import restrequest.SendMessageRequest
import statusrequest.PutCommunicationsStatusRequest
import timing.TimingLogger
import timing.TimingLoggerProvider
import tuples.pairOf
import upload.UploadRequest
import java.util.logging.Level
import javax.inject.Inject
import javax.inject.Singleton

/**
 * This is a model class, which should incorporate all REST-based operations related to communications endpoints.
 */
@Singleton
class PingerCommunicationsModel @Inject constructor(
    timingLoggerProvider: TimingLoggerProvider,
    private val context: Context,
    private val requestService: RequestService,
    private val singleThreadExecutorService: SingleThreadExecutorService,
    private val flavorProfile: FlavorProfile,
    private val contactBlockingHandler: ContactBlockingHandler,
    private val imageHelper: ImageHelper,
    private val groupUtils: GroupUtils,
    private val dataWarehouseLogUtil: DataWarehouseLogUtil,
    private val persistentCommunicationPreferences: PersistentCommunicationPreferences,
    private val phoneNumberNormalizer: PhoneNumberNormalizer,
    private val phoneNumberHelper: PhoneNumberHelper,
    private val textfreeGateway: TextfreeGateway,
    private val prrRequestProvider: PRRRequestProvider,
    private val infobarController: InfobarController,
    private val pingerLogger: PingerLogger,
    private val analyticsWrapper: AnalyticsWrapper,
    private val timingAggregator: CommunicationsTimingAgregator,
    private val sendmessageGateway: MessageGateway,
    private val messageSender: MessageSender,
    private val startupSyncManager: StartupSyncManager,
    private val startupModeConfigurationProvider: StartupModeConfigurationProvider,
    private val syncupModeConfigurationProvider: SyncUpModeConfigurationProvider,
    private val communicationsResponseHandler: CommunicationsResponseHandler,
    private val fmsLiteJSONEventLogger: FmsLiteJSONEventLogger,
    private val insertConversationItems: InsertConversationItems,
    private val networkUtils: NetworkUtils,
    private val analytics: Analytics
) : CommunicationsActions, StartupListener {

    // startSync resets this logger before each fetch that is not a startup;
    // handleCommunicationsResponse adds splits per page; it is dumped and aggregated only when a
    // page reports no more communications.
    private var timingLogger: TimingLogger = timingLoggerProvider.getTimingLogger(
        "communications-performance",
        "request"
    )

    // Set to true when a sync that is not a startup begins, and cleared only by
    // resetSyncRequested; while it is true, isSyncInProgress returns true and every startSync call
    // returns early.
    private var syncRequested = false

    // Same as startSync, but with no callback, so the caller gets no success or error signal.
    override fun requestSync(loadFromStartingPoint: Boolean) {
        startSync(loadFromStartingPoint, null)
    }

    // Picks between a phase-2 startup and an incremental fetch. Only the fetch path receives
    // bsmCallback; startup is driven by StartupSyncManager without it.
    override fun startSync(loadFromStartingPoint: Boolean, bsmCallback: BsmCallback?) {
        // Returns silently, without invoking bsmCallback, when a sync or startup is already
        // running or there is no network.
        if (isSyncInProgress() || !networkUtils.isNetworkAvailable()) return

        val maxFmsRetries = startupModeConfigurationProvider.getMaxAttempts()
        val retryAttempt = persistentCommunicationPreferences.getStartupAttempt()
        // With a max of 3, stored attempts 1 and 2 log an interrupted phase 2, while 0 (never
        // started) and 3 (exhausted) do not; a max of 0 or 1 makes the range empty.
        if (retryAttempt in 1 until maxFmsRetries) {
            // If we have a retry attempt count between the starting and max value (i.e. greater than 0 and less than the max retries),
            // then we must have ended phase 2 early in the last application run.
            pingerLogger.info("FMS: Phase2 interrupted, attempt = ${persistentCommunicationPreferences.getStartupAttempt()}")
            fmsLiteJSONEventLogger.logPhase2Interrupted()
        }

        // The startup path leaves syncRequested false; its progress is reported through
        // startupSyncManager.isStartupInProgress instead.
        if (isStartupRequired()) {
            pingerLogger.info("FMS: begin Startup")
            logPhase2State()
            startupSyncManager.start(loadFromStartingPoint)
        } else {
            pingerLogger.info("FMS: begin Sync nextSince = ${persistentCommunicationPreferences.getNextSince()}")
            // Set before the fetch is scheduled, so any startSync call arriving while the task
            // waits on the executor is rejected by the isSyncInProgress check.
            syncRequested = true
            timingLogger.reset("communications-performance", "request")
            fetchCommunications(
                loadFromStartingPoint = loadFromStartingPoint,
                bsmCallback = bsmCallback
            )
        }
    }

    // Marks the item as in progress and resolves recipients on the calling thread, then does
    // upload and send work on the executor; every failure path ends in updateSentStatus with
    // status 4.
    override fun sendMessage(conversationItem: ConversationItem, bsmCallback: BsmCallback?) {
        // An empty message body is sent as null, so a media-only message carries no text field.
        val text = if (TextUtils.isEmpty(conversationItem.messageText)) null else
            conversationItem.messageText

        // Status 1 is written to the database before any network work; updateSentStatus later
        // overwrites it with 4 on failure, and updateSentMessage records the server id on success.
        conversationItem.addressType = 1.toByte()
        sendmessageGateway.updateMessageStatus(
            listOf(
                conversationItem.id
            ), 1.toByte()
        )

        val pingerNumber = flavorProfile.getPingerNumber()

        // Items that are not type 5 and hold a single address go to that address. Otherwise, when
        // the own number is known, groupUtils removes it from the comma-separated list and the
        // rest is split into one address per recipient. Without an own number, the whole address
        // string stays one element.
        val addresses: Array<String> = when {
            conversationItem.messageType != 5 && !conversationItem.address.contains(
                ","
            ) -> {
                arrayOf(conversationItem.address)
            }
            pingerNumber.isNullOrEmpty() -> {
                arrayOf(conversationItem.address)
            }
            else -> {
                groupUtils.removeNumberFromAddress(conversationItem.address, pingerNumber)
                    .split(",").toTypedArray()
            }
        }

        // Each address is trimmed and normalized, and only the stripped form is used to look up a
        // local contact; a missing contact yields a null display name, but the normalized number
        // is still sent.
        val recipients = addresses.map { recipient ->
            val normalizedNumber = phoneNumberNormalizer.normalize(recipient.trim(), true)
            val strippedNumber = phoneNumberHelper.getStrippedNumber(normalizedNumber)

            val contact = textfreeGateway.getContact(strippedNumber)
            SendMessageRecipient(normalizedNumber, contact?.displayName)
        }.toTypedArray()

        // This is a var because the executor block replaces it with the resolved image path, and
        // the direct-send success callback records that replaced value as the server URL.
        var mediaPath = conversationItem.mediaUrl
        // Running on the shared single-thread executor orders this send after any fetch, draft or
        // status work already queued.
        singleThreadExecutorService.submit({
            // If it's an image, upload it first.
            if (!TextUtils.isEmpty(mediaPath) && imageHelper.isImage(mediaPath!!)) {
                // After resolving, an http or https path is treated as already hosted and sent
                // directly; any other path is uploaded first and the returned URL is sent instead.
                mediaPath = imageHelper.getImagePath(mediaPath!!)
                // If it's a local path, we need to upload it.
                if (mediaPath!!.startsWith("http://") || mediaPath!!.startsWith("https://")) {
                    messageSender.sendMessage(
                        recipients,
                        text,
                        mediaPath,
                        null,
                        conversationItem.messageType,
                        conversationItem.isMessageEdited,
                        object : RequestCallback {
                            // The response is cast with as?, so a response of another type reaches
                            // onSendSuccess as null.
                            override fun onSuccess(requestResponse: RequestResponse?) {
                                onSendSuccess(
                                    requestResponse as? SendMessageRequest.Response,
                                    conversationItem,
                                    bsmCallback,
                                    sendmessageGateway,
                                    mediaPath
                                )
                            }

                            override fun onFailure(errorResponse: ErrorResponse?) {
                                // Only responses that dataWarehouseLogUtil classifies as server
                                // errors produce an analytics event; every failure still updates
                                // the stored status below.
                                if (dataWarehouseLogUtil.isServerError(errorResponse)) {
                                    analytics.event("Server Error")
                                        .into(AnalyticsProviderId)
                                        .param("Server Error", "Send Message")
                                        .log()
                                }
                                updateSentStatus(
                                    conversationItem,
                                    bsmCallback,
                                    errorResponse,
                                    sendmessageGateway
                                )
                            }
                        }
                    )
                } else {
                    // Chains two requests: upload the local file, then send the message with the
                    // URL from the upload response.
                    messageSender.uploadMedia(
                        context,
                        mediaPath!!,
                        object : RequestCallback {
                            override fun onSuccess(requestResponse: RequestResponse?) {
                                val response = requestResponse as? UploadRequest.UploadResponse
                                // Only an UploadResponse continues to the send step.
                                if (response != null) {
                                    val url = response.getUrl()
                                    // Once we have the actual uri, send the message(updating the existing item)
                                    messageSender.sendMessage(
                                        recipients,
                                        text,
                                        url,
                                        null,
                                        conversationItem.messageType,
                                        conversationItem.isMessageEdited,
                                        object : RequestCallback {
                                            override fun onSuccess(requestResponse: RequestResponse?) {
                                                // Passes the uploaded URL, not the local path, so
                                                // the stored message points at the server copy.
                                                onSendSuccess(
                                                    requestResponse as? SendMessageRequest.Response,
                                                    conversationItem,
                                                    bsmCallback,
                                                    sendmessageGateway,
                                                    url
                                                )
                                            }

                                            override fun onFailure(errorResponse: ErrorResponse?) {
                                                if (dataWarehouseLogUtil.isServerError(errorResponse)) {
                                                    analytics.event("Server Error")
                                                        .into(AnalyticsProviderId)
                                                        .param("Server Error", "Send Message")
                                                        .log()
                                                }
                                                updateSentStatus(
                                                    conversationItem,
                                                    bsmCallback,
                                                    errorResponse,
                                                    sendmessageGateway
                                                )
                                            }
                                        }
                                    )
                                }
                            }

                            override fun onFailure(errorResponse: ErrorResponse?) {
                                if (dataWarehouseLogUtil.isServerError(errorResponse)) {
                                    analytics.event("Server Error")
                                        .into(AnalyticsProviderId)
                                        .param("Server Error", "Upload Image")
                                        .log()
                                }
                                // The callback receives 1409 first, and updateSentStatus then
                                // reports the error response's own code too when one is present,
                                // so an upload failure can trigger two onError calls.
                                bsmCallback?.onError(1409)
                                updateSentStatus(
                                    conversationItem,
                                    bsmCallback,
                                    errorResponse,
                                    sendmessageGateway
                                )
                            }
                        },
                        null
                    )
                }
            } else {
                // Text-only send; the media argument is null regardless of
                // conversationItem.mediaUrl.
                messageSender.sendMessage(
                    recipients,
                    text,
                    null,
                    null,
                    conversationItem.messageType,
                    conversationItem.isMessageEdited,
                    object : RequestCallback {
                        override fun onSuccess(requestResponse: RequestResponse?) {
                            onSendSuccess(
                                requestResponse as? SendMessageRequest.Response,
                                conversationItem,
                                bsmCallback,
                                sendmessageGateway,
                                null
                            )
                        }

                        override fun onFailure(errorResponse: ErrorResponse?) {
                            if (dataWarehouseLogUtil.isServerError(errorResponse)) {
                                analytics.event("Server Error")
                                    .into(AnalyticsProviderId)
                                    .param("Server Error", "Send Message")
                                    .log()
                            }
                            updateSentStatus(
                                conversationItem,
                                bsmCallback,
                                errorResponse,
                                sendmessageGateway
                            )
                        }
                    }
                )
            }
        }, "Sending message thread")
    }

    // Runs on the executor; saveDraft's boolean result maps to onSuccess, or to error 1404 when
    // the gateway reports nothing was modified.
    override fun saveDraft(convId: Long, draftMessage: String, attachmentPath: String?, bsmCallback: BsmCallback?) {
        singleThreadExecutorService.submit({
            val modified = textfreeGateway.saveDraft(convId, draftMessage, attachmentPath)
            if (modified) {
                bsmCallback?.onSuccess()
            } else {
                bsmCallback?.onError(1404)
            }
        }, "Saving draft in conversation")
    }

    // Collects the affected messages from the local database, applies READ locally before the
    // server call, sends the external ids, and then finishes or rolls back the local change
    // depending on the result.
    override fun updateCommunicationsStatus(action: StatusAction, bsmCallback: BsmCallback?) {
        singleThreadExecutorService.submit({
            // READ queries with fixed byte and flag arguments, and DELETE takes messages whose
            // local state is 4.
            val cursor = when (action) {
                StatusAction.READ -> textfreeGateway.getMessagesCursor(
                    2.toByte(),
                    2.toByte(),
                    false,
                    false
                )
                StatusAction.DELETE -> {
                    textfreeGateway.getMessagesByLocalStateCursor(4.toByte())
                }
            }
            // The finally block closes the cursor even if reading a row throws.
            val messageItemList = try {
                readConversationItems(cursor)
            } finally {
                cursor?.close()
            }
            // Every local id is kept for local updates, but only non-empty server ids go to the
            // server; for example, three rows with one empty external id give three local ids and
            // two external ids.
            val localIdList = ArrayList(messageItemList.map { it.id })
            val externalIdList = ArrayList(messageItemList.map { it.serverExternalId }
                .filter { !TextUtils.isEmpty(it) })

            // For READ, the messages are set to local state 1 before the request; for DELETE,
            // nothing changes locally until the server answers.
            applyReadLocally(action, localIdList)
            val request =
                PutCommunicationsStatusRequest(action, externalIdList)
            // The callback runs outside this executor block, so the local follow-up happens after
            // the request completes rather than inside the submitted task.
            prrRequestProvider.sendRequest(
                "put_communications_status",
                request,
                object : RequestCallback {
                    // On success, DELETE removes the rows locally; READ needs nothing more because
                    // applyReadLocally already ran.
                    override fun onSuccess(requestResponse: RequestResponse?) {
                        applyDeleteLocally(action, localIdList)
                        bsmCallback?.onSuccess()
                    }

                    override fun onFailure(errorResponse: ErrorResponse?) {
                        // On failure, READ rows are set back to state 2 and DELETE pending deletes
                        // are reset, then error 1405 is reported.
                        applyLocalActions(action, localIdList)
                        bsmCallback?.onError(
                            1405
                        )
                    }
                }
            )
        }, "Updating communications status")
    }

    // Startup needs phase 2 enabled, attempts left, and either no stored nextSince or a pending
    // startup flag. For example, attempt 0 of 3 with an empty nextSince starts up, while attempt 3
    // of 3 falls through to a normal fetch.
    private fun isStartupRequired(): Boolean {
        // isPhase2Enabled check prevents an FMS startup if this feature is disabled, regardless
        // of the retry attempts left
        return isPhase2Enabled() && hasRetriesRemaining() &&
                (persistentCommunicationPreferences.getNextSince().isNullOrEmpty() || persistentCommunicationPreferences.isStartupPending())
    }

    // Does nothing for READ or for an empty id list; used only after the server accepts the status
    // change.
    private fun applyDeleteLocally(action: StatusAction, localConversationIds: ArrayList<Long>) {
        when (action) {
            StatusAction.DELETE -> {
                if (localConversationIds.size > 0) textfreeGateway.deleteMessages(localConversationIds)
            }
            else -> {}
        }
    }

    // Writes local state 1 for READ before the request is sent; applyLocalActions writes 2 if the
    // request then fails.
    private fun applyReadLocally(action: StatusAction, localConversationIds: ArrayList<Long>) {
        when (action) {
            StatusAction.READ -> {
                if (localConversationIds.size > 0) textfreeGateway.updateMessagesLocalState(
                    localConversationIds,
                    1.toByte()
                )
            }
            else -> {}
        }
    }

    // Does nothing, and does not invoke the callback, when the response is null. An empty server
    // message id reports error 1406 instead of updating the row.
    private fun onSendSuccess(
        response: SendMessageRequest.Response?,
        conversationItem: ConversationItem,
        bsmCallback: BsmCallback?,
        sendMessageGateway: MessageGateway,
        serverUrl: String?
    ) {
        if (response != null) {
            val messageId = response.getMessage().id

            if (TextUtils.isEmpty(messageId)) {
                // Assertions.assertTrue(false, ...) fires unconditionally in this branch, and the
                // same text is logged at SEVERE.
                Assertions.assertTrue(false, "Sent message cannot have empty messageId : $conversationItem")
                pingerLogger.log(Level.SEVERE, "Sent message cannot have empty messageId : $conversationItem")

                bsmCallback?.onError(
                    1406
                )
            } else {
                // Stores the server id and optional server URL against the local row; the group
                // flag is true only when groupLocalId is above zero.
                sendMessageGateway.updateSentMessage(
                    conversationItem.address,
                    conversationItem.id,
                    conversationItem.timestamp,
                    response.getMessage().id,
                    conversationItem.groupLocalId,
                    conversationItem.groupLocalId.toInt() > 0,
                    serverUrl
                )

                // Checked before onSuccess, but the blocked-number refresh runs after it, so the
                // callback does not wait for the refresh.
                val found = hasRecipientInConversation(conversationItem.address, sendMessageGateway)

                bsmCallback?.onSuccess()

                if (found) {
                    contactBlockingHandler.refreshBlockedNumbers()
                }
            }
        }
    }

    // Returns true at the first comma-separated address that the gateway reports as blocked; an
    // empty string yields a single empty address to check.
    private fun hasRecipientInConversation(conversationAddressE164: String, sendMessageGateway: MessageGateway): Boolean {
        for (address in conversationAddressE164.split(",".toRegex())) {
            if (sendMessageGateway.isAddressBlocked(address)) return true
        }

        return false
    }

    // Reads the columns by position: 0 is the local id, 1 the server external id, and 2 and 3 are
    // ints narrowed to bytes. It does not close the cursor; updateCommunicationsStatus does that.
    private fun readConversationItems(cursor: Cursor): List<ConversationItem> {
        val list = mutableListOf<ConversationItem>()
        while (cursor.moveToNext()) {
            val id = cursor.getLong(0)
            val serverExternalId = cursor.getString(1)
            list.add(
                ConversationItem(
                    id,
                    serverExternalId,
                    cursor.getInt(2).toByte(),
                    cursor.getInt(3).toByte()
                )
            )
        }
        return list
    }

    // Failure handling for updateCommunicationsStatus: READ rows go to state 2, and DELETE resets
    // pending deletes without using the id list.
    private fun applyLocalActions(action: StatusAction, localConversationIds: ArrayList<Long>) {
        when (action) {
            StatusAction.READ -> {
                if (localConversationIds.size > 0) textfreeGateway.updateMessagesLocalState(
                    localConversationIds,
                    2.toByte()
                )
            }
            StatusAction.DELETE -> textfreeGateway.resetPendingDeletes()
        }
    }

    // The attempt counter is compared with the configured maximum, so with a max of 3 attempts 0
    // to 2 remain and 3 does not.
    private fun hasRetriesRemaining(): Boolean {
        val retryAttempt = persistentCommunicationPreferences.getStartupAttempt()
        return retryAttempt < startupModeConfigurationProvider.getMaxAttempts()
    }

    private fun isPhase2Enabled(): Boolean = startupModeConfigurationProvider.isEnabled()

    // Logs only; it changes no state and is called just before a startup begins.
    private fun logPhase2State() {
        pingerLogger.info(
            "FMS: Phase2 state: enabled = ${startupModeConfigurationProvider.isEnabled()}, " +
                    "current attempt = ${persistentCommunicationPreferences.getStartupAttempt()} out of ${startupModeConfigurationProvider.getMaxAttempts()}, " +
                    "nextBefore = ${persistentCommunicationPreferences.getNextBefore()}"
        )
    }

    /**
     * Loads the communications from the given starting point or starts fetching the latest ones.
     *
     * @param isStartup - whether this is a startup or sync-up.
     * @param loadFromStartingPoint - if we further load history items or start fetching the latest ones again
     * @param bsmCallback - callback for success or error.
     */
    fun fetchCommunications(
        isStartup: Boolean = false,
        loadFromStartingPoint: Boolean,
        bsmCallback: BsmCallback?
    ) {
        // The sync-up flag and nextSince are read on the calling thread when the task is
        // scheduled, so a later change to either does not affect a task already queued.
        val isSyncUpModeEnabled = syncupModeConfigurationProvider.isEnabled()

        // Passes this model into the task, together with the request, logging and info bar
        // collaborators and the callback.
        singleThreadExecutorService.submit(
            FetchCommunicationsTask(
                isStartup,
                isSyncUpModeEnabled,
                persistentCommunicationPreferences.getNextSince(),
                loadFromStartingPoint,
                syncupModeConfigurationProvider,
                prrRequestProvider,
                pingerLogger,
                requestService,
                this,
                infobarController,
                bsmCallback
            ),
            "Fetching latest communication items"
        )
    }

    /**
     * Check again if there is a bug server side, which causes us stay in the loop for
     * fetch communications, we will give one more time & if we have the same response with [moreCommunicationsAvailable] true, we will interrupt the loop.
     *
     * @param response the response.
     * @return true, if we need to stop.
     */
    fun shouldInterruptLoop(response: GetCommunicationsResponse): Boolean {
        // With request since "A", a response with nextSince "A" and moreCommunicationsAvailable
        // true returns true, because the next request would repeat the same since value. The same
        // nextSince with no more items returns false.
        val requestSince = getRequestSince(response)
        if (response.data.nextSince == requestSince &&
            response.data.moreCommunicationsAvailable
        ) {
            // Logs an analytics event before returning true; whether the loop actually stops is
            // decided by the caller of this method.
            analyticsWrapper.createEvent(
                "Get Communications",
                AnalyticsProviderId
            )
                .log(
                    pairOf(
                        "interrupt_get_communications_flow_to_avoid_infinite_loop",
                        "interrupt_get_communications_flow_to_avoid_infinite_loop"
                    )
                )
            return true
        }
        return false
    }

    // Status 4 is written for any non-null item. The error text and callback are used only when an
    // error response exists, so a null errorResponse leaves the callback uncalled.
    private fun updateSentStatus(
        conversationItem: ConversationItem?,
        bsmCallback: BsmCallback?,
        errorResponse: ErrorResponse?,
        sendMessageGateway: MessageGateway
    ) {
        if (conversationItem != null) {
            sendMessageGateway.updateMessageStatus(
                listOf(
                    conversationItem.id
                ), 4.toByte()
            )
        }

        if (conversationItem != null && errorResponse != null) {
            // Media messages store the fixed text "image" instead of the server's error message,
            // while the error code is stored either way.
            val messageText =
                if (TextUtils.isEmpty(conversationItem.mediaUrl)) errorResponse.getErrorMessage() else "image"
            sendMessageGateway.updateErrorMessage(
                conversationItem.id,
                messageText,
                errorResponse.getErrorCode()
            )
            bsmCallback?.onError(errorResponse.getErrorCode())
        }
    }

    /**
     * Returns since point used for given response, which can be either [LegacyCommunicationsRequest] or [CommunicationsRequest].
     *
     * @param response the response received.
     * @return the "since" value used for the given request.
     */
    fun getRequestSince(response: GetCommunicationsResponse): String? {
        // Returns null for any request that is neither CommunicationsRequest nor
        // LegacyCommunicationsRequest, and shouldInterruptLoop then compares nextSince against
        // null.
        val request = response.request
        return if (request is CommunicationsRequest) {
            request.getSince()
        } else if (request is LegacyCommunicationsRequest) {
            request.getSince()
        } else {
            null
        }
    }

    /**
     * Main method to handle communications response.
     *
     * @param requestResponse - the returned request response.
     * @param handleInBackground - if the specified request response should get handled in background.
     *
     * @throws JSONException - caught and thrown further.
     */
    @Throws(JSONException::class)
    fun handleCommunicationsResponse(requestResponse: RequestResponse?, handleInBackground: Boolean) {
        // Any other response type is ignored without touching nextSince or the timing logger.
        if (requestResponse is GetCommunicationsResponse) {
            val communicationsResponse = requestResponse as GetCommunicationsResponse
            val communicationObject: GetCommunicationsObject = communicationsResponse.data
            timingLogger.addSplit("received " + requestResponse.data.communications.size + " items")
            // Items are handled before nextSince is stored, so if handling throws, the stored
            // cursor is not advanced and the next fetch asks from the same point.
            communicationsResponseHandler.handleCommunications(communicationObject.communications, handleInBackground)
            persistentCommunicationPreferences.setNextSince(communicationObject.nextSince)
            timingLogger.addSplit("handled " + requestResponse.data.communications.size + " items")
            // Only the final page, the one with no more communications, closes the timing run
            // started at startSync.
            if (!communicationsResponse.data.moreCommunicationsAvailable) {
                timingLogger.dumpToLog()
                timingAggregator.aggregate(timingLogger)
            }
        }
    }

    /**
     * Checks if there is a sync in progress at the given moment.
     *
     * @return true if a sync request happened and it has not been completed successfully, or if
     * the startup process has been started and not completed yet.
     */
    fun isSyncInProgress() = syncRequested || startupSyncManager.isStartupInProgress()

    // Clearing this flag is the only way startSync can begin another fetch after one has started.
    fun resetSyncRequested() {
        syncRequested = false
    }

    companion object
}
