/*
 * Sends messages and uploads media by passing a named request and its parameters to the request
 * provider. Before a send, the conversation's address becomes a list of recipients. For a group,
 * the user's own number is removed from the comma-separated group address and the rest is split.
 * Each address is then cleaned, normalized only to look up a contact name, and sent with that name
 * when one is found. The message type picks an optional attribution that travels with the text and
 * media URLs, and every upload tags its file path with the Message shortcut feature.
 */
package com.galvidex.textfree.call.communications

import android.content.Context
import app.messaging.SendMessageRequestParam
import app.request.ShortcutFeature
import app.request.UploadParams
import com.galvidex.common.bean.FlavorProfile
import com.galvidex.pingerrestrequest.PRRRequestProvider
import com.galvidex.pingerrestrequest.communications.model.MessageAttribution
import com.galvidex.pingerrestrequest.communications.model.MessageAttributionType
import com.galvidex.pingerrestrequest.message.model.SendMessageRecipient
import com.galvidex.pingerrestrequest.request.RequestResult
import com.galvidex.pingerrestrequest.request.connectors.ProgressListener
import com.galvidex.textfree.call.beans.ConversationItem
import com.galvidex.textfree.call.contacts.domain.model.ContactItem
import com.galvidex.textfree.call.contacts.domain.usecase.GetContact
import com.galvidex.textfree.call.util.group.GroupUtils
import com.galvidex.textfree.call.util.helpers.PhoneNumberHelper
import com.galvidex.utilities.phonenumber.PhoneNumberNormalizer
import javax.inject.Inject
import javax.inject.Singleton

@Singleton
class PingerSendMessageNetworkAPI @Inject internal constructor(
    private val requestProvider: PRRRequestProvider,
    private val phoneNumberNormalizer: PhoneNumberNormalizer,
    private val phoneNumberHelper: PhoneNumberHelper,
    private val getContact: GetContact,
    private val flavorProfile: FlavorProfile,
    private val groupUtils: GroupUtils
) : MessageSendingApi {

    /**
     * Each recipient's TN is the cleaned form of the address, not the normalized one. The
     * normalized form only drives the contact lookup, and a null normalization becomes an empty
     * string before the lookup. When no contact is found, the name is null.
     */
    private suspend fun createRecipients(conversationItem: ConversationItem): List<SendMessageRecipient> {

        return mutableListOf<SendMessageRecipient>().also { recipients ->

            getRecipientAddresses(conversationItem).forEach { recipient ->

                val recipientCleared: String = phoneNumberNormalizer.filterDigits(formatted = recipient.trim(), justKeepDigits = false)

                val recipientNormalized: String = phoneNumberHelper.normalizeForComparison(
                    address = recipientCleared,
                ).orEmpty()

                val contact: ContactItem? = getContact.findContact(phoneNumber = recipientNormalized)

                recipients.add(
                    SendMessageRecipient(
                        TN = recipientCleared,
                        name = contact?.displayName,
                    ),
                )
            }
        }
    }

    /**
     * A group address is split only when the flavor profile has a non-empty own number. Otherwise,
     * including for groups without one, the whole address is one recipient, and a null address
     * becomes an empty string. Example: if removing the own number from group "A,B,C" leaves
     * "A,C", the split gives the two recipients "A" and "C".
     */
    private fun getRecipientAddresses(conversationItem: ConversationItem): List<String> {

        val defaultNumber = flavorProfile.phoneNumber

        return if (conversationItem.isGroup && defaultNumber != null && defaultNumber.isNotEmpty()) {
            groupUtils.removeAddressFromGroup(
                group = conversationItem.address ?: "",
                address = defaultNumber
            ).split(",")

        } else {
            listOf(conversationItem.address ?: "")

        }
    }

    override suspend fun sendMessage(conversationItem: ConversationItem): RequestResult {

        val recipients = createRecipients(conversationItem)

        // Null or empty text is sent as null rather than as an empty string.
        val message = conversationItem.messageText.takeUnless { it.isNullOrEmpty() }
        val mediaUrl = conversationItem.mediaUrl

        val attribution = buildAttribution(conversationItem.messageType, conversationItem.isMessageEdited)
        // A plain send fills only the low-quality media slot with the item's media URL, and the
        // high-quality slot is always null here.
        val message2 = SendMessageRequestParam(to = recipients.toTypedArray(), text = message, messageAttribution = attribution, mediaUrLow = mediaUrl, mediaUrlHigh = null)

        return requestProvider.executeRequest(
            "send_message_request",
            message2,
        )
    }

    override suspend fun sendVideoMessage(
        conversationItem: ConversationItem,
        lowQualityUrl: String?,
        highQualityUrl: String?,
    ): RequestResult {
        // Recipients and attribution are built exactly as in sendMessage, but both media URLs come
        // from the caller.
        val recipients = createRecipients(conversationItem)
        val message = conversationItem.messageText.takeUnless { it.isNullOrEmpty() }

        val attribution = buildAttribution(conversationItem.messageType, conversationItem.isMessageEdited)

        val requestParam = SendMessageRequestParam(
            to = recipients.toTypedArray(),
            text = message,
            mediaUrLow = lowQualityUrl,
            mediaUrlHigh = highQualityUrl,
            messageAttribution = attribution
        )

        return requestProvider.executeRequest(
            "send_message_request",
            requestParam,
        )
    }

    override suspend fun uploadAudio(context: Context, path: String): RequestResult {

        return requestProvider.executeRequest(
            "upload_audio_request",
            UploadParams(filePath = path, shortcutFeature = ShortcutFeature.Message),
        )
    }

    override suspend fun uploadVideo(path: String, listener: ProgressListener?): RequestResult {

        // This request is the only one here that forwards a progress listener to the request
        // provider.
        return requestProvider.executeRequest(
            "upload_video_request",
            UploadParams(filePath = path, shortcutFeature = ShortcutFeature.Message),
            progressListener = listener,
        )
    }

    override suspend fun uploadImage(context: Context, path: String): RequestResult {

        return requestProvider.executeRequest(
            "upload_image_request",
            UploadParams(filePath = path, shortcutFeature = ShortcutFeature.Message),
        )
    }

    /**
     * Build a MessageAttribution from the message type: TEMPLATE (12/13), PAYMENT (50),
     * REVIEW (60) or APPOINTMENT (70). Any other messages return null.
     */
    private fun buildAttribution(messageType: Byte, messageEdited: Boolean): MessageAttribution? {
        // Example: type 13 with edited true yields a TEMPLATE attribution marked edited, while
        // type 0 yields null, so the request carries no attribution.
        return when (messageType) {
            12.toByte(), 13.toByte() -> MessageAttribution(type = MessageAttributionType.TEMPLATE, edited = messageEdited)
            50.toByte() -> MessageAttribution(type = MessageAttributionType.PAYMENT, edited = messageEdited)
            60.toByte() -> MessageAttribution(type = MessageAttributionType.REVIEW, edited = messageEdited)
            70.toByte() -> MessageAttribution(type = MessageAttributionType.APPOINTMENT, edited = messageEdited)
            else -> null
        }
    }
}
