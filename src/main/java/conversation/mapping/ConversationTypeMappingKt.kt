/*
 * Converts between conversation message types and draft message types in both directions; for the
 * six kinds named in both functions, converting one way and then back returns the starting value.
 */
package conversation.mapping

import app.broadcast.DraftMessageType
import app.conversation2.MessageType2

/**
 * Returns null for any MessageType2 other than the six listed, so callers must handle kinds that
 * have no draft counterpart.
 */
fun MessageType2.toThreadType(): DraftMessageType? =
    when(this){
        MessageType2.TEMPLATE ->  DraftMessageType.TEMPLATE
        MessageType2.PAYMENT -> DraftMessageType.PAYMENT
        MessageType2.REVIEW -> DraftMessageType.REVIEW
        MessageType2.APPOINTMENT -> DraftMessageType.APPOINTMENT
        MessageType2.BROADCAST -> DraftMessageType.BROADCAST
        MessageType2.NORMAL ->DraftMessageType.NORMAL
        else -> null
    }


/**
 * This when has no else branch, so it must cover every DraftMessageType; a new constant will not
 * compile until it is mapped here.
 */
fun DraftMessageType.toConversationType(): MessageType2 =
    when(this){
        DraftMessageType.NORMAL -> MessageType2.NORMAL
        DraftMessageType.TEMPLATE -> MessageType2.TEMPLATE
        DraftMessageType.PAYMENT -> MessageType2.PAYMENT
        DraftMessageType.REVIEW -> MessageType2.REVIEW
        DraftMessageType.APPOINTMENT -> MessageType2.APPOINTMENT
        DraftMessageType.BROADCAST -> MessageType2.BROADCAST
    }
