/*
 * Treats LOW_ERROR, HD_ERROR, FAILED and UPLOAD_FAILED as send-error states and every other
 * MessageState as not an error. TextMessageItemConverter uses this for its exclamation-mark flag.
 */
package com.galvidex.textfree.call.holder.conversation.converters

import app.conversation2.MessageState
import javax.inject.Inject

class ErrorSendingConverter @Inject constructor() {

    fun isErrorState(messageState: MessageState): Boolean {
        return when (messageState) {
            MessageState.LOW_ERROR, MessageState.HD_ERROR, MessageState.FAILED, MessageState.UPLOAD_FAILED -> true
            else -> false
        }
    }

}
