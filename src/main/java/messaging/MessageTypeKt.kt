package messaging

import app.conversation2.MessageType2

/**
 * Whether the message was sent automatically as an auto reply, to a call or a text, in a one-to-one
 * or a group conversation.
 */
val MessageType2.isAutoReply: Boolean
    get() = this == MessageType2.AUTO_REPLY_CALL ||
        this == MessageType2.AUTO_REPLY_TEXT ||
        this == MessageType2.GROUP_AUTO_REPLY_CALL ||
        this == MessageType2.GROUP_AUTO_REPLY_TEXT
