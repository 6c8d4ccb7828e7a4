/*
 * Maps wire keys to attribution kinds by a linear search over the enum values.
 */
package com.galvidex.pingerrestrequest.communications.model

enum class MessageAttributionType(val typeKey: String) {
    TEMPLATE("template"),
    REVIEW("review"),
    PAYMENT("payment"),
    APPOINTMENT("appointment"),
    BROADCAST("broadcast"),
    AUTOREPLY("autoReply");

    companion object {
        /**
         * Matching is exact and case-sensitive, so null or unknown keys such as "autoreply" give
         * null.
         */
        fun from(nm: String?): MessageAttributionType? {
            values().forEach {
                if (it.typeKey == nm) {
                    return it
                }
            }
            return null
        }
    }
}
