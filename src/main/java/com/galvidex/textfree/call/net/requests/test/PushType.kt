package com.galvidex.textfree.call.net.requests.test

/**
 * The type of message for the push notification.
 */
enum class PushType(val typeString: String) {

    /**
     * Apple push notification service (iOS)
     */
    APNS("APNS"),

    /**
     * Google cloud messaging service (Android)
     */
    FCM("GCM"),
    VOIP_APNS("VOIP APNS"),
    SIP("SIP"),
    NONE("NONE");

    companion object {


        /**
         * Exact, case-sensitive match on typeString, not the enum name: "GCM" gives FCM, "FCM"
         * gives NONE. Unknown input also gives NONE.
         */
        fun fromTypeString(typeString: String): PushType {
            values().forEach { pushType ->
                if (pushType.typeString == typeString) {
                        return pushType
                    }
                }

            return NONE
        }
    }
}
