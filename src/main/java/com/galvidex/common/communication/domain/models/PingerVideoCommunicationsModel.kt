/*
 * Sends video messages: a conversation row is turned into server recipients, its video is prepared
 * into one or two files, the files are uploaded, and the message that points at the uploaded URLs
 * is sent, with the local database updated on success or failure. updateAndSend moves the stored
 * state on and then hands off to submitVideoMessage, which does all the work in one executor task.
 * Upload and send results come back through request listeners, and those listeners and
 * VideoSendCallback finish through handleSendResponse on success or markSendFailed on failure.
 * Upload progress is reported through progressHelper and cleared in progressPreferences when the
 * send fails or its response carries a server message id.
 */
package com.galvidex.common.communication.domain.models

import android.content.Context
import android.database.Cursor
import android.text.TextUtils
import com.galvidex.analytics.base.Analytics
import com.galvidex.common.bean.FlavorProfile
import com.galvidex.common.logger.PingerLogger
import com.galvidex.common.store.preferences.ProgressPreferences
import com.galvidex.pingerrestrequest.message.model.SendMessageRecipient
import com.galvidex.pingerrestrequest.request.connectors.ProgressListener
import com.galvidex.textfree.R
import com.galvidex.textfree.call.beans.Contact2 as Contact
import com.galvidex.textfree.call.beans.ConversationItem
import com.galvidex.textfree.call.communications.MessageSender
import com.galvidex.textfree.call.contacts.ContactBlockingHandler
import com.galvidex.textfree.call.db.textfree.SendMessageGateway
import com.galvidex.textfree.call.db.textfree.TextfreeGateway
import com.galvidex.textfree.call.logging.DataWarehouseLogUtil
import com.galvidex.textfree.call.util.group.GroupUtils
import com.galvidex.textfree.call.util.helpers.MessageSendingHelper
import com.galvidex.textfree.call.util.helpers.PhoneNumberHelper
import com.galvidex.textfree.call.util.helpers.ProgressHelper
import com.galvidex.textfree.call.util.helpers.SendMessageHelper
import com.galvidex.textfree.call.util.helpers.ThreadHandler
import com.galvidex.textfree.call.util.video.VideoUtils
import com.galvidex.utilities.file.FileHandler
import com.galvidex.utilities.media.MediaUtils
import com.galvidex.utilities.phonenumber.PhoneNumberNormalizer
import requests.RequestError
import requests.RequestListener
import requests.RequestResponse
import com.galvidex.pingerrestrequest.message.SendMessageRequest
import tracking.LogDestinations
import upload.BaseUploadRequest
import java.io.File
import java.util.concurrent.CountDownLatch
import java.util.concurrent.ExecutorService
import javax.inject.Inject
import javax.inject.Singleton
import kotlin.math.abs

/**
 * Holds no mutable state of its own: each send keeps its own locals inside its listeners, so
 * concurrent sends through the one injected instance share only the collaborators. The internal
 * members are read by VideoSendCallback.
 */
@Singleton
class PingerVideoCommunicationsModel @Inject constructor(
    private val context: Context,
    private val executorService: ExecutorService,
    private val contactBlockingHandler: ContactBlockingHandler,
    private val videoUtils: VideoUtils,
    private val fileHandler: FileHandler,
    private val threadHandler: ThreadHandler,
    private val groupUtils: GroupUtils,
    internal val dataWarehouseLogUtil: DataWarehouseLogUtil,
    private val progressPreferences: ProgressPreferences,
    private val phoneNumberHelper: PhoneNumberHelper,
    private val phoneNumberNormalizer: PhoneNumberNormalizer,
    private val messageSendingHelper: MessageSendingHelper,
    internal val progressHelper: ProgressHelper,
    private val textfreeGateway: TextfreeGateway,
    private val mediaUtils: MediaUtils,
    private val flavorProfile: FlavorProfile,
    internal val sendMessageGateway: SendMessageGateway,
    internal val analytics: Analytics,
    private val messageSender: MessageSender,
    private val sendMessageHelper: SendMessageHelper
) {

    /**
     * Re-queues a message. The stored state is moved on by nextMessageState in a background job,
     * and submitVideoMessage is called right after that job is posted.
     */
    fun updateAndSend(
        conv: ConversationItem
    ) {
        // Set on the in-memory item only, and carried into the hi-res link row that
        // handleSendResponse creates.
        conv.addressType = 1.toByte()
        val newState = nextMessageState(conv.messageState)
        threadHandler.runInBackground({
            sendMessageGateway.setMessageState(listOf(conv.id), newState)
        }, "Updating video message state")
        submitVideoMessage(conv)
    }

    fun submitVideoMessage(conv: ConversationItem) {

        // Everything below runs on the executor thread, which may block on the latch while two
        // uploads run. Any return@submit ends the task with nothing uploaded or sent.
        executorService.submit({

            // Empty or null text is passed on as null, so the message goes out with no text.
            val msg = if (TextUtils.isEmpty(conv.messageText)) null else conv.messageText
            // Own number of the account, used to resolve the group's recipients
            val ownNumber = flavorProfile.accountNumber()
            // For message type 5 with a known, non-empty account number, groupUtils expands the
            // address into a comma-separated number list, and "a, b" splits into two entries that
            // are trimmed below. Any other case sends to the single address.
            val destNumberList = if (conv.messageType.toInt() == 5 && ownNumber != null && ownNumber.isNotEmpty()) {
                val destNumbers = groupUtils.getRecipientNumbers(conv.address, ownNumber)
                TextUtils.split(destNumbers, ",")
            } else {
                arrayOf(conv.address)
            }

            // Creating the data that we send to the Server
            val destinations = ArrayList<SendMessageRecipient>(destNumberList.size)
            for (rawNumber in destNumberList) {
                // The normalized number is what the server receives. The device form is used only
                // to look up a contact name, which stays null when no contact matches.
                val phoneNumber: String = phoneNumberNormalizer.normalize(rawNumber.trim(), true)
                val deviceNumber: String = phoneNumberHelper.toDeviceNumber(phoneNumber)
                val contact: Contact? = textfreeGateway.getContactByNumber(deviceNumber)
                val displayName: String? = contact?.displayName
                destinations.add(SendMessageRecipient(phoneNumber, displayName))
            }

            val destArray: Array<SendMessageRecipient> = destinations.toTypedArray()
            val smsLocalID = conv.id
            // Read from the gateway rather than from conv, and it decides below whether the video
            // still needs preparing.
            val messageState = sendMessageGateway.getMessageState(conv.id)
            val mediaUrl = conv.mediaUrl
            var fileArray: List<File>?

            // Prepare the video files only when the message state requires it
            if (!TextUtils.isEmpty(mediaUrl)) {
                // Media that is not available ends the task without marking the message failed.
                if (!mediaUtils.isMediaAvailable(mediaUrl)) return@submit
                if (!messageSendingHelper.isMediaProcessed(messageState)) {
                    fileArray = sendMessageHelper.prepareVideoFiles(mediaUrl, smsLocalID)
                    // Stored progress for this message is cleared after preparation, before the
                    // uploads report new values.
                    progressPreferences.removeProgress(smsLocalID)
                    // An empty list means preparation gave nothing to upload.
                    if (fileArray.isEmpty()) return@submit

                    // Delete the temporary source file
                    if (videoUtils.isTempVideoFile(mediaUrl)) {
                        PingerLogger.getInstance().log("Deleting temp file $mediaUrl")
                        fileHandler.deleteFile(mediaUrl)
                    }
                } else {
                    fileArray = null
                }

            } else {
                fileArray = null
            }

            // Only a list of one or two files leads to an upload. A null list (no media URL, or
            // media already processed) or a longer list ends the task with nothing sent.
            val videoFiles: List<File>?

            // The prepared list holds the high resolution file first and the low resolution file
            // last. A list of one file gives that file as both.
            if (fileArray != null && fileArray.size in 1..2) {
                videoFiles = fileArray
                val highFile = videoFiles[0]
                val lowFile = videoFiles[videoFiles.size - 1]

                // File equality compares paths, so this holds for a single prepared file or when
                // preparation returned the same path twice.
                if (highFile == lowFile) {
                    // Both entries are the same file, so a single upload is enough
                    messageSender.uploadMedia(highFile.absolutePath, object : RequestListener {
                        // The cast expects a non-null upload response. Its URL becomes the
                        // message's only media URL, and the high-resolution slot is sent as null.
                        override fun onRequestCompleted(response: RequestResponse?) {
                            val uploadResponse = response as BaseUploadRequest<*>.Response
                            messageSender.sendMessage(
                                destArray,
                                msg,
                                uploadResponse.mediaUrl,
                                null,
                                conv.messageType,
                                conv.isMessageEdited,
                                VideoSendCallback(uploadResponse, this@PingerVideoCommunicationsModel, smsLocalID, conv)
                            )
                        }

                        override fun onRequestFailed(error: RequestError?) {
                            // An upload failure marks the message failed, and no send is
                            // attempted.
                            markSendFailed(conv, error)
                            if (dataWarehouseLogUtil.isServerError(error)) {
                                analytics.event("Server Error")
                                    .into(LogDestinations.DEFAULT)
                                    .param("Server Error", "Upload Video")
                                    .log()
                            }
                        }

                    }, object : ProgressListener {
                        private var lastProgress = 0

                        override fun onProgress(progress: Long, max: Long, isLast: Boolean) {
                            // The percent is computed in Long before narrowing, so 3,000 of 12,000
                            // gives 25. Every callback is logged and forwarded with bounds 40 and
                            // 100, with no throttling.
                            val progressPercent = (progress * 100 / max).toInt()

                            PingerLogger.getInstance().log("VIDEO SENDING UPLOAD - LOW UPLOAD PROGRESS:$progressPercent%")
                            progressHelper.updateProgress(progressPercent, 40, 100, smsLocalID)
                            lastProgress = progressPercent
                        }

                    })
                } else {
                    // Set by either failing upload. It is checked only after both have reported,
                    // so one failure skips the send even if the other upload succeeded.
                    var fileUploadFailed = false

                    // Each upload listener counts down once, on success or on failure, so await
                    // returns only after both uploads have reported.
                    val latch = CountDownLatch(2)
                    // Written in the upload callbacks and read after latch.await. The latch's
                    // countDown-before-await ordering makes these writes visible to this thread.
                    // They stay empty when a response is null.
                    var lowResPath = ""
                    var hiResPath = ""
                    // upload both HI & LOW
                    // wait for them to complete ( 2 latches) then call send
                    messageSender.uploadMedia(lowFile.absolutePath, object : RequestListener {
                        override fun onRequestCompleted(response: RequestResponse?) {
                            response?.let {
                                response as BaseUploadRequest<*>.Response
                                lowResPath = response.mediaUrl
                            }
                            latch.countDown()
                        }

                        override fun onRequestFailed(error: RequestError?) {
                            fileUploadFailed = true
                            if (dataWarehouseLogUtil.isServerError(error)) {
                                analytics.event("Server Error")
                                    .into(LogDestinations.DEFAULT)
                                    .param("Server Error", "Upload Video")
                                    .log()
                            }
                            // markSendFailed runs only with a non-null error, but the flag above
                            // is set either way.
                            error?.let {
                                markSendFailed(conv, error)
                            }
                            latch.countDown()
                        }

                    }, object : ProgressListener {
                        private var lastProgress = 0

                        override fun onProgress(progress: Long, max: Long, isLast: Boolean) {
                            val progressPercent = (progress * 100 / max).toInt()
                            PingerLogger.getInstance().log("VIDEO SENDING UPLOAD - LOW UPLOAD PROGRESS:$progressPercent%")
                            // Low-resolution progress is passed with bounds 40 and 60, and the
                            // high-resolution upload below with 60 and 100, giving the two uploads
                            // adjacent bands.
                            progressHelper.updateProgress(progressPercent, 40, 60, smsLocalID)
                            lastProgress = progressPercent
                        }

                    })

                    // Upload high resolution second
                    messageSender.uploadMedia(highFile.absolutePath, object : RequestListener {
                        override fun onRequestCompleted(response: RequestResponse?) {
                            response?.let {
                                response as BaseUploadRequest<*>.Response
                                hiResPath = response.mediaUrl
                            }

                            latch.countDown()
                        }

                        override fun onRequestFailed(error: RequestError?) {
                            fileUploadFailed = true
                            if (dataWarehouseLogUtil.isServerError(error)) {
                                analytics.event("Server Error")
                                    .into(LogDestinations.DEFAULT)
                                    .param("Server Error", "Upload Video")
                                    .log()
                            }
                            error?.let {
                                markSendFailed(conv, error)
                            }
                            latch.countDown()
                        }

                    }, object : ProgressListener {
                        private var lastProgress = 0

                        override fun onProgress(progress: Long, max: Long, isLast: Boolean) {
                            val percent = progress * 100 / max
                            // Throttles updates by dropping a value that equals the last one, is
                            // at or above 100, or is less than 5 away from the last. From a last
                            // value of 20, 23 is dropped, while 25 is reported and stored.
                            if (percent == lastProgress.toLong() || percent >= 100 || abs(percent - lastProgress) < 5) {
                                return
                            }

                            PingerLogger.getInstance().log("VIDEO SENDING UPLOAD - HD UPLOAD PROGRESS:$percent%")
                            progressHelper.updateProgress(percent.toInt(), 60, 100, smsLocalID)
                            lastProgress = percent.toInt()
                        }
                    })

                    // Blocks this executor thread until both uploads have called back.
                    latch.await()
                    // Send the message if neither low/hi res video file broke during the upload
                    if (!fileUploadFailed) {
                        messageSender.sendMessage(
                            destArray,
                            msg,
                            lowResPath,
                            hiResPath,
                            conv.messageType,
                            conv.isMessageEdited,
                            object : RequestListener {
                                override fun onRequestCompleted(response: RequestResponse?) {
                                    // The order matters: handleSendResponse takes the last entry,
                                    // the high-resolution URL, for the link message.
                                    val urls = arrayOf(lowResPath, hiResPath)
                                    progressHelper.updateProgress(100, 60, 100, smsLocalID)
                                    handleSendResponse(urls, response as SendMessageRequest.Response, conv, sendMessageGateway)
                                }

                                override fun onRequestFailed(error: RequestError?) {
                                    if (dataWarehouseLogUtil.isServerError(error)) {
                                        analytics.event("Server Error")
                                            .into(LogDestinations.DEFAULT)
                                            .param("Server Error", "Send Message")
                                            .log()
                                    }
                                    markSendFailed(conv, error)
                                }

                            })
                    }
                }
            }
        }, "Sending a video message")
    }

    /**
     * Writes state 15 for the message and clears its stored progress. When an error is given, its
     * description is also recorded under the "video" label. With a null error, only the state and
     * progress change.
     */
    internal fun markSendFailed(conv: ConversationItem, error: RequestError?) {
        // Update the messages state to "failed"
        textfreeGateway.updateMessageState(listOf(conv.id), 15.toByte())
        progressPreferences.removeProgress(conv.id)

        error?.let {
            textfreeGateway.updateMessageError(conv.id, "video", error.description())
        }
    }

    /**
     * Applies a successful send to the local store. Nothing happens when the response carries no
     * server message id, and in that case progress is left in place.
     */
    internal fun handleSendResponse(
        mediaUrls: Array<String>,
        response: SendMessageRequest.Response,
        conv: ConversationItem,
        mySms: SendMessageGateway
    ) {
        if (!TextUtils.isEmpty(response.sentMessage.id)) {
            // Read before any row changes, so it still refers to the local media even if the row
            // is deleted below.
            val oldFile = mySms.getMediaPath(conv.id)
            var isNewContact = false
            var cursor: Cursor? = null

            try {
                cursor = mySms.queryByServerId(response.sentMessage.id)

                // If a row already holds this server id, that row takes the local media path and
                // the local row for conv is deleted. Otherwise the local row is linked to the
                // server id, flagged as group when groupLocalId is above 0, and the address is
                // checked for being a new contact.
                if (cursor != null && cursor.count > 0 && cursor.moveToFirst()) {
                    mySms.updateMediaPath(cursor.getLong(0), oldFile)
                    mySms.deleteMessages(listOf(conv.id))
                } else {
                    mySms.insertSentMessage(conv.address, conv.id, conv.timestamp, response.sentMessage.id, conv.groupLocalId, conv.groupLocalId.toInt() > 0)
                    isNewContact = mySms.isNewContact(conv.address)
                }
            } finally {
                // Closed in finally, so the cursor is released even when an update or delete
                // throws.
                if (cursor != null) cursor.close()
            }

            // Delete the temporary media file if not empty
            if (!TextUtils.isEmpty(oldFile)) {
                videoUtils.deleteVideoFile(oldFile)

                // Create a new entry with the new URL
                val address = conv.address
                val addressType = conv.addressType
                // Filled with the last URL in mediaUrls, which is the high-resolution URL for a
                // two-file send and the single URL otherwise.
                val body = context.getString(R.string.hi_res_link, mediaUrls[mediaUrls.size - 1])
                // One is added to the timestamp (1000 becomes 1001), so the link entry sorts right
                // after the video message.
                val timestamp = conv.timestamp + 1

                val conversationItem = ConversationItem(
                    address, addressType, 1.toByte(), 2.toByte(), body, timestamp, null, 2.toByte()
                )

                // The "vid" suffix gives the link entry a server external id that differs from the
                // video message's own id.
                conversationItem.serverExternalId = response.sentMessage.id + "vid"
                mySms.insertMessages(listOf(conversationItem), false)
                mySms.saveHiResLink(conv.id, mediaUrls[mediaUrls.size - 1])
            }

            progressPreferences.removeProgress(conv.id)
            if (isNewContact) {
                // Blocked contacts are refreshed only when a new sent-message row was inserted for
                // an address reported as a new contact.
                contactBlockingHandler.updateBlockedContacts()
            }
        }
    }

    /**
     * Maps the stored state for a re-send: 11 becomes 12, 15 becomes 14, and any other value,
     * including 9 itself, becomes 9.
     */
    private fun nextMessageState(oldState: Byte): Byte {
        return when (oldState.toInt()) {
            11 -> 12.toByte()
            15 -> 14.toByte()
            else -> 9.toByte()
        }
    }

    companion object

}
