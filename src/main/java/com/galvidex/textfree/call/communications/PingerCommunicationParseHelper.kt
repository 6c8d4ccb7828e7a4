/*
 * Copies server CommunicationObject fields onto a ConversationItem, with each apply method
 * handling one group of fields. Callers choose which methods to call and pass flags for group and
 * outgoing conversations. Message type and state are written as numeric codes chosen by the flags
 * and item contents. Timestamp parse failures are rethrown as HandleException.
 */
package com.galvidex.textfree.call.communications

import com.galvidex.common.messaging.HandleException
import com.galvidex.pingerrestrequest.communications.model.CommunicationObject
import com.galvidex.pingerrestrequest.communications.model.MessageAttribution
import com.galvidex.pingerrestrequest.communications.model.MessageAttributionType
import com.galvidex.pingerrestrequest.communications.model.getBestResolutionUrl
import com.galvidex.textfree.call.beans.ConversationItem
import com.galvidex.textfree.call.util.group.GroupUtils
import com.galvidex.textfree.call.util.helpers.PhoneNumberHelper
import com.galvidex.utilities.date.DateTimeParseException
import com.galvidex.utilities.date.PingerDateUtils
import app.conversation2.MessageType2
import javax.inject.Inject
import javax.inject.Singleton

@Singleton
class PingerCommunicationParseHelper @Inject constructor(
    private val groupUtils: GroupUtils,
    private val phoneNumberHelper: PhoneNumberHelper,
    private val pingerDateUtils: PingerDateUtils,
) {

    fun applyTimestamp(convo: ConversationItem, item: CommunicationObject) {
        val oldTimestamp = convo.timestamp
        val newTimestamp = item.timeCreated
        try {
            // If parsing throws, the assignment does not happen, so the old timestamp stays and
            // the error is rethrown wrapped.
            convo.timestamp = pingerDateUtils.parseServerTime(newTimestamp)
        } catch (e: DateTimeParseException) {
            throw HandleException(e)
        }
    }

    fun applySpamRisk(convo: ConversationItem, item: CommunicationObject) {
        convo.setSpamRisk(item.isSpamRisk)
    }

    fun applyMessageType(convo: ConversationItem, item: CommunicationObject, isGroup: Boolean) {
        val autoReplyType = item.autoreply
        val messageAttribution = item.messageAttribution

        // The branch order sets priority: verification code, then attribution, then no autoreply,
        // then a "text" autoreply, then any other autoreply. An item marked as a verification code
        // gets 11 even if it has an attribution.
        convo.messageType = when {
            item.automatedMessage == "verificationCode" -> {
                11
            }
            messageAttribution != null -> {
                getAttributionType(messageAttribution, isGroup)
            }
            // An empty autoreply string counts as none. A quick text then picks 12, or 14 in a
            // group; otherwise a plain message gets 1, or 5 in a group.
            autoReplyType.isNullOrEmpty() -> {
                when (item.quickText) {
                    null -> {
                        if (isGroup) {
                            5
                        } else {
                            1
                        }
                    }
                    else -> {
                        if (isGroup) {
                            14
                        } else {
                            12
                        }
                    }
                }
            }
            item.autoreply == "text" -> {
                if (isGroup) {
                    10
                } else {
                    8
                }
            }
            else -> {
                // Any other non-empty autoreply value gives 7, or 9 in a group.
                if (isGroup) {
                    9
                } else {
                    7
                }
            }
        }
    }

    /**
     * Only an explicit false shows the code unmasked; true, or no masking flag at all, masks it.
     */
    fun resolveVerificationCodeType(isContentMasked: Boolean?): MessageType2 =
        if (isContentMasked == false) MessageType2.UNMASKED_VERIFICATION_CODE else MessageType2.MASKED_VERIFICATION_CODE

    fun applyMessageState(convo: ConversationItem, item: CommunicationObject, isGroup: Boolean, isSending: Boolean) {
        // Only "READ" and "UNREAD" change the state; a null or other status leaves it as it was.
        // "UNREAD" gives 2 when sending and 5 otherwise.
        item.myStatus?.let {
            when (it) {
                "READ" -> convo.messageState = 3
                "UNREAD" -> {
                    convo.messageState = if (isSending) 2 else 5
                }
            }
        }
        // Only incoming one-to-one items set the name, and it becomes null when the sender or its
        // attribution is missing.
        if (!(isGroup || isSending)) {
            convo.name = item.from?.attribution?.name
        }
    }

    fun applyMedia(convo: ConversationItem, item: CommunicationObject) {
        item.media?.run {
            // Audio wins over image, and image over video. With media present but all empty,
            // mediaUrl becomes null; with no media at all, it is left untouched.
            val url = when {
                !audio.isNullOrEmpty() -> audio
                !image.isNullOrEmpty() -> image
                video != null -> video?.getBestResolutionUrl()
                else -> null
            }

            convo.mediaUrl = url
        }
    }

    fun applyText(convo: ConversationItem, item: CommunicationObject) {
        val text = item.text
        // Null or empty text leaves the existing messageText in place.
        if (!text.isNullOrEmpty()) {
            convo.messageText = text
        }
    }

    fun applyDuration(convo: ConversationItem, item: CommunicationObject) {
        // A missing duration is stored as 0.
        convo.duration = item.duration?.toLong() ?: 0L
    }

    fun applyTeamMember(convo: ConversationItem, item: CommunicationObject) {
        var attr = item.from?.attribution
        if (attr == null) {
            // With no sender attribution, the first recipient's attribution is used instead. If
            // neither exists, both team member fields keep their values.
            attr = item.to[0].attribution
        }
        if (attr != null) {
            convo.teamMemberName = attr.name
            convo.teamMemberRegisterPhoneNumber = attr.registeredTN
        }
    }

    fun applyAddress(convo: ConversationItem, item: CommunicationObject, isGroup: Boolean, isSending: Boolean) {
        val address = when {
            // Group address: every recipient number plus the sender's number if non-empty.
            // Duplicates collapse in the set before normalizing.
            isGroup -> {
                val ids = HashSet<String>()
                item.to.forEach { ids.add(it.tn) }
                with(item.from?.tn ?: "") {
                    if (this.isNotEmpty()) {
                        ids.add(this)
                    }
                }
                val numbers = ids.toList()
                groupUtils.normalizeAddresses(numbers)
            }
            // An outgoing item to exactly one recipient uses that number. An outgoing item to
            // several recipients outside a group falls through to the sender's number.
            isSending && item.to.size == 1 -> {
                phoneNumberHelper.normalizePhoneNumber(item.to[0].tn)
            }
            // Reached for incoming items and for outgoing items to zero or several recipients;
            // with no sender, the address becomes an empty string.
            item.from != null -> phoneNumberHelper.normalizePhoneNumber(item.from?.tn)
            else -> ""
        }
        convo.address = address
    }

    /**
     * TEMPLATE shares the quick text codes 12 and 14, and PAYMENT and REVIEW ignore the group
     * flag. Any other type gets the plain message codes 1 or 5.
     */
    private fun getAttributionType(attribution: MessageAttribution, isGroup: Boolean): Byte {
        return when (attribution.type) {
            MessageAttributionType.TEMPLATE -> if (isGroup) {
                14
            } else {
                12
            }
            MessageAttributionType.PAYMENT -> {
                50
            }
            MessageAttributionType.REVIEW -> {
                60
            }
            else -> {
                if (isGroup) {
                    5
                } else {
                    1
                }
            }
        }
    }
}
