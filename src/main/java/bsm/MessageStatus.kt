package bsm

/**
 * Status of a brand (BSM) message, stored as its byte in bsm_message.status. NEW is 1: the unread
 * count triggers on bsm_message count rows with status = 1.
 */
enum class MessageStatus(val statusByte: Byte) {
    READ(0),
    NEW(1),
    DOWNLOADING(2);

    companion object {
        /** An unknown byte reads as READ. */
        @JvmStatic
        fun fromByte(value: Byte): MessageStatus = entries.firstOrNull { it.statusByte == value } ?: READ
    }
}
