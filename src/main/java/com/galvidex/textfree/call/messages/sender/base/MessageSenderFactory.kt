/*
 * Hands out one of two injected senders by sender type, and returns null for any type it has no
 * sender for.
 */
package com.galvidex.textfree.call.messages.sender.base

import debug.Assertions
import config.BuildConfig
import com.galvidex.textfree.call.messages.sender.GroupMessageSender
import com.galvidex.textfree.call.messages.sender.NormalMessageSender
import javax.inject.Inject

class MessageSenderFactory @Inject constructor(
    private var normalMessageSender: NormalMessageSender,
    private var groupMessageSender: GroupMessageSender
) {

    fun getSender(type: SenderType): BaseMessageSender? {
        var returnedSender: BaseMessageSender? = null
        // INVITE has no sender here, so it takes the else branch and the method returns null.
        when (type) {
            SenderType.NORMAL -> returnedSender = normalMessageSender
            SenderType.GROUP -> returnedSender = groupMessageSender
            else -> Assertions.check(BuildConfig.DEBUG, "Unhandled message sender type: $type")
        }
        return returnedSender
    }

    enum class SenderType {
        NORMAL,
        INVITE,
        GROUP
    }
}
