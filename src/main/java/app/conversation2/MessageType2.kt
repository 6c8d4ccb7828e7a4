/*
 * Integer codes for message kinds, matched by value rather than position, so declaration order
 * does not affect decoding.
 */
package app.conversation2

import logging.Logger2

enum class MessageType2(val value: Int) {
    NORMAL(1),
    HTML(2),
    ERROR(3),
    INFO(4),
    AUTO_REPLY_CALL(7),
    AUTO_REPLY_TEXT(8),
    GROUP_AUTO_REPLY_CALL(9),
    GROUP_AUTO_REPLY_TEXT(10),
    UNMASKED_VERIFICATION_CODE(11),
    MASKED_VERIFICATION_CODE(15),
    TEMPLATE(12),
    TEMPLATE_EDITED(13),
    PAYMENT(50),
    REVIEW(60),
    APPOINTMENT(70),
    BROADCAST(80);

    companion object {
        fun fromValue(value: Int?): MessageType2 {
            if (value == null) return NORMAL
            // Unknown codes, such as 5, are logged and become NORMAL, while null becomes NORMAL
            // without a log.
            return entries.find { it.value == value }
                ?: NORMAL.also { Logger2.log("Unrecognized message type value $value") }
        }
    }
}
