/*
 * Extension property that is true only for the AUTO_REPLY_CALL and AUTO_REPLY_TEXT message types.
 */
package messaging2

import app.conversation2.MessageType2

val MessageType2.isAutoReply: Boolean
    get() = this == MessageType2.AUTO_REPLY_CALL || this == MessageType2.AUTO_REPLY_TEXT
