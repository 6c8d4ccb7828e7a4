/*
 * Sends group messages. It builds ConversationItems from the recipient state set by setRecipient
 * and from the text, pictures, thread id and timestamps held by BaseMessageSender, then publishes
 * each item and hands it to CommunicationsRefresher. As a singleton, it keeps groupAddress,
 * groupId and groupMembers between calls, so setRecipient must be called before send. When a
 * member list is given instead of an address, send resolves the group address and id and stores
 * them, so later sends reuse them.
 */
package com.galvidex.textfree.call.messages.sender

import app.messaging2.CommunicationsRefresher
import config.BuildConfig
import debug.Preconditions
import com.galvidex.common.beans.UserProfile
import com.galvidex.common.communication.domain.usecases.GetOrInsertGroupForConversationInsertion
import com.galvidex.common.communication.domain.usecases.SaveDraft
import com.galvidex.common.logger.PingerLogger
import com.galvidex.textfree.call.beans.ContactAddress2
import com.galvidex.textfree.call.beans.ConversationItem
import com.galvidex.textfree.call.messages.sender.base.BaseMessageSender
import com.galvidex.textfree.call.messages.sender.base.MessageSenderManager
import com.galvidex.textfree.call.messages.sender.base.MessageSenderPublisher
import com.galvidex.textfree.call.util.group.GroupUtils
import com.galvidex.textfree.call.util.helpers.AccountUtils
import com.galvidex.utilities.media.MediaUtils
import com.galvidex.utilities.phonenumber.PhoneNumberUtils
import com.galvidex.utilities.phonenumber.PhoneNumberValidator
import com.galvidex.utilities.providers.FileProvider
import com.galvidex.utilities.time.SystemTimeProvider
import javax.inject.Inject
import javax.inject.Singleton

/**
 * MessageSending for group messages
 */
@Singleton
class GroupMessageSender @Inject constructor(
    pingerLogger: PingerLogger,
    messageSenderManager: MessageSenderManager,
    fileProvider: FileProvider,
    mediaUtils: MediaUtils,
    private val groupUtils: GroupUtils,
    private val communicationsAPI: CommunicationsRefresher,
    private val phoneNumberUtils: PhoneNumberUtils,
    private val accountUtils: AccountUtils,
    private val profile: UserProfile,
    private val phoneNumberValidator: PhoneNumberValidator,
    private val systemTimeProvider: SystemTimeProvider,
    private val messageSenderPublisher: MessageSenderPublisher,
    private val getOrInsertGroupForConversationInsertion: GetOrInsertGroupForConversationInsertion,
    private val saveDraft: SaveDraft,
) : BaseMessageSender(
    mediaUtils,
    pingerLogger,
    messageSenderManager,
    fileProvider,
    messageSenderPublisher
) {

    /**
     * List of group members
     */
    private var groupMembers: List<ContactAddress2>? = null

    /**
     * Address of the group conversation
     */
    private var groupAddress: String? = null

    /**
     * Id of group conversation
     */
    private var groupId: Long = 0L

    /**
     * Returns null when both the media path and the text are blank. Otherwise it builds one
     * outgoing item for the current group. Its timestamp is pushed past the last known timestamp:
     * with a last value of 1000 and currentTime 900, ts becomes 1001.
     */
    private fun buildConversationItem(
        currentTime: Long,
        teamMemberRegisterPhone: String? = null,
        teamMemberName: String? = null,
        mediaPath: String? = null,
        messageText: String? = null
    ): ConversationItem? {
        val hasValidPath = mediaPath.isNullOrBlank().not()
        val hasValidMessage = messageText.isNullOrBlank().not()

        if (hasValidPath || hasValidMessage) {
            val ts = if (getLastTimestamp() > currentTime) getLastTimestamp() + 1 else currentTime
            return ConversationItem(
                groupId,
                groupAddress,
                1,
                null,
                2,
                messageText,
                1,
                ts,
                0L,
                false,
                toFileUrl(mediaPath),
                getMediaType(mediaPath),
                1,
                getMessageType() ?: 1,
                isGroup(),
                teamMemberRegisterPhone,
                teamMemberName,
                true
            )
        }

        return null
    }

    /**
     * With exactly one picture, the text and the picture go into one item. Otherwise there is a
     * text-only item plus one item per picture, timed currentTime + index. For example, with a
     * clock of 5000, a last timestamp below it and three pictures, the text item is at 5000 and
     * the picture items are at 5000, 5001 and 5002.
     */
    private fun buildConversationItems(): List<ConversationItem> {
        val conversationItems = mutableListOf<ConversationItem?>()
        val senderPhone = senderPhone

        val senderName = if (accountUtils.isTextfreeAccount()) profile.getName() else null
        val clockTime = systemTimeProvider.currentTimeMillis()
        val currentTime = if (getLastTimestamp() > clockTime) getLastTimestamp() + 1 else clockTime
        val picturePathList = getPicturePaths()

        // A null or empty picture list falls into the else branch, which yields only the text
        // item, or nothing if the text is blank.
        if (picturePathList?.size == 1) {
            val singlePicturePath = picturePathList.single()

            conversationItems.add(
                buildConversationItem(
                    currentTime,
                    senderPhone,
                    senderName,
                    singlePicturePath,
                    getMessageText()
                )
            )

        } else {
            conversationItems.add(
                buildConversationItem(
                    currentTime,
                    senderPhone,
                    senderName,
                    null,
                    getMessageText()
                )
            )

            // This is cleared only after the text item is built, so that item keeps its message
            // type while picture items fall back to 1 through getMessageType() ?: 1.
            setMessageType(null)
            picturePathList?.forEachIndexed { index, picturePath ->
                conversationItems.add(
                    buildConversationItem(
                        currentTime + index,
                        senderPhone,
                        senderName,
                        picturePath,
                        null
                    )
                )
            }
        }

        // Null items for blank content are dropped. The stable sort puts items without text
        // (false) before items with text (true), so [text, pic0, pic1] is sent as [pic0, pic1,
        // text].
        return conversationItems.filterNotNull().sortedWith(HasMessageTextComparator())
    }

    /**
     * Validates group members to create group address
     *
     * @return valid addresses of the group members
     */
    private val validGroupMembers: List<String>
        get() {
            // The property is copied into a local so the null check smart-casts.
            val groupMembers = groupMembers
            if (groupMembers != null) {
                val groupAddresses = groupUtils.extractAddresses(groupMembers).toMutableList()

                // Addresses that fail US-number validation are removed. Each duplicate of an
                // invalid address appears in invalidAddresses, so every copy is removed one at a
                // time.
                val invalidAddresses =
                    groupAddresses.filterNot { address -> phoneNumberValidator.isValidUsNumber(address) }
                if (invalidAddresses.isNotEmpty()) {
                    invalidAddresses.forEach { invalidAddress ->
                        groupAddresses.remove(invalidAddress)
                    }
                }

                return groupAddresses
            }

            // Without a member list, the result is empty, which makes send return without sending.
            return emptyList()
        }

    /**
     * The sender's phone and name are attached only for Textfree accounts, and are null otherwise.
     */
    private val senderPhone: String?
        get() = if (accountUtils.isTextfreeAccount()) phoneNumberUtils.getCachedNumber(profile.getRegisterPhone()) else null

    private suspend fun sendConversationItem(conversationItem: ConversationItem, shouldUpdateThreadDraft: Boolean) {
        // The thread id is set, and the draft optionally cleared to empty text, only when the base
        // class holds a positive thread id.
        if (getThreadId() > 0) {
            if (shouldUpdateThreadDraft) {
                saveDraft.saveDraft(getThreadId(), "", null, null)
            }
            conversationItem.threadId = getThreadId()
        }

        // Listeners learn of the message before it is passed to CommunicationsRefresher for
        // sending.
        messageSenderPublisher.publishMessageSent(conversationItem)
        communicationsAPI.sendMessage(conversationItem)
    }

    /**
     * Sends group messages
     *
     * @param shouldUpdateThreadDraft whether the draft of the thread is cleared before sending
     */
    override suspend fun send(shouldUpdateThreadDraft: Boolean) {
        messageSenderPublisher.publishSendingState(false)

        // The address is resolved only after a member-list recipient. The user's own cached number
        // is added to the valid members, the list is normalized, and the group id is looked up or
        // inserted. Both values are stored for later sends.
        if (groupAddress.isNullOrEmpty()) {
            val groupAddresses = validGroupMembers.toMutableList()
            // Do not send if group address is invalid for some reason
            if (groupAddresses.isEmpty()) {
                return
            }
            profile.phoneNumber?.let { senderPhoneNumber ->
                groupAddresses.add(phoneNumberUtils.getCachedNumber(senderPhoneNumber))
            }

            val normalizedAddress = groupUtils.normalizeAddresses(groupAddresses)
            groupAddress = normalizedAddress
            groupId = getOrInsertGroupForConversationInsertion.getOrInsertGroupId(normalizedAddress)
        }

        // This check is reached after a Pair recipient or after normalization, either of which can
        // still leave an empty address.
        if (groupAddress.isNullOrEmpty()) {
            // Do not send if group address is invalid for some reason
            return
        }

        // Pictures are filtered before items are built, so the picture count and paths used below
        // reflect only the remaining entries.
        filterExistingPictures()

        val conversationItems = buildConversationItems()

        // When there is no text and no picture, nothing is sent and listeners are reset instead.
        if (conversationItems.isEmpty()) {
            messageSenderPublisher.publishReset()
            return
        }

        // Items are sent one after another in the sorted order, so pictures go before the text
        // item.
        conversationItems.forEach { item ->
            sendConversationItem(item, shouldUpdateThreadDraft)
        }
    }

    /**
     * Sets groupAddress and groupId or groupMembers (depending on type of input) for message sending
     */
    override fun setRecipient(recipient: Any) {
        // A Pair supplies an existing address and id and clears the members. A List supplies
        // members and clears the address, so send has to resolve the group again.
        if (recipient is Pair<*, *>) {
            groupAddress = recipient.first as String
            groupId = recipient.second as Long
            groupMembers = null

            Preconditions.assertTrue(BuildConfig.DEBUG && groupAddress.isNullOrEmpty().not(), "groupAddress is empty or null")
            Preconditions.assertTrue(BuildConfig.DEBUG && groupId > 0, "groupId is invalid: $groupId")
        } else if (recipient is List<*>) {
            groupAddress = null
            groupId = -1
            groupMembers = recipient as List<ContactAddress2>

            Preconditions.assertTrue(BuildConfig.DEBUG && groupMembers.isNullOrEmpty().not(), "groupMembers is empty or null")
        } else {
            Preconditions.assertTrue(BuildConfig.DEBUG, "recipient is invalid")
        }
    }

    /**
     * Orders items only by whether messageText is non-null, so items without text come first.
     */
    private class HasMessageTextComparator : Comparator<ConversationItem> {
        override fun compare(o1: ConversationItem, o2: ConversationItem): Int {
            return (o1.messageText != null).compareTo(o2.messageText != null)
        }
    }
}
