package com.galvidex.textfree.call.messages.sender.base

import android.os.Message
import config.BuildConfig
import debug.Preconditions.checkArgument
import com.galvidex.common.logger.PingerLogger
import com.galvidex.textfree.call.beans.ConversationItem
import com.galvidex.utilities.media.MediaUtils
import com.galvidex.utilities.providers.FileProvider
import java.util.logging.Level

/**
 * Represents the base message sender. It holds the content of the message, registers to the
 * handler to receive messages and handles message sending events for its listener.
 *
 * @property mediaUtils provides information regarding the media type of an attachment
 * @property logger logs messages related to sending actions
 * @property messageSenderManager receives and redirects message to message callbacks
 * @property fileProvider resolves the File of a media path
 * @property messageSenderPublisher publishes messages of responses from this sender
 */
abstract class BaseMessageSender(
    private val mediaUtils: MediaUtils,
    private val logger: PingerLogger, private val messageSenderManager: MessageSenderManager,
    private val fileProvider: FileProvider, private val messageSenderPublisher: MessageSenderPublisher
) : MessageCallback {

    /**
     * 0 means no thread. Senders apply only positive ids.
     */
    private var threadId: Long = 0
    private var lastTimestamp: Long = 0
    private var messageText: String? = null
    private var picturePaths: List<String>? = null
    private var listener: MessageSenderListener? = null
    private var messageType: Byte? = null
    private var group: Boolean = false

    init {
        registerHandlers()
    }

    override fun handleMessage(msg: Message) {
        // The codes match those set in MessageSenderPublisher and registered in registerHandlers.
        when (msg.what) {
            // Sending done
            2 -> listener?.onSendingStateChanged(
                true
            )

            // Sending in process
            1 -> listener?.onSendingStateChanged(
                false
            )

            // Message sent
            0 -> {
                // Code 0 always reports sending done first. Without obj, nothing more happens.
                listener?.let { senderListener ->
                    senderListener.onSendingStateChanged(true)
                    // Skip in case a status message was published.
                    if (msg.obj != null) {
                        // The listener is reset before it receives the sent item.
                        senderListener.onReset()
                        senderListener.onMessageSent(msg.obj as ConversationItem)
                        logger.logToUnifiedLogger(Level.INFO, "Publish message sent")
                    }
                }
            }

            // Reset
            3 -> listener?.onReset()
        }
    }

    protected fun getLastTimestamp(): Long {
        return lastTimestamp
    }

    protected fun getPicturePaths(): List<String>? {
        return picturePaths
    }

    protected fun getMessageText(): String? {
        return messageText
    }

    fun getMediaType(mediaPath: String?): Byte {
        // 6 for video. Anything else, including a null path, is 1.
        return if (mediaUtils.isVideo(mediaPath)) 6.toByte() else 1.toByte()
    }

    protected fun getMessageType(): Byte? {
        return messageType
    }

    fun toFileUrl(picturePath: String?): String? {
        return if (picturePath.isNullOrEmpty()) {
            null
        } else if (!picturePath.startsWith("file")) {
            "file://$picturePath"
        } else {
            picturePath
        }
    }

    protected fun isGroup(): Boolean {
        return group
    }

    protected fun getThreadId(): Long {
        return threadId
    }

    /**
     * Sets the info of the handlers to the messageHandler
     */
    fun registerHandlers() {
        // Sending in process, message sent, sending done and reset
        messageSenderManager.registerHandler(1, this)
        // Without these registrations the manager does not route codes 0, 2 and 3 to this sender.
        messageSenderManager.registerHandler(0, this)
        messageSenderManager.registerHandler(2, this)
        messageSenderManager.registerHandler(3, this)
    }

    /**
     * Initiates the message sending.
     */
    abstract suspend fun send(shouldUpdateThreadDraft: Boolean)

    /**
     * Sets the content for message sending
     *
     * @param messageText the text of message
     * @param picturePaths the uPaths of the pictures attached
     * @param threadId the thread id
     * @param lastTimestamp timestamp of the last message from the thread
     */
    fun setContent(messageText: String?, picturePaths: List<String>?, threadId: Long, lastTimestamp: Long) {
        // For example, "  hi " is stored as "hi". Whitespace-only text is stored as an empty
        // string, not null.
        val cleanText = messageText?.trim()
        val hasText = !cleanText.isNullOrEmpty()
        val hasPictures = picturePaths != null && picturePaths.isNotEmpty()
        checkArgument(BuildConfig.DEBUG && hasText || hasPictures, "Message and picture is empty or null")

        this.threadId = threadId
        this.messageText = cleanText
        this.picturePaths = picturePaths
        // Senders use this to keep new items after the thread's latest message.
        this.lastTimestamp = lastTimestamp
    }

    fun setListener(listener: MessageSenderListener?) {
        this.listener = listener
    }

    protected fun setMessageType(messageType: Byte?) {
        this.messageType = messageType
    }

    /**
     * Sets the recipient for the message
     *
     * @param recipient the recipient of message
     */
    abstract fun setRecipient(recipient: Any)

    /**
     * Filter out non-existing pictures
     */
    fun filterExistingPictures() {
        // Drops empty paths and paths whose file does not exist.
        val filteredPictures = picturePaths?.filterTo(ArrayList<String>()) { pictureUPath ->
            !pictureUPath.isEmpty() && fileProvider.resolveFile(pictureUPath).exists()
        }

        // Publishes status 2 only when something was removed. A null list compares equal to
        // itself, so no status is sent then.
        if (filteredPictures?.size != picturePaths?.size) {
            // This may leave an empty list. NormalMessageSender then builds a text-only item.
            picturePaths = filteredPictures
            messageSenderPublisher.publishStatus(2)
        }
    }

    companion object {
        /**
         * Bit 3, value 8.
         */
        const val SEND_FLAG_MASK = 1 shl 3
    }
}
