/*
 * Sends outgoing video messages in the background: send queues the work on the executor, and the
 * task resolves the recipients, prepares one or two video files, uploads them through
 * messageSender and then sends a message that carries the uploaded URLs. A successful send goes to
 * handleSent, which links the server message to the local record and may store an extra message
 * with the high resolution link. Upload or send errors go to handleFailure, which marks the
 * message failed, clears its stored progress and reports the error text. With two files, the
 * worker thread waits on a latch until both upload callbacks have run, and only then sends. resend
 * queues a state change for the item and then calls send.
 */
package com.galvidex.textfree.call.communications

import com.galvidex.textfree.call.analytics.AnalyticsProviderId
import android.content.Context
import android.database.Cursor
import android.text.TextUtils
import com.galvidex.analytics.base.Analytics
import com.galvidex.common.bean.FlavorProfile
import com.galvidex.common.logger.PingerLogger
import com.galvidex.common.store.preferences.ProgressPreferences
import com.galvidex.pingerrestrequest.message.model.SendMessageRecipient
import com.galvidex.pingerrestrequest.request.connectors.UploadProgressListener
import com.galvidex.textfree.R
import com.galvidex.textfree.call.beans.ConversationItem
import com.galvidex.textfree.call.contacts.ContactBlockingHandler
import com.galvidex.textfree.call.db.textfree.MessageGateway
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
import media.BaseUploadRequest
import message.SendMessageRequest
import request.ErrorResponse
import request.RequestCallback
import request.RequestResponse
import java.io.File
import java.util.concurrent.CountDownLatch
import java.util.concurrent.ExecutorService
import javax.inject.Inject
import javax.inject.Singleton
import kotlin.math.abs

/**
 * Video conversation model
 *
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
    private val dataWarehouseLogUtil: DataWarehouseLogUtil,
    private val progressPreferences: ProgressPreferences,
    private val phoneNumberHelper: PhoneNumberHelper,
    private val phoneNumberNormalizer: PhoneNumberNormalizer,
    private val messageSendingHelper: MessageSendingHelper,
    private val progressHelper: ProgressHelper,
    private val textfreeGateway: TextfreeGateway,
    private val mediaUtils: MediaUtils,
    private val flavorProfile: FlavorProfile,
    private val sendMessageGateway: MessageGateway,
    private val analytics: Analytics,
    private val messageSender: MessageSender,
) : CommunicationsModel {

    companion object {}

    /**
     * Returns at once and hands the whole job, including the blocking wait for two-file uploads,
     * to the injected executor, so completionCallback is only reached from that background task.
     */
    override fun send(
        conversationItem: ConversationItem,
        completionCallback: BsmCallback?,
        sendMessageHelper: SendMessageHelper,
    ) {
        executorService.submit( { sendVideoMessage(conversationItem, sendMessageHelper, completionCallback) },
            "Sending a video message"
        )
    }

    /**
     * Private method that sends a video. Prepares the video files, uploads them
     * and sends the message with the uploaded media URLs
     *
     * @param conversationItem message we want to send
     * @param sendMessageHelper helper that prepares the video files to upload
     * @param completionCallback (old) a callback that handles feedback for sending a video
     */
    private fun sendVideoMessage(
        conversationItem: ConversationItem,
        sendMessageHelper: SendMessageHelper,
        completionCallback: BsmCallback?,
    ) {
        // TextUtils.isEmpty treats both null and "" as empty, so a blank caption is passed on as
        // null and the message carries only media; a caption of spaces is kept as it is.
        val messageText =
            if (TextUtils.isEmpty(conversationItem.messageText)) null else conversationItem.messageText
        // Stays null unless a media URL is present, supported and allowed by canSend; a null list
        // skips the whole upload block below.
        var videoFiles: List<File>? = null
        // Group expansion needs a non-empty pinger number; without one, a group message falls back
        // to the single-address branch and is sent to the group address itself.
        val pingerNumber = flavorProfile.pingerNumber()
        // message type 5 is a group message, sent to every member of the group
        val recipients: Array<String> =
            if (conversationItem.messageType == 5 && pingerNumber != null && pingerNumber.isNotEmpty()) {
                val groupId = conversationItem.address
                // The member list arrives as one comma-separated string, so "a, b" splits into "a"
                // and " b"; the trim below removes the leading space.
                TextUtils.split(groupUtils.getGroupMembers(groupId, pingerNumber), ",")
            } else {
                arrayOf(conversationItem.address)
            }

        // Each recipient is trimmed, normalized and then looked up as a contact by its formatted
        // number; when no contact is found the display name is null and only the number is sent.
        val recipientsList = recipients
            .map { it.trim() }
            .map { phoneNumberNormalizer.normalize(it, true) }
            .map {
                val displayName = textfreeGateway.getContact(phoneNumberHelper.formatNumber(it))?.displayName
                SendMessageRecipient(it, displayName)
            }.toTypedArray()

        val messageId = conversationItem.id
        // The stored state is read once here and only decides, through canSend, whether the video
        // files are prepared; when it refuses, videoFiles stays null and the method ends without
        // calling the callback.
        var messageState = sendMessageGateway.getState(conversationItem.id)

        // With an empty media URL nothing is uploaded or sent, and no callback is made.
        if (!TextUtils.isEmpty(conversationItem.mediaUrl)) {
            if (!mediaUtils.isSupportedMedia(conversationItem.mediaUrl)) {
                // An unsupported media type ends the send with code 1408 before any file is
                // prepared or any stored progress is touched.
                completionCallback?.onErrorCode(1408)
                return
            } else if (messageSendingHelper.canSend(messageState)) {
                // The prepared list is what decides the upload path below: one file, or two with
                // high resolution first.
                videoFiles = sendMessageHelper.prepareVideoFiles(conversationItem.mediaUrl, messageId)
                // Progress stored under this message id is reset before the new upload reports
                // progress for it.
                progressPreferences.clearProgress(messageId)

                // An empty list means preparation produced nothing to upload; the send stops with
                // code 1407 and nothing is uploaded.
                if (videoFiles.isEmpty()) {
                    completionCallback?.onErrorCode(1407)
                    return
                } else if (videoUtils.isTempFile(conversationItem.mediaUrl)) {
                    // Only a temporary source is deleted, and only once the prepared files exist;
                    // any other media URL is left on disk, and the uploads read from the prepared
                    // files alone.
                    PingerLogger.e().g("Deleting temp file " + conversationItem.mediaUrl)
                    fileHandler.delete(conversationItem.mediaUrl)
                }
            }
        }

        // A list of one or two files, high resolution first and low resolution last, leads to an
        // upload. With no media URL, or any other count, the method ends without calling the
        // callback.
        if (videoFiles != null && videoFiles.size in 1..2) {
            // With one file, index 0 and index size - 1 point to the same File. For example, size
            // 1 gives index 0 twice, which is what makes the equality test below pick the
            // single-upload branch.
            val highResFile = videoFiles[0]
            val lowResFile = videoFiles[videoFiles.size - 1]
            val highResMedia = highResFile.absolutePath
            val lowResMedia = lowResFile.absolutePath

            // When there is one prepared file, or both are equal, one upload is enough, and the
            // message is sent with a null HD URL.
            if (highResFile == lowResFile) {
                // The send is nested inside the upload's success callback, so the message goes out
                // only after the file is on the server, using the returned URL as the plain media
                // URL.
                messageSender.uploadMedia(highResMedia, object : RequestCallback {
                    override fun onSuccess(response: RequestResponse?) {
                        val responseData = response as BaseUploadRequest<*>.UploadResponse
                        messageSender.sendMessage(
                            recipientsList,
                            messageText,
                            responseData.mediaUrl,
                            null,
                            conversationItem.messageType,
                            conversationItem.isMessageEdited,
                            object : RequestCallback {
                                override fun onSuccess(response: RequestResponse?) {

                                    // handleSent takes the last element as the high resolution
                                    // link, so with one upload that link is this same URL.
                                    val uploadURLs = arrayOf(responseData.mediaUrl)
                                    // The final progress value is set once the send succeeds,
                                    // before handleSent clears the stored progress.
                                    progressHelper.updateProgress(100, 60, 100, messageId)
                                    handleSent(uploadURLs, response as SendMessageRequest.SendMessageResponse,
                                        conversationItem, completionCallback, sendMessageGateway
                                    )
                                }

                                override fun onError(error: ErrorResponse?) {
                                    if (dataWarehouseLogUtil.shouldLog(error)) {
                                        analytics.event("Server Error")
                                            .into(AnalyticsProviderId)
                                            .param("Server Error", "Send Message")
                                            .log()
                                    }
                                    error?.let { handleFailure(conversationItem, error, completionCallback) }
                                }
                            })

                    }

                    // On an upload error the message is marked failed before the analytics event.
                    // handleFailure is called here even for a null error, and then it only sets
                    // the state and clears the progress.
                    override fun onError(error: ErrorResponse?) {
                        handleFailure(conversationItem, error, completionCallback)

                        if (dataWarehouseLogUtil.shouldLog(error)) {
                            analytics.event("Server Error")
                                .into(AnalyticsProviderId)
                                .param("Server Error", "Upload Video")
                                .log()
                        }
                    }
                }, object : UploadProgressListener {
                    private var lastProgress = 0

                    // Progress is a whole percentage from integer division, so 999 of 1000 bytes
                    // gives 99. It is forwarded on every callback with the bounds 40 and 100; the
                    // two-file uploads pass other bounds.
                    override fun onProgress(bytesSent: Long, totalSize: Long, done: Boolean) {
                        val progress = (bytesSent * 100 / totalSize).toInt()
                        PingerLogger.e()
                            .g("VIDEO SENDING UPLOAD - LOW UPLOAD PROGRESS:$progress%")
                        progressHelper.updateProgress(progress, 40, 100, messageId)
                        lastProgress = progress
                    }
                })
            } else {
                // The count of 2 matches the two uploads. Each callback counts down once, on
                // success or on error, so await returns whatever the outcome, and every path must
                // keep its countDown.
                val countDownLatch = CountDownLatch(2)
                // These three values are written by the upload callbacks and read after the wait.
                // A successful upload with a null response leaves its URL as "".
                var mediaUrl = ""
                var hdMediaUrl = ""
                var aborted = false

                // The low resolution file is sent as the plain media URL, and the high resolution
                // file below as the HD URL.
                messageSender.uploadMedia(lowResMedia, object : RequestCallback {
                    override fun onSuccess(response: RequestResponse?) {
                        response?.let {
                            val responseData = response as BaseUploadRequest<*>.UploadResponse
                            mediaUrl = responseData.mediaUrl
                        }
                        countDownLatch.countDown()
                    }

                    override fun onError(error: ErrorResponse?) {
                        // Setting aborted stops the message from being sent after the wait; the
                        // failure has already been reported through handleFailure here.
                        aborted = true
                        if (dataWarehouseLogUtil.shouldLog(error)) {
                            analytics.event("Server Error")
                                .into(AnalyticsProviderId)
                                .param("Server Error", "Upload Video")
                                .log()
                        }

                        error?.let {
                            handleFailure(conversationItem, error, completionCallback)
                        }

                        countDownLatch.countDown()
                    }
                }, object : UploadProgressListener {
                    private var lastProgress = 0

                    override fun onProgress(bytesSent: Long, totalSize: Long, done: Boolean) {
                        val progress = (bytesSent * 100 / totalSize).toInt()
                        PingerLogger.e()
                            .g("VIDEO SENDING UPLOAD - LOW UPLOAD PROGRESS:$progress%")
                        // Low resolution progress is forwarded on every callback without
                        // throttling, with the bounds 40 and 60.
                        progressHelper.updateProgress(progress, 40, 60, messageId)
                        lastProgress = progress
                    }
                })

                messageSender.uploadMedia(highResMedia, object : RequestCallback {
                    override fun onSuccess(response: RequestResponse?) {
                        response?.let {
                            val responseData = response as BaseUploadRequest<*>.UploadResponse
                            hdMediaUrl = responseData.mediaUrl
                        }

                        countDownLatch.countDown()
                    }

                    override fun onError(error: ErrorResponse?) {
                        aborted = true
                        if (dataWarehouseLogUtil.shouldLog(error)) {
                            analytics.event("Server Error")
                                .into(AnalyticsProviderId)
                                .param("Server Error", "Upload Video")
                                .log()
                        }

                        error?.let {
                            handleFailure(conversationItem, error, completionCallback)
                        }
                        countDownLatch.countDown()
                    }
                }, object : UploadProgressListener {
                    private var lastProgress: Long = 0

                    override fun onProgress(bytesSent: Long, totalSize: Long, done: Boolean) {
                        val progress = bytesSent * 100 / totalSize
                        // HD progress is throttled: it is logged and forwarded only when it is
                        // below 100 and at least 5 points away from the last value forwarded.
                        // Starting from 0, a value of 3 is skipped and 5 is sent; after 10, 13 is
                        // skipped and 15 is sent.
                        if (progress != lastProgress && progress < 100L && abs(progress - lastProgress) >= 5) {
                            PingerLogger.e()
                                .g("VIDEO SENDING UPLOAD - HD UPLOAD PROGRESS:$progress%")
                            progressHelper.updateProgress(progress.toInt(), 60, 100, messageId)
                            lastProgress = progress
                        }
                    }
                })

                // The wait has no timeout and returns only after both upload callbacks have
                // counted down.
                countDownLatch.await()

                // The message is sent only when neither upload failed; on failure, handleFailure
                // has already run from the error callback.
                if (!aborted) {
                    messageSender.sendMessage(
                        recipientsList,
                        messageText,
                        mediaUrl,
                        hdMediaUrl,
                        conversationItem.messageType,
                        conversationItem.isMessageEdited,
                        object : RequestCallback {
                            override fun onSuccess(response: RequestResponse?) {
                                // The order is low resolution then HD, so the last element that
                                // handleSent turns into the high resolution link is the HD URL.
                                val uploadURLs = arrayOf(mediaUrl, hdMediaUrl)
                                progressHelper.updateProgress(100, 60, 100, messageId
                                )
                                handleSent(uploadURLs, response as SendMessageRequest.SendMessageResponse,
                                    conversationItem, completionCallback, sendMessageGateway)
                            }

                            // Unlike the single-upload send error path, handleFailure is called
                            // here even when the error is null.
                            override fun onError(error: ErrorResponse?) {
                                if (dataWarehouseLogUtil.shouldLog(error)) {
                                    analytics.event("Server Error")
                                        .into(AnalyticsProviderId)
                                        .param("Server Error", "Send Message")
                                        .log()
                                }
                                handleFailure(conversationItem, error, completionCallback
                                )
                            }
                        })
                }
            }
        }
    }

    /**
     * The address type is set to 1, a new state is derived from the current one and written
     * through threadHandler, and then the normal send path runs.
     */
    override fun resend(
        conversationItem: ConversationItem,
        completionCallback: BsmCallback?,
        sendMessageHelper: SendMessageHelper,
    ) {
        conversationItem.addressType = 1
        // For example, state 11 becomes 12, 15 becomes 14, and any other state becomes 9.
        val newMessageState = messageStateAfter(conversationItem.messageState)
        threadHandler.execute({ sendMessageGateway.updateState(listOf(conversationItem.id), newMessageState)
            }, "Updating video message state"
        )
        send(conversationItem, completionCallback, sendMessageHelper)
    }

    /**
     * @param urls array of media URLs
     * @param response send message response
     * @param conversationItem conversation item
     * @param completionCallback old callback
     */
    private fun handleSent(
        urls: Array<String>,
        response: SendMessageRequest.SendMessageResponse,
        conversationItem: ConversationItem,
        completionCallback: BsmCallback?,
        gateway: MessageGateway,
    ) {
        // A response without a server message id does nothing: the callback is not called and the
        // stored progress is kept.
        if (!TextUtils.isEmpty(response.message.id)) {
            var newContactFound = false
            // The previous media URL is read before any relinking; it is used to relink the found
            // row and to decide whether the link message is stored.
            val previousMediaUrl = gateway.getPreviousMediaUrl(conversationItem.id)
            val externalMessageId = response.message.id
            var messageCursor: Cursor? = null

            try {
                // When a row with this server id already exists, column 0 of its first row is used
                // as its id, the previous media is linked to it and the original is marked sent.
                // Otherwise the item is inserted with the server id and flagged as a group message
                // when groupLocalId is above 0.
                messageCursor = gateway.findByExternalId(externalMessageId)
                if (messageCursor != null && messageCursor.count > 0 && messageCursor.moveToFirst()) {
                    val videoId = messageCursor.getLong(0)
                    gateway.relinkMedia(videoId, previousMediaUrl)
                    gateway.markAsSent(listOf(conversationItem.id))
                } else {
                    val messageRecipient: String = conversationItem.address
                    gateway.insertConversationItem(
                        messageRecipient,
                        conversationItem.id,
                        conversationItem.timestamp,
                        response.message.id,
                        conversationItem.groupLocalId,
                        conversationItem.groupLocalId.toInt() > 0
                    )

                    // This is only checked in the insert branch, and it decides whether the
                    // blocking refresh runs at the end.
                    newContactFound = gateway.hasConversation(conversationItem.address)
                }
            } finally {
                // The cursor is closed in finally, so it is released even when the lookup, relink
                // or insert throws.
                messageCursor?.close()
            }

            // Only when a previous media URL exists: that file is deleted, an extra outgoing
            // message with the high resolution link is saved, and the original's media URL is
            // replaced with the last uploaded URL.
            if (!TextUtils.isEmpty(previousMediaUrl)) {
                videoUtils.deleteFile(previousMediaUrl)

                val conversationAddress = conversationItem.address
                val addressType: Byte = conversationItem.addressType
                val lowQualityVideoBody = context.getString(R.string.hi_res_link, urls[urls.size - 1])
                // One is added so the link message does not share the original message's
                // timestamp.
                val timestamp: Long = conversationItem.timestamp + 1L

                // outgoing message that carries the link to the high resolution video
                val savedVideoMessage = ConversationItem(
                    conversationAddress,
                    addressType,
                    1,
                    2,
                    lowQualityVideoBody,
                    timestamp,
                    null,
                    2
                )

                // The "vid" suffix gives the link message an external id that differs from the
                // server id the original is stored under.
                savedVideoMessage.serverExternalId = response.message.id + "vid"
                gateway.saveMessages(listOf(savedVideoMessage), false)
                gateway.updateMediaUrl(conversationItem.id, urls[urls.size - 1])
            }

            // Success is reported before the stored progress is cleared, and before any blocking
            // refresh.
            completionCallback?.onSuccess()
            progressPreferences.clearProgress(conversationItem.id)

            if (newContactFound) {
                //For new contact
                contactBlockingHandler.refreshBlocking()
            }
        }
    }

    /**
     * The failed state and the progress reset happen for every call, even with a null error; the
     * error text is stored and the callback is notified only when an error is given.
     */
    private fun handleFailure(
        conversationItem: ConversationItem,
        error: ErrorResponse?,
        completionCallback: BsmCallback?,
    ) {
        // 15 marks the video message as failed
        textfreeGateway.setMessageState(
            listOf(
                conversationItem.id
            ),
            15
        )
        progressPreferences.clearProgress(conversationItem.id)
        error?.let {
            textfreeGateway.setErrorMessage(conversationItem.id, "video", error.message)
            completionCallback?.onError(error.message)
        }
    }

    // state the message is moved to when it is sent again
    private fun messageStateAfter(oldState: Byte): Byte {
        return when (oldState) {
            11.toByte() -> 12.toByte()
            15.toByte() -> 14.toByte()
            else -> 9.toByte()
        }
    }
}
