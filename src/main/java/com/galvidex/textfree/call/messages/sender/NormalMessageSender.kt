/*
 * Turns the text and picture paths stored by setContent into conversation items for one recipient,
 * and sends them one after another. The caller sets the content and then a recipient through
 * setRecipient before calling send. Send drops missing pictures and builds the items. For each
 * item it clears the thread draft if asked, publishes the item as sent and hands it to the
 * communications refresher. Sending state is published as in process at the start and as done at
 * the end. Being a singleton, the recipient and content stay on the instance between sends.
 */
package com.galvidex.textfree.call.messages.sender

import config.BuildConfig
import debug.Preconditions.checkArgument
import com.galvidex.common.beans.UserProfile
import com.galvidex.common.communication.domain.usecases.SaveDraft
import com.galvidex.common.logger.PingerLogger
import com.galvidex.textfree.call.beans.ConversationItem
import com.galvidex.textfree.call.logging.PingerAdjustLogger
import com.galvidex.textfree.call.messages.sender.base.BaseMessageSender
import com.galvidex.textfree.call.messages.sender.base.MessageSenderManager
import com.galvidex.textfree.call.messages.sender.base.MessageSenderPublisher
import com.galvidex.textfree.call.util.helpers.AccountUtils
import com.galvidex.textfree.call.util.helpers.PhoneNumberHelper
import com.galvidex.utilities.media.MediaUtils
import com.galvidex.utilities.providers.FileProvider
import com.galvidex.utilities.time.SystemTimeProvider
import app.messaging2.CommunicationsRefresher
import javax.inject.Inject
import javax.inject.Singleton

@Singleton
class NormalMessageSender @Inject constructor(
    pingerLogger: PingerLogger,
    messageSenderManager: MessageSenderManager,
    fileProvider: FileProvider,
    mediaUtils: MediaUtils,
    private val messageSenderPublisher: MessageSenderPublisher,
    private val communicationsAPI: CommunicationsRefresher,
    private val phoneNumberHelper: PhoneNumberHelper,
    private val accountUtils: AccountUtils,
    private val pingerAdjustLogger: PingerAdjustLogger,
    private val saveDraft: SaveDraft,
    private val profile: UserProfile,
    private val systemTimeProvider: SystemTimeProvider
) : BaseMessageSender(mediaUtils, pingerLogger, messageSenderManager, fileProvider, messageSenderPublisher) {

    /**
     * Set only by setRecipient and used as the address of every item built; send does not clear
     * it.
     */
    private var contactAddress: String? = null

    /**
     * Creates a [ConversationItem] out of the provided data, or returns null if there is
     * neither media nor text.
     */

    private fun createConversationItem(
        currentTime: Long,
        teamMemberRegisterPhone: String?,
        teamMemberName: String?,
        mediaPath: String?,
        messageText: String?
    ): ConversationItem? {
        // Whitespace-only text with no media counts as empty, so the result is null and
        // buildConversationItems drops it.
        if ((mediaPath.isNullOrBlank() && messageText.isNullOrBlank())) {
            return null
        }

        // When the thread's last timestamp is newer, the time becomes one past it.
        // buildConversationItems already applies that rule, so its times normally pass through
        // unchanged.
        return ConversationItem(
            contactAddress,
            1,
            1,
            2,
            messageText,
            if (getLastTimestamp() > currentTime) getLastTimestamp() + 1 else currentTime,
            toFileUrl(mediaPath),
            getMediaType(mediaPath),
            teamMemberRegisterPhone,
            teamMemberName,
            getMessageType() ?: 1.toByte(),
            isGroup()
        )
    }

    /**
     * Builds and returns the list of [ConversationItem]s that will be sent with this sender.
     */
    private fun buildConversationItems(): List<ConversationItem> {
        val items = mutableListOf<ConversationItem?>()
        val clockTime = systemTimeProvider.currentTime()
        // Keeps new items after the thread's newest message: with a last timestamp of 5000 and a
        // clock of 4990, the time becomes 5001; with a clock of 6000, it stays 6000.
        val currentTime = if (getLastTimestamp() > clockTime) getLastTimestamp() + 1 else clockTime

        val teamMemberRegisterPhone =
            if (accountUtils.isTextfreeAccount()) phoneNumberHelper.normalizeForComparison(profile.registeredPhone) else null
        val teamMemberName = if (accountUtils.isTextfreeAccount()) profile.displayName else null
        val picturePaths = getPicturePaths()

        // A single picture goes out as one item that carries both the picture and the text.
        if (picturePaths != null && picturePaths.size == 1) {
            items.add(
                createConversationItem(
                    currentTime, teamMemberRegisterPhone, teamMemberName,
                    picturePaths.first(), getMessageText()
                )
            )
        } else {
            // Sends the message text only if there's more than one picture selected or
            // if there's no picture at all.
            items.add(
                createConversationItem(
                    currentTime, teamMemberRegisterPhone, teamMemberName,
                    mediaPath = null, messageText = getMessageText()
                )
            )

            // The text item was built before this line, so it keeps the earlier type, while every
            // picture item falls back to type 1; the type stays null for later sends.
            setMessageType(null)
            // Adding the index gives each picture its own time: 5000, 5001, 5002 for three
            // pictures.
            picturePaths?.forEachIndexed { index, picture ->
                items.add(
                    createConversationItem(
                        currentTime + index, teamMemberRegisterPhone,
                        teamMemberName, picture, null
                    )
                )
            }
        }

        // Null items are dropped. The sort is stable, so picture items keep their index order and
        // the text item moves behind them.
        return items.filterNotNull().sortedWith(MessageTextComparator())
    }

    /**
     * Sends the [conversationItem] using all the available mechanisms and publishing the
     * necessary data events to update the UI.
     */
    private suspend fun sendConversationItem(
        conversationItem: ConversationItem,
        shouldUpdateThreadDraft: Boolean
    ) {
        // If the thread id is not above zero, the draft is left alone and the item's thread id is
        // not set.
        if (getThreadId() > 0) {
            if (shouldUpdateThreadDraft) {
                // Runs once per item, so a text with three pictures clears the same draft four
                // times.
                saveDraft.saveDraft(getThreadId(), "", null, null)
            }
            conversationItem.threadId = getThreadId()
        }

        // Published before the network send; the publisher skips this when outbound communications
        // are blocked.
        messageSenderPublisher.publishMessageSent(conversationItem)
        communicationsAPI.sendMessage(conversationItem)
    }

    override suspend fun send(shouldUpdateThreadDraft: Boolean) {

        messageSenderPublisher.publishSendingState(false)
        // May shrink the picture list and publish status 2 before the items are built from it.
        filterExistingPictures()

        pingerAdjustLogger.trackMessageEvent()

        checkArgument(BuildConfig.DEBUG && !contactAddress.isNullOrEmpty(), "contactAddressE164 is empty or null when sending a message")
        val items = buildConversationItems()

        // Reached when there is no text and every picture was filtered out; listeners get a reset
        // and then the done state.
        if (items.isEmpty()) {
            messageSenderPublisher.publishReset()
            messageSenderPublisher.publishSendingState(true)
            return
        }

        // Each suspend call finishes before the next starts, so the items go out in sorted order.
        for (conversationItem in items) {
            sendConversationItem(conversationItem, shouldUpdateThreadDraft)
        }

        messageSenderPublisher.publishSendingState(true)
    }

    override fun setRecipient(recipient: Any) {
        checkArgument(BuildConfig.DEBUG && recipient is String, "recipient should be a String")
        // A recipient that is not a String throws ClassCastException at this cast.
        contactAddress = recipient as String
        checkArgument(BuildConfig.DEBUG && contactAddress?.isNotEmpty() == true, "contactAddressE164 is empty or null")
    }

    class MessageTextComparator : Comparator<ConversationItem> {

        override fun compare(first: ConversationItem, second: ConversationItem): Int {
            // Items without text are ordered before items with text.
            return compareValues(first.messageText != null, second.messageText != null)
        }
    }
}
