/*
 * Maps a message type and a group flag to a conversation thread type.
 */
package com.galvidex.textfree.call.db.textfree.util

import app.broadcast.ConversationThreadType
import app.conversation2.MessageType2
import javax.inject.Inject

class ThreadUtils @Inject constructor() {

    /**
     * Verification-code types take precedence over the group flag, so a group masked code still
     * gives MaskedVerificationCode.
     */
    fun getThreadType(messageType: MessageType2, isGroup: Boolean): ConversationThreadType = when {
        messageType == MessageType2.MASKED_VERIFICATION_CODE -> ConversationThreadType.MaskedVerificationCode
        messageType == MessageType2.UNMASKED_VERIFICATION_CODE -> ConversationThreadType.UnMaskedVerificationCode
        isGroup -> ConversationThreadType.Group
        else -> ConversationThreadType.Normal
    }
}
