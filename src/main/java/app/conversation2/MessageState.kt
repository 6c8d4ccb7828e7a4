/*
 * Integer codes for message delivery and media transfer states, decoded by fromValue with READ as
 * the fallback.
 */
package app.conversation2

import logging.Logger2

enum class MessageState(val value: Int) {
    SENDING(1),
    SENT(2),
    READ(3),
    FAILED(4),
    UNREAD(5),
    VIDEO_SENDING(6),
    HD_IN_PROGRESS(7),
    HD_ERROR(8),
    HD_RETRY(9),
    LOW_IN_PROGRESS(10),
    LOW_ERROR(11),
    LOW_RETRY(12),
    UPLOADING_VIDEO(13),
    UPLOAD_RETRY(14),
    UPLOAD_FAILED(15),
    DOWNLOADING_MEDIA(16),
    DOWNLOADED(17);

    companion object {
        fun fromValue(value: Int?): MessageState {
            if (value == null) return READ
            // An unmatched code, such as 99, is logged and read as READ, while null returns READ
            // without a log.
            return entries.firstOrNull { it.value == value }
                ?: READ.also { Logger2.log("Unrecognized message state value $value") }
        }
    }
}
