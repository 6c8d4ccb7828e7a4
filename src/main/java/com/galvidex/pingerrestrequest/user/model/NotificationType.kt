package com.galvidex.pingerrestrequest.user.model

/**
 * Type of push notification.
 *
 * @property value the value for REST requests
 */
enum class NotificationType(val value: String) {
    APNS("A"),
    C2DM("C"),
    GCM("G"),
    MPNS("M"),
    VOIP("V"),
    CALL_KIT("K");

    companion object {
        /**
         * Returns null for null or unrecognised codes; matching is exact and case-sensitive.
         */
        fun from(value: String?): NotificationType? {
            return values().firstOrNull { it.value == value }
        }
    }
}
