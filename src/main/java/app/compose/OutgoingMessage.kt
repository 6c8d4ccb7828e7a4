/*
 * Describes a message ready to send in one of three recipient shapes, and each shape tags itself
 * with a MessageSenderFactory sender type. Because the class is sealed, a `when` over it can cover
 * every shape.
 */
package app.compose

import com.galvidex.textfree.call.beans.ContactAddress2
import com.galvidex.textfree.call.messages.sender.base.MessageSenderFactory

/**
 * Callers never pass type; each subclass fixes it, SingleRecipient to NORMAL and the other two to
 * GROUP.
 */
sealed class OutgoingMessage(open val messageText: String?, open val mediaPathsToSend: List<String>?, val type: MessageSenderFactory.SenderType) {
    data class SingleRecipient(val recipient: String,
                               override val messageText: String?,
                               override val mediaPathsToSend: List<String>?) :
        OutgoingMessage(messageText, mediaPathsToSend, MessageSenderFactory.SenderType.NORMAL)

    data class GroupRecipient(val recipient: Pair<String, Long>,
                              override val messageText: String?,
                              override val mediaPathsToSend: List<String>?) : OutgoingMessage(messageText, mediaPathsToSend,
        MessageSenderFactory.SenderType.GROUP)

    /**
     * Data class equality and copy use only constructor properties, which leave type out; since
     * each subclass fixes it, equal instances still agree on it.
     */
    data class MultipleRecipients(val recipients: List<ContactAddress2>, override val messageText: String?, override val mediaPathsToSend: List<String>?) :
        OutgoingMessage(messageText, mediaPathsToSend, MessageSenderFactory.SenderType.GROUP)
}
