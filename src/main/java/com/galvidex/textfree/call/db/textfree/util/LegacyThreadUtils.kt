/*
 * Picks a thread type from a stored message type byte and a group flag.
 */
package com.galvidex.textfree.call.db.textfree.util

import messaging.Message
import threads.ThreadType
import toothpick.InjectConstructor

@InjectConstructor
class LegacyThreadUtils {

    /**
     * Maps the stored message type and the group flag to a [ThreadType].
     */
    fun toThreadType(messageType: Byte, isGroup: Boolean): ThreadType {
        // Order matters here: a verification-code message type wins over the group flag, so a
        // group thread with such a type still maps to a verification type.
        return when {
            messageType == Message.MessageType.MASKED_VERIFICATION_CODE.value -> ThreadType.MASKED_VERIFICATION_CODE
            messageType == Message.MessageType.UNMASKED_VERIFICATION_CODE.value -> ThreadType.UNMASKED_VERIFICATION_CODE
            isGroup -> ThreadType.GROUP
            else -> ThreadType.NORMAL
        }
    }

}
