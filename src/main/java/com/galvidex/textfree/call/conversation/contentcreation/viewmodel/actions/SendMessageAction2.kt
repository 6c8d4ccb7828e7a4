/*
 * Base for actions that turn the current conversation state into an outgoing-message command.
 * execute chooses the media and the text, then routes by sender type: NORMAL goes to sendMessage,
 * and GROUP goes to sendMessage when exactly one other member remains or to sendGroupMessage
 * otherwise. Any other type sends nothing. Each send pushes a SendMessage command to the view
 * model and then calls logMediaCount, which uses the subclass's eventName.
 */
package com.galvidex.textfree.call.conversation.contentcreation.viewmodel.actions

import com.galvidex.base.mvi.SuspendTask
import com.galvidex.base.util.AnalyticsLogger2
import com.galvidex.base.util.AnalyticsLogger2.AnalyticType.CLIENT
import com.galvidex.base.util.AnalyticsLogger2.AnalyticType.TECHNICAL
import com.galvidex.common.bean.FlavorProfile
import com.galvidex.textfree.call.beans.ContactAddress2
import com.galvidex.textfree.call.conversation.contentcreation.viewmodel.ContentCreationAction
import com.galvidex.textfree.call.conversation.contentcreation.viewmodel.ContentCreationViewModel
import com.galvidex.textfree.call.messages.sender.base.MessageSenderFactory
import com.galvidex.utilities.phonenumber.PhoneNumberUtils
import com.galvidex.utilities.phonenumber.ShortCodeUtils
import app.compose.OutgoingMessage
import app.resources.StringIds

internal abstract class SendMessageAction2(
    private val type: MessageSenderFactory.SenderType,
    private val messageText: String?,
    private val audioRecordPath: String?,
    private val viewModel: ContentCreationViewModel,
    private val analytics: AnalyticsLogger2,
    private val shortCodeUtils: ShortCodeUtils,
    private val flavorProfile: FlavorProfile,
    private val phoneNumberUtils: PhoneNumberUtils,
) : SuspendTask {

    /**
     * Supplied by each subclass; it is used both as the event name and as the key of the
     * media-count pair.
     */
    abstract val eventName: String

    override suspend fun execute() {
        val currentViewState = viewModel.currentState
        // An audio record path that is neither null nor empty replaces all attachments, and the
        // next line drops the text in that case, so the recording is sent alone.
        val mediaPaths = if (!audioRecordPath.isNullOrEmpty()) listOf(audioRecordPath) else currentViewState.attachments.map { it.path }
        val text = if (audioRecordPath.isNullOrEmpty()) messageText else null
        val arguments = currentViewState.arguments

        when (type) {
            MessageSenderFactory.SenderType.NORMAL -> sendMessage(arguments?.addressE164, text, mediaPaths)
            MessageSenderFactory.SenderType.GROUP -> {
                // The user's own number is left out; a single remaining member gets a direct message
                val senderAddress = phoneNumberUtils.getCachedNumber(flavorProfile.phoneNumber)
                val members = arguments
                    ?.groupMembers
                    ?.filter { it.address != senderAddress }
                // Example: members [own, A] filter to [A] and go to sendMessage for A. Members
                // [own, A, B] keep two and go to sendGroupMessage, as does an empty or null list.
                members
                    ?.takeIf { it.size == 1 }
                    ?.let { sendMessage(it.first().address, text, mediaPaths) }
                    ?: sendGroupMessage(members, arguments?.groupPhoneNumber, arguments?.groupId, text, mediaPaths)
            }
            else -> {}
        }
    }

    /**
     * Logs only for more than one item: three paths log eventName to "3", while one or zero paths
     * log nothing.
     */
    private fun logMediaCount(mediaSize: Int) {
        if (mediaSize > 1) {
            analytics.logEventForTypes(
                listOf(CLIENT, TECHNICAL),
                eventName,
                eventName to mediaSize.toString()
            )
        }
    }

    private fun sendGroupMessage(
        groupMembers: List<ContactAddress2>?,
        groupPhoneNumber: String?,
        groupId: Long?,
        text: String?,
        mediaPaths: List<String>,
    ) {
        // A non-empty group phone number wins over the member list, and a missing group id becomes
        // 0; with neither, message stays null and nothing is sent or logged.
        val message = when {
            groupPhoneNumber.isNullOrEmpty().not() ->
                OutgoingMessage.GroupRecipient(recipient = groupPhoneNumber.orEmpty() to (groupId ?: 0L), messageText = text, mediaPathsToSend = mediaPaths)
            groupMembers != null ->
                OutgoingMessage.MultipleRecipients(groupMembers, text, mediaPaths)
            else -> null
        }

        message?.let {
            viewModel.sendCommand(ContentCreationAction.SendMessage(it))
            logMediaCount(mediaPaths.size)
        }
    }

    private fun sendMessage(phoneNumber: String?, text: String?, paths: List<String>) {
        // Media to a short code is refused with a ShowCannotSendMediaToShortCode command instead
        // of a send. Text alone goes through, and a null phoneNumber sends nothing.
        if (paths.isNotEmpty() && shortCodeUtils.isShortCode(phoneNumber)) {
            viewModel.sendCommand(ContentCreationAction.ShowCannotSendMediaToShortCode(StringIds.cannot_send_media_to_shortcode))
        } else {
            phoneNumber?.let {
                val message = OutgoingMessage.SingleRecipient(
                    recipient = phoneNumber,
                    messageText = text,
                    mediaPathsToSend = paths
                )
                viewModel.sendCommand(ContentCreationAction.SendMessage(message))
                logMediaCount(paths.size)
            }
        }
    }
}
